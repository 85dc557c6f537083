/*
 * A WebViewClient that reports each loaded resource to an optional ResourceInterceptor and
 * intercepts navigations by URL scheme. Links with the gallelia scheme go to UriRouter. Links with
 * a whitelisted external app scheme open as ACTION_VIEW intents. Every other URL falls through to
 * default WebView handling.
 */
package cn.gallelia.leo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gallelia.leo.route.UriRouter;

import java.util.ArrayList;

public class BridgeWebViewClient extends WebViewClient {

    private Activity activity;
    private WebViewActivity.ResourceInterceptor pageListener;

    /**
     * Exact scheme names handed to other apps instead of being loaded in the page.
     */
    private static final ArrayList<String> schemeWhitelist = new ArrayList<>();

    static {
        schemeWhitelist.add("weixin");
        schemeWhitelist.add("alipays");
        schemeWhitelist.add("alipay");
    }

    public BridgeWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public BridgeWebViewClient setPageListener(WebViewActivity.ResourceInterceptor pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (pageListener != null) {
            pageListener.onLoadResource(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL, or one whose parsed scheme is null, matches neither branch and gets
        // default handling.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("gallelia".equals(scheme)) {
                UriRouter.route(activity, url);
                if (pageListener != null) {
                    pageListener.onNewLink(url);
                }
                // Returning true stops the WebView from loading the custom-scheme URL itself.
                return true;
            } else if (schemeWhitelist.contains(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                // If no app can handle the intent, startActivity throws. The exception is printed
                // and onNewLink is skipped, but true is still returned so the WebView does not try
                // to load the scheme.
                try {
                    activity.startActivity(intent);
                    if (pageListener != null) {
                        pageListener.onNewLink(url);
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
