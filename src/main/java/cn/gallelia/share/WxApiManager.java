/*
 * Wraps a single WeChat OpenSDK IWXAPI handle, created once by init, and forwards app checks,
 * intent handling and several request types to it. getInstance returns null until init has run,
 * and any later init call keeps the first context and app id. Each request method builds an SDK
 * request object, fills in its fields and passes it to sendReq, returning that result where the
 * method has a return value.
 */
package cn.gallelia.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WX_API 初始化
 */

public class WxApiManager {

    private volatile static WxApiManager instance;

    /**
     * No lazy creation here: callers must call init first, or they get null.
     */
    public static WxApiManager getInstance() {
        return instance;
    }


    public static void init(Context context, String appId) {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager(context, appId);
                }
            }
        }
    }

    private IWXAPI wxApi;

    private WxApiManager(Context context, String appId) {
        //微信初始化
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
    }

    public IWXAPI getApi() {
        return this.wxApi;
    }


    /**
     * An exception from the SDK is printed and reported as false, the same result as an intent
     * that was not handled.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        boolean isOpened = false;
        try {
            isOpened = wxApi.handleIntent(intent, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * 检测是否安装都微信
     */
    public boolean isWxAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 启动微信客服
     *
     * @param corpId 企业ID
     * @param url    客服URL
     */
    public void openCustomerServiceChat(String corpId, String url) {
        // 仅在微信支持的API版本足够时发送
        if (wxApi.getWXAppSupportAPI() >= 671090490) {
            // When the installed app reports an API level below the threshold, nothing is sent and
            // the caller gets no signal.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = url; // 客服URL
            wxApi.sendReq(req);
        }

    }

    /**
     * 唤起微信
     */
    public void openWxApp() {
        wxApi.openWXApp();
    }

    /**
     * 发送授权
     */
    public boolean sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // Fixed scope and state strings; the return value only reports whether sendReq accepted
        // the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        return wxApi.sendReq(req);
    }

    /**
     * 发送订阅请求
     *
     * @param scene      业务场景
     * @param templateID 订阅消息模板ID
     * @return 是否发送消息成功
     */
    public boolean sendSubscribeRequest(int scene, String templateID) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateID;
        // The same fixed reserved marker is attached to every subscription request.
        req.reserved = "check_subscribe";
        return wxApi.sendReq(req);
    }

}
