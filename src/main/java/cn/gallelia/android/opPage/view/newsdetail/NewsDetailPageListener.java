/*
 * Bridges page events from a WebViewProxy back to the news detail screen. A load error tells the
 * activity to show its error state, a finished load has the activity inject its material, and
 * external page requests are loaded in the same proxy rather than handed elsewhere. Start,
 * download and resource events are ignored.
 */
package cn.gallelia.android.opPage.view.newsdetail;

import android.graphics.Bitmap;

import cn.gallelia.android.opPage.view.NewsDetailActivity;
import cn.gallelia.common.view.web.WebPageListener;
import cn.gallelia.common.view.web.proxy.WebViewProxy;

public class NewsDetailPageListener implements WebPageListener {
    private NewsDetailActivity activity;
    private WebViewProxy webViewProxy;

    public NewsDetailPageListener(NewsDetailActivity activity, WebViewProxy webViewProxy) {
        this.activity = activity;
        this.webViewProxy = webViewProxy;
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        if (null != activity) {
            // The error code, description and failing URL are dropped, and the activity gets only
            // an empty message.
            activity.showError("");
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap icon) {

    }

    @Override
    public void onPageFinished(String url) {
        if (null != activity) {
            activity.injectMaterial();
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
        webViewProxy.loadUrl(url);
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onLoadResource(String url) {

    }
}
