package cn.gallelia.android.wxapi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.gallelia.share.WxApiManager;
import cn.gallelia.utils.ToastUtil;

/**
 * WeChat's one-time subscription message, a screen with nothing to show. Opened by a web page
 * (fromWx false, with the scene of its action), it asks WeChat for the subscription; opened again
 * by WXEntryActivity once the user confirmed in WeChat (fromWx true), it says so. Either way it
 * closes at once.
 */
public class SubscribeMessageHandlerActivity extends Activity {
    private static final String EXTRA_FROM_WX = "extra_from_wx";
    private static final String EXTRA_SCENE = "extra_scene";
    /** The subscription message template of the WeChat service account. */
    private static final String TEMPLATE_ID = "YOUR_SUBSCRIBE_TEMPLATE_ID";

    public static void start(Context context, boolean fromWx, int scene) {
        Intent intent = new Intent(context, SubscribeMessageHandlerActivity.class)
                .putExtra(EXTRA_FROM_WX, fromWx)
                .putExtra(EXTRA_SCENE, scene);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_FROM_WX, false)) {
            ToastUtil.showShortToast(this, "订阅成功");
        } else if (!WxApiManager.getInstance().isWxAppInstalled()) {
            ToastUtil.showShortToast(this, "设备未安装微信");
        } else {
            WxApiManager.getInstance().sendSubscribeRequest(getIntent().getIntExtra(EXTRA_SCENE, 0), TEMPLATE_ID);
        }
        finish();
    }
}
