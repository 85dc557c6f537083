/*
 * Declares the Retrofit endpoints for listing, adding, updating and deleting babies. Each returns
 * an RxJava Observable of BaseResultEntity that wraps the payload. The interface is
 * package-private, so BabyManager in this package is the caller shown.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.BabyInfo;
import cn.gallelia.android.model.bean.BabyList;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

interface BabyApi {
  @GET("user/baby/list")
  Observable<BaseResultEntity<BabyList>> getBabyList();

  /**
   * Sends the same six form fields as updateBaby but without the id; gender goes as an int while
   * sibling_order is a string.
   */
  @FormUrlEncoded
  @POST("user/baby/add")
  Observable<BaseResultEntity<BabyBean>> addBaby(
      @Field("header_image") String headImage,
      @Field("user_name") String userName,
      @Field("en_name") String englishName,
      @Field("birthday") String birthday,
      @Field("gender") int gender,
      @Field("sibling_order") String order);

  /**
   * The response carries the updated baby.
   */
  @FormUrlEncoded
  @POST("user/baby/update")
  Observable<BaseResultEntity<BabyInfo>> updateBaby(
      @Field("id") int id,
      @Field("header_image") String headImage,
      @Field("user_name") String userName,
      @Field("en_name") String englishName,
      @Field("birthday") String birthday,
      @Field("gender") int gender,
      @Field("sibling_order") String order);

  @FormUrlEncoded
  @POST("user/baby/delete")
  Observable<BaseResultEntity<String>> deleteBaby(@Field("id") int id);
}
