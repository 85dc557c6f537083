/*
 * Declares a Retrofit suspend GET for share content configuration, filtered by shareType and
 * shareRole query parameters.
 */
package cn.gallelia.android.course3.model

import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.share.bean.ShareSlogan

import retrofit2.http.GET
import retrofit2.http.Query

interface RepoApiKt {

    @GET("growth/share_content_config/list")
    suspend fun getShareSlogan(@Query("shareType") type: Int, @Query("shareRole") role: Int): BaseResultEntity<DataList<ShareSlogan>>
}
