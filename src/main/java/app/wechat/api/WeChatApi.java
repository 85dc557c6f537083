/*
 * Retrofit interface for two WeChat endpoints, both returning the raw response body as a string.
 * One exchanges an authorization code for an access token. The other reads user info with that
 * token and the open id.
 */
package app.wechat.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeChatApi {
    @GET("sns/userinfo")
    Observable<String> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    @GET("sns/oauth2/access_token")
    Observable<String> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);
}
