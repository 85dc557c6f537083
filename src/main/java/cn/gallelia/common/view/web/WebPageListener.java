package cn.gallelia.common.view.web;

import android.graphics.Bitmap;

/**
 * Page events of AdvancedWebView and X5AdvancedWebView.
 */
public interface WebPageListener {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onPageError(int errorCode, String description, String failingUrl);

    void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    /**
     * A link the listener should open elsewhere. AdvancedWebView and X5AdvancedWebView open every
     * link themselves and do not raise it.
     */
    void onExternalPageRequest(String url);

    void onLoadResource(String url);
}
