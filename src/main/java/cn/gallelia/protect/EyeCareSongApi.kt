/*
 * Retrofit service with one GET that fetches the song list as a single page of up to 1000 items.
 */
package cn.gallelia.protect

import cn.gallelia.framework.model.EyeCareSongList
import cn.gallelia.http.Api.BaseResultEntity
import retrofit2.http.GET

interface EyeCareSongApi {
    /**
     * 获得歌曲列表。
     */
    @GET("m/cms/bilingual?type=1&page_index=1&page_size=1000")
    suspend fun fetchSongs(): BaseResultEntity<EyeCareSongList>?
}
