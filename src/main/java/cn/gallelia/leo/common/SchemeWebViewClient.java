package cn.gallelia.leo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.gallelia.leo.route.UriRouter;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * Catches gallelia links and a fixed list of app schemes before the WebView loads them; all other
 * URLs go to the default handling.
 */
public class SchemeWebViewClient extends WebViewClient {
    private Activity activity;
    private WebViewActivity.ResourceInterceptor listener;
    // Schemes of external apps that are opened through a VIEW intent
    private static final ArrayList<String> APP_SCHEMES = new ArrayList<>();

    static {
        APP_SCHEMES.add("weixin");
        APP_SCHEMES.add("alipays");
        APP_SCHEMES.add("alipay");
    }

    public SchemeWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public SchemeWebViewClient setListener(WebViewActivity.ResourceInterceptor listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        // Every resource URL is passed on to the listener after the default handling.
        super.onLoadResource(webView, s);
        if (listener != null) {
            listener.onLoadResource(s);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL skips both checks and goes to the default handling.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // gallelia links go to the in-app router and return true, so the WebView never loads
            // them.
            if ("gallelia".equals(scheme)) {
                UriRouter.route(activity, url);
                if (listener != null) {
                    listener.onNewLink(url);
                }
                return true;
            }

            // Exact, case-sensitive match; a URL with no scheme gives null, which never matches.
            if (APP_SCHEMES.contains(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                    if (listener != null) {
                        listener.onNewLink(url);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
