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
     * A link to a page outside the permitted hosts; the web view does not open it itself.
     */
    void onExternalPageRequest(String url);

    void onLoadResource(String url);
}
