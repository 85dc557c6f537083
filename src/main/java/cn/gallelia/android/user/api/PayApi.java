package cn.gallelia.android.user.api;

import cn.gallelia.android.model.bean.WXPay;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.k_2;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface PayApi {
  /**
   * type comes from the caller; PayManager always passes 3.
   */
  @GET("retailer/pay")
  @Headers("BaseUrl:mall")
  k_2<BaseResultEntity<WXPay>> getWxPayParams(@Query("type") int pay, @Query("order_id") int orderId, @Query("appid") String appId);
}
