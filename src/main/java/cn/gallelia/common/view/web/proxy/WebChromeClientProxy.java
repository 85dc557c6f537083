/*
 * Wraps a chrome client for either the X5 engine or the platform WebView, keeping at most one of
 * the two fields set; WebViewProxy reads the getter that matches its engine, and onHideCustomView
 * forwards to whichever client is held.
 */
package cn.gallelia.common.view.web.proxy;

import com.tencent.smtt.sdk.WebChromeClient;

public class WebChromeClientProxy {
    private WebChromeClient x5WebChromeClient;
    private android.webkit.WebChromeClient webChromeClient;

    /**
     * An argument of neither type, including null, leaves both fields null, so onHideCustomView
     * then does nothing.
     */
    public WebChromeClientProxy(Object client) {
        if (client instanceof WebChromeClient) {
            this.x5WebChromeClient = (WebChromeClient) client;
        } else if (client instanceof android.webkit.WebChromeClient) {
            this.webChromeClient = (android.webkit.WebChromeClient) client;
        }
    }

    public android.webkit.WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public void onHideCustomView() {
        if (x5WebChromeClient != null) {
            x5WebChromeClient.onHideCustomView();
        } else if (webChromeClient != null) {
            webChromeClient.onHideCustomView();
        }
    }

}
