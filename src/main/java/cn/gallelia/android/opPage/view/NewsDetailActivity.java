/*
 * Shows one article in a web view that is picked in setUpView: an X5 view when
 * AppPreferences.isNeverEnabled() is true, otherwise the platform view. Both are reached through
 * WebViewProxy, so the rest of the class is the same for either. setUpView builds the view, the
 * NewsDetailLoader presenter, the JavaScript bridge and a matching pair of chrome and page
 * clients. setUpData then shows the loading view and asks the presenter to load articleId, while
 * showLoading, showContentView and showError switch between the loading, error and web views. For
 * video full screen, the chrome client moves the player view into fullViewContainer and records it
 * in customView. Back, close and hideCustomView undo this.
 */
package cn.gallelia.android.opPage.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;

import cn.gallelia.android.opPage.view.newsdetail.NewsDetailPageListener;
import cn.gallelia.common.activity.BaseToolbarActivity;
import cn.gallelia.common.view.web.AdvancedWebView;
import cn.gallelia.common.view.web.proxy.WebChromeClientProxy;
import cn.gallelia.common.view.web.proxy.WebViewProxy;
import cn.gallelia.common.view.web.x5.X5AdvancedWebView;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.provider.RFCHandlerInf;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.framework.utils.LinkAnalyzer;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.statistic.StatisticManager;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ViewUtils;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.news.detail.NewsDetailLoader;
import app.res.DrawableIds;
import app.web.news.res.LayoutIds;
import app.res.ViewIds;
import app.res.binding.WebVideoLayoutBinding;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends BaseToolbarActivity<WebVideoLayoutBinding> implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Created in setUpView together with webViewProxy, so it is null until that has run.
     */
    private NewsDetailLoader presenter;
    private FrameLayout fullViewContainer;
    /**
     * Non-null exactly while a full-screen player view is attached to fullViewContainer.
     * inCustomView and both chrome clients use it as the full-screen flag.
     */
    private View customView;
    private WebViewProxy webViewProxy;
    private WebChromeClientProxy chromeClientProxy;
    //这个是给android标准WebView用的
    private WebChromeClient.CustomViewCallback customViewCallback;
    //这个是X5的，因为自定义播放器的回调类不一样
    private IX5WebChromeClient.CustomViewCallback x5CustomViewCallback;
    // 错误布局
    private View errorView;
    private ProgressBar progressBar;

    // 文章id
    private int articleId;

    /**
     * Sends one "page_article" statistics event, with the id turned into a decimal string under
     * the key "article_id".
     */
    public static void trackArticleView(long articleId) {
        Map<String, String> map = new HashMap<>();
        map.put("article_id", String.valueOf(articleId));
        StatisticManager.getInstance().trackEvent("page_article", map);
    }

    /**
     * Builds a javascript: URL and loads it, so the page calls fun with at most one string
     * argument. Backslashes are escaped before single quotes, so the backslash added for a quote
     * is not doubled. For example, the param a'b gives javascript:fun('a\'b'). If the two replace
     * calls were swapped, it would give a\\'b and end the JS string early. A null or empty param
     * calls fun() with no argument. A null proxy does nothing, and exceptions are printed and
     * swallowed.
     */
    private void callJsFunction(WebViewProxy webView, String fun, String param) {
        if (webView == null) {
            return;
        }
        try {
            String jsFun;
            if (!StringUtils.isEmpty(param)) {
                param = param.replace("\\", "\\\\").replace("'", "\\'");
                jsFun = String.format("javascript:%s('%s')", fun, param);
            } else {
                jsFun = String.format("javascript:%s()", fun);
            }
            webView.loadUrl(jsFun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private View loadingView;

    /**
     * Returns true when back was used up here. The order matters: leaving full-screen video comes
     * first. A visible error view then returns false, so the activity finishes instead of stepping
     * back through web history. Only then does web history go back.
     */
    private boolean handleGoBack() {
        if (inCustomView()) {
            //退出全屏
            hideCustomView();
            return true;
        }

        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (webViewProxy != null && webViewProxy.canGoBack()) {
            webViewProxy.goBack();
            return true;
        }

        return false;
    }

    public void injectMaterial() {
        // Passes the presenter's configuration JSON to the page's initMaterial function. presenter
        // must already exist, so this must not run before setUpView.
        callJsFunction(webViewProxy, "initMaterial", presenter.getConfJson());
    }

    public void setFullScreen(boolean enable) {
        // Full screen hides the toolbar and status bar and keeps the screen on. Passing false
        // reverses all three.
        setToolBarVisible(!enable);
        ViewUtils.hideStatusBar(this, enable);
        ViewUtils.keepScreenOn(this, enable);
    }

    /**
     * Takes a View so it can serve as a click handler. It only leaves full-screen video.
     */
    public void close(View view) {
        hideCustomView();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        articleId = extras.getInt("param_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.bw_ac_news_detail;
    }

    @Override
    public int getLeftImage() {
        return DrawableIds.bw_ic_close_black;
    }

    public void hideCustomView() {
        // Goes through the proxy to whichever chrome client setUpView installed. That client
        // returns early when customView is null, but the orientation is still forced to portrait
        // either way. chromeClientProxy must not be null here, so this can only be used after
        // setUpView.
        chromeClientProxy.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean inCustomView() {
        return (customView != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity only when handleGoBack did not consume the press.
        if (handleGoBack()) {
            return;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Retry path: errorView has this as its click listener. A view with id ViewIds.message
        // shows loading again and reloads the same article.
        if (id == ViewIds.message) {
            showLoading();
            presenter.loadArticle(articleId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: empty the full-screen container, load a blank page, stop loading, detach
        // both clients, destroy, and then null the field so that the null checks in onPause,
        // onResume and the state methods skip it.
        if (webViewProxy != null) {
            fullViewContainer.removeAllViews();
            webViewProxy.loadUrl("about:blank");
            webViewProxy.stopLoading();
            webViewProxy.setWebChromeClient(null);
            webViewProxy.setWebViewClient(null);
            webViewProxy.onDestroy();
            webViewProxy = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Web view work and timers are paused here and resumed in onResume, so both calls must
        // stay paired.
        if (webViewProxy != null) {
            webViewProxy.onPause();
            webViewProxy.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewProxy != null) {
            webViewProxy.onResume();
            webViewProxy.resumeTimers();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // 长按屏蔽掉以免触发系统复制等
        return true;
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        // The loading view is shown first. If presenter is still null, nothing is requested and
        // the loading view stays up.
        showLoading();
        if (presenter != null) {
            presenter.loadArticle(articleId);
        }
    }

    @Override
    protected void setUpView(@LayoutRes int resID) {
        super.setUpView(resID);

        // 进入文章查看
        trackArticleView(articleId);

        // 初始化web
        final ViewGroup webView;
        // This preference decides the web view type here and again at the client setup below. Both
        // reads must agree, because X5 clients only fit the X5 view and platform clients only fit
        // the platform view.
        if (AppPreferences.isNeverEnabled()) {
            webView = new X5AdvancedWebView(this);
        } else {
            webView = new AdvancedWebView(this);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // The web view is created in code and fills webViewContainer. It is not taken from the
        // layout.
        bindingView.webViewContainer.addView(webView, params);
        webViewProxy = new WebViewProxy(webView);
        webViewProxy.setOnLongClickListener(this);
        presenter = new NewsDetailLoader(this, webViewProxy);
        fullViewContainer = findViewById(ViewIds.video_fullView);
        progressBar = findViewById(ViewIds.view_webview_progressbar);
        // The progress bar starts hidden, and onProgressChanged shows it while a page loads.
        if (progressBar != null) {
            ViewUtils.goneView(progressBar);
        }
        // 找到各个view
        loadingView = bindingView.loadingContainer;
        errorView = bindingView.messageContainer;
        errorView.setOnClickListener(this);
        RFCHandlerInf rfcHandlerInf = RfcHandlerHelper.getRfcHandler();
        // The native bridge is only exposed to page scripts, as "android_native", when an RFC
        // handler is available. Otherwise pages get no bridge.
        if (rfcHandlerInf != null) {
            Object bridge = rfcHandlerInf.newJNBridge(this, webViewProxy);
            webViewProxy.addJavascriptInterface(bridge, "android_native");
        }
        // The app's agent string is appended after a space, so the default user agent is kept in
        // front.
        webViewProxy.setUserAgentString(
                webViewProxy.getUserAgentString() + " " + ActivityHelper.ImmersiveHelper.getUserAgent()
        );
        // 初始化WebView监听器
        webViewProxy.setListener(
                this,
                new NewsDetailPageListener(this, webViewProxy)
        );

        if (AppPreferences.isNeverEnabled()) {
            com.tencent.smtt.sdk.WebChromeClient chromeClient = new com.tencent.smtt.sdk.WebChromeClient() {

                // The page scroll position saved when video goes full screen, so it can be
                // restored when the video returns.
                private int scrollY;

                @Override
                public void onReceivedTitle(WebView view, String title) {
                }

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    // The scroll position is read before the web view is hidden, because hiding
                    // the view changes what it reports.
                    scrollY = webViewProxy.getWebView().getScrollY();
                    // if a view already exists then immediately terminate the new one
                    ViewUtils.hideView(webViewProxy.getWebView());
                    // Only one player view may be full screen. A second request is turned down at
                    // once through its own callback, and the first stays in place.
                    if (customView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }
                    // The player view is added at index 0, which is the slot that removeViewAt(0)
                    // in onHideCustomView takes out.
                    fullViewContainer.addView(view, 0);
                    customView = view;
                    x5CustomViewCallback = callback;
                    ViewUtils.showView(fullViewContainer);
                    setFullScreen(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                @Override
                public void onHideCustomView() {
                    // This returns early when no player is shown, which makes repeated hide calls
                    // harmless.
                    if (customView == null) {
                        return;
                    }
                    ViewUtils.goneView(customView);
                    fullViewContainer.removeViewAt(0);
                    customView = null;
                    ViewUtils.goneView(fullViewContainer);
                    // Uses the X5 callback saved in onShowCustomView to tell the player it has
                    // left full screen.
                    x5CustomViewCallback.onCustomViewHidden();
                    ViewUtils.showView(webViewProxy.getWebView());
                    setFullScreen(false);
                    // The scroll restore is set up after the web view is shown again. The pending
                    // pre-draw listener relies on that.
                    restoreScrollOnLayout();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                private void restoreScrollOnLayout() {
                    // Waits for the next pre-draw of the web view, then sets scrollY 500 ms later.
                    // The listener removes itself, so this runs once per exit from full screen.
                    // Returning false skips that one draw. The isDestroyed check stops the delayed
                    // task from touching a finished activity.
                    webViewProxy.getWebView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            webViewProxy.getWebView().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    if (!isDestroyed()) {
                                        webViewProxy.getWebView().setScrollY(scrollY);
                                    }
                                    }
                                }, 500);
                            webViewProxy.getWebView().getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Any lower value shows it and sets it to that
                    // progress, so the range is 0 to 100.
                    if (newProgress == 100) {
                        ViewUtils.goneView(progressBar);
                    } else {
                        ViewUtils.showView(progressBar);
                        progressBar.setProgress(newProgress);
                    }
                }

            };
            chromeClientProxy = new WebChromeClientProxy(chromeClient);
            webViewProxy.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // startsWith("http") also matches https. These links and gallelia links go
                        // to LinkAnalyzer, and returning true keeps this web view from loading
                        // them itself. Other schemes fall through to the default handling.
                        if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("gallelia"))) {
                            LinkAnalyzer.getInstance().analyze(NewsDetailActivity.this, url, LinkAnalysisType.WEB);
                            return true;
                        }
                    }
                    // Empty URLs, and schemes that did not match above, keep the SDK's default
                    // behavior.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

        } else {
            // Platform web view branch. It does the same as the X5 client above, but with the
            // android.webkit types and customViewCallback.
            android.webkit.WebChromeClient chromeClient = new android.webkit.WebChromeClient() {

                private int scrollY;

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    scrollY = webViewProxy.getWebView().getScrollY();
                    // if a view already exists then immediately terminate the new one
                    ViewUtils.hideView(webViewProxy.getWebView());
                    // As in the X5 branch, a second full-screen request is rejected, and the view
                    // already showing is kept.
                    if (customView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }
                    fullViewContainer.addView(view, 0);
                    customView = view;
                    customViewCallback = callback;
                    ViewUtils.showView(fullViewContainer);
                    setFullScreen(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                @Override
                public void onHideCustomView() {
                    if (customView == null) {
                        return;
                    }
                    ViewUtils.goneView(customView);
                    fullViewContainer.removeViewAt(0);
                    customView = null;
                    ViewUtils.goneView(fullViewContainer);
                    // Uses the platform callback saved in onShowCustomView. It is separate from
                    // x5CustomViewCallback because the two callback types differ.
                    customViewCallback.onCustomViewHidden();
                    ViewUtils.showView(webViewProxy.getWebView());
                    setFullScreen(false);
                    restoreScrollOnLayout();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                private void restoreScrollOnLayout() {
                    // Same one-shot restore as in the X5 branch: wait for the next pre-draw, then
                    // set scrollY after 500 ms unless the activity is destroyed.
                    webViewProxy.getWebView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            webViewProxy.getWebView().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDestroyed()) {
                                                webViewProxy.getWebView().setScrollY(scrollY);
                                            }
                                        }
                                    }, 500);
                            webViewProxy.getWebView().getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
                }

                @Override
                public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                    if (newProgress == 100) {
                        ViewUtils.goneView(progressBar);
                    } else {
                        ViewUtils.showView(progressBar);
                        progressBar.setProgress(newProgress);
                    }
                }
            };
            chromeClientProxy = new WebChromeClientProxy(chromeClient);
            webViewProxy.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // The routing here matches the X5 client. Only one of the two is
                        // installed, so any change to the schemes must be made in both.
                        if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("gallelia"))) {
                            LinkAnalyzer.getInstance().analyze(NewsDetailActivity.this, url, LinkAnalysisType.WEB);
                            return true;
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
        // The chrome client is set once, after the branch, so whichever proxy was built goes to
        // the web view.
        webViewProxy.setWebChromeClient(chromeClientProxy);

    }

    @Override
    public void showContentView() {
        // Shows the article. The web view becomes visible, and the loading and error views are
        // removed from layout.
        if (webViewProxy != null) {
            ViewUtils.showView(webViewProxy.getWebView());
        }
        ViewUtils.goneView(loadingView);
        ViewUtils.goneView(errorView);
    }

    @Override
    public void showError(String errorMsg) {
        // On error, the loading view goes and the error view appears. The web view is not touched
        // here, so after showLoading it stays hidden.
        ViewUtils.goneView(loadingView);
        ViewUtils.showView(errorView);
    }

    @Override
    public void showLoading() {
        // Hides the web view and error view behind the loading view. The web view is made
        // invisible rather than gone, so it keeps its layout.
        ViewUtils.goneView(errorView);
        ViewUtils.showView(loadingView);

        if (webViewProxy != null && webViewProxy.getWebView() != null) {
            ViewUtils.hideView(webViewProxy.getWebView());
        }
    }

    /**
     * Toolbar settings: no left text, no right image or text, and an underline shown under the
     * bar.
     */
    @Override
    public String getLeftText() {
        return null;
    }

    @Override
    public int getRightImage() {
        return 0;
    }

    @Override
    public String getRightText() {
        return null;
    }

    @Override
    public boolean isShowUnderLine() {
        return true;
    }
}
