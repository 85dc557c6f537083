/*
 * Retrofit interface for the offline package endpoint; info sends the lesson id as the lessonId
 * query and returns an unexecuted call.
 */
package cn.gallelia.android.course3.offline

import cn.gallelia.android.course3.model.bean.OfflineInfo
import cn.gallelia.http.Api.BaseResultEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface OfflineApi {
    @GET("v3/lesson/offline_package")
    fun info(@Query("lessonId") id: String): Call<BaseResultEntity<OfflineInfo>>
}
