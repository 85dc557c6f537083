/*
 * Declares the single payment endpoint that returns WeChat pay parameters for an order, queried by
 * type, order id and app id.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.android.model.bean.WXPay;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface PayApi {
  @GET("retailer/pay")
  @Headers("BaseUrl:mall")
  Observable<BaseResultEntity<WXPay>> getWxPayParams(@Query("type") int pay, @Query("order_id") int orderId, @Query("appid") String appId);
}
