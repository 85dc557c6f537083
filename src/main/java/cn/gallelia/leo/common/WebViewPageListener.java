/*
 * Reacts to page callbacks from a WebViewProxy by updating the WebViewActivity it was built with.
 * A finished page shows the content view and takes its title from the proxy, and an error shows
 * the error state with an empty title. External page requests are loaded back into the same proxy,
 * while start, download and resource callbacks do nothing.
 */
package cn.gallelia.leo.common;

import android.graphics.Bitmap;

import cn.gallelia.common.view.web.WebPageListener;
import cn.gallelia.common.view.web.proxy.WebViewProxy;
import cn.gallelia.utils.StringUtils;

public class WebViewPageListener implements WebPageListener {

    protected WebViewActivity activity;
    protected WebViewProxy proxy;

    public WebViewPageListener(WebViewActivity activity, WebViewProxy proxy) {
        this.activity = activity;
        this.proxy = proxy;
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        if (activity != null) {
            activity.showContentView();
            String pageTitle = proxy.getTitle();
            // A title of 20 characters or fewer is shown as is; one of 21 or more is replaced by
            // an empty string, the same as a missing title.
            if (!StringUtils.isEmpty(pageTitle)) {
                // Long titles are not shown
                activity.setTitle(pageTitle.length() > 20 ? "" : pageTitle);
            } else {
                activity.setTitle("");
            }
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        if (activity != null) {
            activity.showError("");
            activity.setTitle("");
        }
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        // The request is not opened elsewhere; the same proxy loads the URL in place.
        proxy.loadUrl(url);
    }

    @Override
    public void onLoadResource(String url) {

    }
}
