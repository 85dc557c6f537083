/*
 * Receives callbacks from the WeChat SDK for login, subscription messages, mini-program launches,
 * sharing and messages opened from WeChat, then closes itself. Intents from creation or reuse go
 * to WxApiManager with this activity as the handler. Each of onReq and onResp ends with finish,
 * and the overridden finish suppresses the exit animation so the activity is never seen.
 */
package cn.gallelia.leo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.gallelia.android.model.bean.WXtokenModel;
import cn.gallelia.android.model.pojo.WXAuthFailedEvent;
import cn.gallelia.android.wxapi.view.SubscribeMessageHandlerActivity;
import cn.gallelia.leo.R;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.share.ShareTime;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.share.image.ShareImageUtils;
import cn.gallelia.statistic.StatisticManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.wechat.login.WeChatLoginManager;
import app.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private void handleIntent(Intent intent) {
        // A false result means the intent was not handled, so the activity closes at once.
        if (!WxApiManager.getInstance().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the close instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is made transparent on Android 5.0 and later, where setStatusBarColor
            // exists.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.bw_ac_wxentry);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when an existing instance is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                WXMediaMessage wxMsg = showReq.message;
                // Only an app-extend object with non-null extInfo is acted on: its extInfo string
                // becomes the URI for MainActivity, and an "open" event is tracked with type
                // weixin and that URL.
                if (wxMsg.mediaObject instanceof WXAppExtendObject
                        && ((WXAppExtendObject) wxMsg.mediaObject).extInfo != null) {
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                    String url = obj.extInfo;
                    Intent intent = new Intent();
                    intent.setClassName(this, "cn.gallelia.leo.MainActivity")
                            .setData(Uri.parse(url));
                    startActivity(intent);
                    Map<String, String> properties = new HashMap<>(2);
                    properties.put("type", "weixin");
                    properties.put("url", url);
                    StatisticManager.getInstance().trackEvent("open", properties);
                }
            }
        }
        // The activity finishes for every request, handled or not.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        final int type = resp.getType();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            int resId = 0;
            //微信登陆回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    resId = R.string.errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp response = (SendAuth.Resp) resp;
                    EventBus.getDefault().post(new WXtokenModel(resp.errCode, response.code));
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    resId = R.string.errcode_unsupported;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WXAuthFailedEvent.postEvent();
                    break;
                default:
                    resId = R.string.errcode_unknown;
                    break;
            }
            if (resId != 0) {
                Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
            }
            // Every auth response, whatever its code, is also passed to the login manager.
            WeChatLoginManager.getInstance().onWeChatResponse(resp);
        } else if (type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            // Only a confirmed subscription is forwarded, and it opens the handler screen with the
            // response's scene.
            if ("confirm".equals(subscribeMsgResp.action)) {
                WeChatLoginManager.getInstance().subscribeMessage(subscribeMsgResp);
                SubscribeMessageHandlerActivity.start(this, true, subscribeMsgResp.scene);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            Logger.debug("WXEntryActivity", "小程序回调，extraData: " + extraData);
        } else {
            // Any other response type, such as a share result, is broadcast with its error code
            // under the WX_CALLBACK action and also dispatched as a post-share event.
            Intent intent = new Intent();
            intent.setAction("cn.gallelia.android.share.action.WX_CALLBACK");
            intent.putExtra("extra_wx_result", resp.errCode);
            sendBroadcast(intent);
            ShareImageUtils.logDebug("[WX] onResp sendBroadcast");
            ShareEventBus.getInstance().dispatch(ShareTime.POST_SHARE, resp.errCode, null);
        }
        // Finishing here closes the activity after every response.
        finish();
    }
}
