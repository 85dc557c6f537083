package cn.gallelia.leo

import cn.gallelia.http.Api.BaseResultEntity
import retrofit2.Call
import retrofit2.http.GET

/**
 * The app module's own API calls (CustomerService).
 */
interface ApiService {

    /** WeChat customer service: data holds "corpId" and "url". */
    @GET("customer_service/config")
    fun getCustomerServiceConfig(): Call<BaseResultEntity<Map<String, String>>>
}
