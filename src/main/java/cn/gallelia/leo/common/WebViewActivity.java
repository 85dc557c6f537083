package cn.gallelia.leo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ResultCallback;
import cn.gallelia.common.utils.AvatarHandler;
import cn.gallelia.common.view.web.AdvancedWebView;
import cn.gallelia.common.view.web.proxy.WebViewProxy;
import cn.gallelia.common.view.web.x5.X5AdvancedWebView;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.leo.R;
import cn.gallelia.leo.databinding.ActivityWebViewBaseBinding;
import cn.gallelia.leo.growth.UserGrowthMakePosterActivity;
import cn.gallelia.share.Share;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.share.ShareTime;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web page container with the JS bridge (JNBridge as "android_native"): opens the url given in
 * WEB_PARAM_URL, routes gallelia links in the app, and tells the page the results of what it asked
 * for (login, share, WeChat pay, photo picking) and when it goes to the background.
 */
public class WebViewActivity extends AppCompatActivity implements AvatarHandler.OnFinishListener {
    public static final String WEB_PARAM_URL = "WEB_PARAM_URL";

    /** Set by full-screen subclasses before onCreate; setIsFullScreen changes it later. */
    protected boolean mFullScreen;
    protected ActivityWebViewBaseBinding binding;
    protected WebViewProxy webViewProxy;
    private String url;
    private int shareChannel;
    private AvatarHandler avatarHandler;
    /** The links a page hands to the app and the resources it loads need nothing more here. */
    private final ResourceInterceptor resourceInterceptor = new ResourceInterceptor() {
        @Override
        public void onLoadResource(String url) {
        }

        @Override
        public void onNewLink(String url) {
        }
    };

    /** Hears the resources a page loads and the links it hands to the app. */
    public interface ResourceInterceptor {
        void onLoadResource(String url);

        void onNewLink(String url);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(WEB_PARAM_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.bw_ac_web);
        setSupportActionBar(binding.toolbar);
        binding.backButton.setOnClickListener(v -> onBackPressed());
        ViewGroup webView;
        Object client;
        // The X5 engine and the system WebView take clients of their own types.
        if (AppPreferences.isNeverEnabled()) {
            webView = new X5AdvancedWebView(this);
            client = new SchemeWebViewClient(this).setListener(resourceInterceptor);
        } else {
            webView = new AdvancedWebView(this);
            client = new BridgeWebViewClient(this).setPageListener(resourceInterceptor);
        }
        binding.webViewContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webViewProxy = new WebViewProxy(webView);
        webViewProxy.addJavascriptInterface(new JNBridge(this, webViewProxy), "android_native");
        webViewProxy.setUserAgentString(webViewProxy.getUserAgentString() + " " + ActivityHelper.ImmersiveHelper.getUserAgent());
        webViewProxy.setListener(this, new WebViewPageListener(this, webViewProxy));
        webViewProxy.setWebViewClient(client);
        // Tapping the error message loads the page again.
        binding.messageLayout.setOnClickListener(v -> {
            showContentView();
            webViewProxy.loadUrl(url);
        });
        setIsFullScreen(mFullScreen);
        ShareEventBus.getInstance().register(this);
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra(WEB_PARAM_URL);
        if (!TextUtils.isEmpty(url)) {
            webViewProxy.loadUrl(url);
        }
    }

    public void showContentView() {
        binding.messageLayout.setVisibility(View.GONE);
        binding.webViewContainer.setVisibility(View.VISIBLE);
    }

    public void showError(String message) {
        binding.webViewContainer.setVisibility(View.GONE);
        binding.messageLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            binding.messageInfo.setText(message);
        }
    }

    /** Full screen hides the title bar and the status bar. */
    public void setIsFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        binding.appBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        ViewUtils.hideStatusBar(this, fullScreen);
    }

    public void requestScreenLandScape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** The page's login button: the result goes back to the page's loginCallBack (1 or 0). */
    public void openLoginAct() {
        AppUserInfo.getInstance().doLogin(this, new ResultCallback() {
            @Override
            public void onSucceed() {
                JNBridge.notifyLoginResult(webViewProxy, 1);
            }

            @Override
            public void onFail() {
                JNBridge.notifyLoginResult(webViewProxy, 0);
            }
        });
    }

    /** Picks one photo from the gallery; its path goes to the page's photoPickerCallback. */
    public void selectPhoto(boolean isSingle) {
        if (avatarHandler == null) {
            avatarHandler = new AvatarHandler(this, this);
        }
        avatarHandler.pickPhoto(true);
    }

    @Override
    public void onFinish(String imgPath) {
        JNBridge.callJs(webViewProxy, "photoPickerCallback", imgPath);
    }

    public void openUserGrowthPoster() {
        startActivity(new Intent(this, UserGrowthMakePosterActivity.class));
    }

    @Share(shareTime = ShareTime.ON_SHARE)
    public void doShare(int channel, ShareEntity entity) {
        shareChannel = channel;
    }

    /** Status 0 is a share made; the page's doShareCallBack gets code 1, else 0. */
    @Share(shareTime = ShareTime.POST_SHARE)
    public void onPostShare(int status) {
        JNBridge.notifyShareResult(webViewProxy, status == 0 ? 1 : 0, shareChannel);
    }

    /** WeChat pay's result (what 2018, errCode in arg1; 0 is paid) goes to wechatPayCallback. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(Message message) {
        if (message.what == 2018) {
            JNBridge.notifyWechatPay(webViewProxy, message.arg1 == 0 ? 1 : 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewProxy != null && webViewProxy.canGoBack()) {
            webViewProxy.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarHandler != null) {
            avatarHandler.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewProxy.onResume();
        JNBridge.notifyViewEnterForeground(webViewProxy);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewProxy.onPause();
        JNBridge.notifyViewEnterBackground(webViewProxy);
    }

    @Override
    protected void onDestroy() {
        JNBridge.notifyViewDealloc(webViewProxy);
        ShareEventBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        webViewProxy.onDestroy();
        super.onDestroy();
    }
}
