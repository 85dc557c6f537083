/*
 * Lazy singleton that wraps a Retrofit WeChatApi built on the configured WeChat base URL, with
 * RxJava 2 and fastjson adapters. Token requests fill in the app id and secret from WeChatConfig
 * and the fixed grant type, so callers pass only the authorization code.
 */
package app.wechat.api;

import cn.gallelia.http.convertors.fastjson.FastJsonConverterFactory;

import app.net.ApiEndpoints;
import app.net.BaseApiService;
import app.wechat.WeChatConfig;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class WeChatApiClient extends BaseApiService<WeChatApi> {

    private WeChatApiClient() {
    }

    private static class InstanceHolder {
        public static final WeChatApiClient instance = new WeChatApiClient();
    }

    public static WeChatApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Built once when the singleton is constructed, so the base URL is read at that moment and
     * later changes to it are not picked up.
     */
    private WeChatApi api = new Retrofit.Builder()
            .baseUrl(ApiEndpoints.weChatApiUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create())
            .build()
            .create(WeChatApi.class);

    /**
     * 获取微信用户信息
     */
    public Observable<String> fetchUserInfo(String accessToken, String openId) {
        return api.getUserInfo(accessToken, openId);
    }

    /**
     * 获取token
     */
    public Observable<String> fetchAccessToken(String code) {
        // WeChatConfig is read on every call, so credentials set after the client was created
        // still apply.
        return api.getAccessToken(WeChatConfig.appId, WeChatConfig.appSecret, code, "authorization_code");
    }
}
