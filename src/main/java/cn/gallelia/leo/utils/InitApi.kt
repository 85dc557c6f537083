/*
 * Retrofit definition of the GET init call, which sends device identifiers, the channel and ad
 * parameters as query strings and returns InitResult wrapped in BaseResultEntity.
 */
package cn.gallelia.leo.utils

import cn.gallelia.framework.model.InitResult
import cn.gallelia.http.Api.BaseResultEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InitApi {

    @GET("init")
    fun init(
        @Query("mac") mac: String?,
        @Query("imei") imei: String?,
        @Query("oaid") oaid: String?,
        @Query("channel_id") channelId: String?,
        @Query("ad_params") adParams: String?
    ): Call<BaseResultEntity<InitResult>>
}
