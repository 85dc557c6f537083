/*
 * Singleton that forwards lesson ids to the OfflineApi instance supplied by BaseApiService.
 */
package cn.gallelia.android.course3.offline

import cn.gallelia.android.course3.model.bean.OfflineInfo
import cn.gallelia.http.Api.BaseResultEntity
import app.net.BaseApiService
import retrofit2.Call

object OfflineRepo : BaseApiService<OfflineApi>() {
    /**
     * Returns the call unexecuted, so the caller chooses whether to run it synchronously or
     * asynchronously.
     */
    fun info(id: String) : Call<BaseResultEntity<OfflineInfo>> {
        return apiService.info(id)
    }
}
