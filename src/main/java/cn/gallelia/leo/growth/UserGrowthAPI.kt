/*
 * Declares Retrofit endpoints for poster lists, QR-coded posters, share reporting and mini-program
 * QR codes. Each endpoint returns an RxJava Observable of a BaseResultEntity. GET endpoints take
 * query parameters, and POST endpoints send form-encoded fields.
 */
package cn.gallelia.leo.growth

import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. The paths are relative to
 * the service's base URL.
 */
interface UserGrowthAPI {

    /**
     * 获取海报列表
     */
    @GET("poster/leo/list")
    fun getPosterList(@Query("poster_type") posterType: Int): Observable<BaseResultEntity<DataList<Poster>>>

    /**
     * 获取海报列表
     */
    @GET("poster/amb/list")
    fun getAmbPosterList(@Query("poster_type") posterType: Int,
                         @Query("pic_type") picType: Int): Observable<BaseResultEntity<BaseResultEntity<DataList<Poster>>>>

    /**
     * Returns the poster for "id" combined with a QR code, and passes register_from through as a
     * query value.
     */
    @GET("poster/leo/mp_qrcode_new")
    fun getPosterWithQRCode(@Query("id") id: Int, @Query("register_from") register_from: String): Observable<BaseResultEntity<PosterQRCode>>

    /**
     * 用户分享海报成功
     *
     * @param posterId 海报id
     * @param channel  渠道
     */
    @POST("v3/check_in/poster_shared")
    @FormUrlEncoded
    fun posterShared(@Field("posterId") posterId: String?, @Field("channel") channel: Int): Observable<BaseResultEntity<C3ShareResult>>

    /**
     * 小程序二维码
     *
     * @param wx_app 小程序标识
     * @param scene  小程序扫码后可以获取的数值
     * @param page   小程序扫码后跳转的页面
     */
    @POST("wx/getwxacodeunlimit")
    @FormUrlEncoded
    fun getMinProgramQRCode(@Field("wx_app") wx_app: String, @Field("scene") scene: String, @Field("page") page: String): Observable<BaseResultEntity<String>>

}
