/*
 * Declares the account endpoints as Retrofit methods: SMS code sending and checking, login and
 * registration, WeChat binding and unbinding, profile reading and editing, password changes, image
 * upload, device and course listing, and user merging. Every method returns an Observable of
 * BaseResultEntity except getProfileCall, which returns a Call. Form POSTs send their arguments as
 * url-encoded fields, and uploadImage sends multipart parts.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.android.course3.model.bean.CourseListModel;
import cn.gallelia.android.model.bean.DeviceInfo;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

interface UserApi {
  @FormUrlEncoded
  @POST("user/sms_code/login")
  Observable<BaseResultEntity<String>> sendLoginCode(@Field("mobile") String mobile);

  @FormUrlEncoded
  @POST("user/sms_code/mobile_new")
  Observable<BaseResultEntity<String>> sendNewMobileCode(@Field("mobile") String mobile);

  @POST("user/sms_code/mobile_origin")
  Observable<BaseResultEntity<String>> sendOriginMobileCode();

  @FormUrlEncoded
  @POST("user/sms_code/register")
  Observable<BaseResultEntity<String>> sendRegisterCode(@Field("mobile") String mobile);

  @FormUrlEncoded
  @POST("user/sms_code/reset_pass")
  Observable<BaseResultEntity<String>> sendResetPasswordCode(@Field("mobile") String mobile);

  @POST("user/sms_code/change_pass")
  Observable<BaseResultEntity<String>> sendChangePasswordCode();

  /**
   * The int sms_code_type is passed through unchanged; no mapping of its values lives in this
   * interface.
   */
  @FormUrlEncoded
  @POST("user/sms_code/verify")
  Observable<BaseResultEntity<String>> verifySmsCode(
      @Field("sms_code") String smsCode,
      @Field("mobile") String mobile,
      @Field("sms_code_type") int smsCodeType);

  /**
   * Shares its path with verifyOriginSmsCodeByType. This variant sends the code as an int with no
   * type field and leaves the response payload untyped, while the other sends a string code plus
   * sms_code_type and reads a string map.
   */
  @FormUrlEncoded
  @POST("user/sms_code/verify_origin")
  Observable<BaseResultEntity> verifyOriginSmsCode(@Field("sms_code") int smsCode);

  @FormUrlEncoded
  @POST("user/sms_code/verify_origin")
  Observable<BaseResultEntity<Map<String, String>>> verifyOriginSmsCodeByType(@Field("sms_code") String smsCode, @Field("sms_code_type") int codeType);

  /**
   * Retrofit leaves out of the form any field whose argument is null. A password login can
   * therefore pass null third-party values, and a third-party login can pass a null mobile and
   * password; account_type is an int and is always sent.
   */
  @FormUrlEncoded
  @POST("user/login")
  Observable<BaseResultEntity<UserInfo>> login(
      @Field("account_type") int accountType,
      @Field("mobile") String userId,
      @Field("password") String password,
      @Field("third_open_id") String thirdOpenId,
      @Field("third_access_token") String thirdToken,
      @Field("app") String openStatus
  );

  @FormUrlEncoded
  @POST("user/register")
  Observable<BaseResultEntity<UserInfo>> register(
      @Field("mobile") String mobile,
      @Field("password") String password,
      @Field("sms_code") int smsCode,
      @Field("app") String openStatus
  );

  @FormUrlEncoded
  @POST("user/unbind_wechat_new")
  Observable<BaseResultEntity<String>> unbindWechatWithCode(@Field("sms_code") int smsCode);

  @POST("user/unbind_wechat")
  Observable<BaseResultEntity<String>> unbindWechat();

  @FormUrlEncoded
  @POST("m/wx/bind_mobile")
  Observable<BaseResultEntity<String>> bindWechatMobile(
      @Field("mobile") String userId, @Field("sms_code") int smsCode, @Field("merge_check") boolean doMerge);

  @FormUrlEncoded
  @POST("user/binder_wechat")
  Observable<BaseResultEntity<String>> bindWechat(
      @Field("account_type") int accountType,
      @Field("third_open_id") String openId,
      @Field("third_access_token") String accessToken,
      @Field("merge_check") boolean doMerge
  );

  @FormUrlEncoded
  @POST("code/activate")
  Observable<BaseResultEntity<String>> activateCode(@Field("code") String code);

  @GET("user/profile")
  Observable<BaseResultEntity<UserProfile>> getProfile();

  /**
   * Makes the same request as getProfile but returns a Call, which can be run synchronously with
   * execute() or queued with enqueue() outside an Rx chain.
   */
  @GET("user/profile")
  Call<BaseResultEntity<UserProfile>> getProfileCall();

  @Multipart
  @POST("upload/image")
  Observable<BaseResultEntity<Map<String, String>>> uploadImage(@Part List<MultipartBody.Part> imgs);

  @FormUrlEncoded
  @POST("user/update_profile")
  Observable<BaseResultEntity<UserInfo>> updateProfile(
      @Field("header_image") String headImage,
      @Field("user_name") String userName,
      @Field("birthday") String birthday,
      @Field("gender") int gender,
      @Field("area") String region,
      @Field("signature") String signature
  );

  @FormUrlEncoded
  @POST("user/change_password_new")
  Observable<BaseResultEntity<String>> changePassword(
      @Field("password") String password,
      @Field("sms_code") String smsCode
  );


  @FormUrlEncoded
  @POST("user/reset_password")
  Observable<BaseResultEntity<Map<String, String>>> resetPassword(
      @Field("mobile") String userId,
      @Field("password") String password,
      @Field("sms_code") int smsCode
  );

  @FormUrlEncoded
  @POST("m/wx/template/subscribe/send/")
  Observable<BaseResultEntity> subscribeWechatTemplate(
      @Field("openid") String thirdId,
      @Field("scene") int scene,
      @Field("template_id") String msgId
  );

  //log
  @GET("log/get_upload_token")
  Observable<BaseResultEntity<String>> getUploadToken();

  @GET("user_course/list")
  Observable<BaseResultEntity<CourseListModel>> getCourseList(@Query("page_index") String pageIndex, @Query("page_size") String pageSize);

  @GET("user/device_list")
  Observable<BaseResultEntity<DeviceInfo>> getDeviceList();

  @FormUrlEncoded
  @POST("user/remove_device")
  Observable<BaseResultEntity<String>> removeDevice(@Field("device_id") String id);

  /**
   * The parameters phone and wechat map to the fromUserId and toUserId fields, so the first
   * argument fills fromUserId and the second fills toUserId.
   */
  @FormUrlEncoded
  @POST("user/merge")
  Observable<BaseResultEntity<String>> mergeUser(
      @Field("fromUserId") String phone,
      @Field("toUserId") String wechat
  );

  @FormUrlEncoded
  @POST("user/change_mobile")
  Observable<BaseResultEntity<UserInfo>> changeMobile(@Field("mobile") String mobile, @Field("sms_code") int smsCode);

  @FormUrlEncoded
  @POST("user/login_sms_code")
  Observable<BaseResultEntity<UserInfo>> loginBySmsCode(
      @Field("mobile") String userId,
      @Field("sms_code") int smsCode,
      @Field("app") String openStatus
  );
}
