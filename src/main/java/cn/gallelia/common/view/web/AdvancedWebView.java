/*
 * Wraps the system WebView so page events reach a WebPageListener while an app-supplied
 * WebViewClient keeps working. Every constructor runs init, which turns on JavaScript, DOM storage
 * and file access, then installs a download listener and one internal client. Both read mListener
 * and mCustomWebViewClient when each event fires, so setListener and setWebViewClient may be
 * called before or after loading starts. Each event goes to the listener first, then to the custom
 * client.
 */
package cn.gallelia.common.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * The system WebView with JavaScript and DOM storage on, reporting page events to a
 * WebPageListener. A client set with setWebViewClient still gets every call it overrides of those
 * forwarded here.
 */
public class AdvancedWebView extends WebView {
    /**
     * Held weakly so this view does not keep the activity alive; null when setListener gets no
     * activity.
     */
    protected WeakReference<Activity> mActivity;
    /**
     * When null, page and download events are dropped.
     */
    protected WebPageListener mListener;
    protected WebViewClient mCustomWebViewClient;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(Activity activity, WebPageListener listener) {
        mActivity = activity != null ? new WeakReference<>(activity) : null;
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stores the client for the internal one to forward to, so listener events keep
        // arriving; passing null stops the forwarding.
        mCustomWebViewClient = client;
    }

    /**
     * Call once, when the page is no longer needed; the view cannot be used after destroy. With no
     * parent, getParent is null, the removeView call throws, and the catch swallows it.
     */
    public void onDestroy() {
        // Removed from its parent first so it can be destroyed safely.
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception ignored) {
        }
        // Child views are removed before destroy, and any failure is swallowed so destroy still
        // runs.
        try {
            removeAllViews();
        } catch (Exception ignored) {
        }
        destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A download is not started here, only reported, and it is dropped when no listener is
        // set.
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (mListener != null) {
                mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        // Calls super because this class's setWebViewClient only stores a client; this internal
        // client is the one the WebView really uses.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            // Only the older form with an int error code is overridden, so errors the platform
            // sends only to the newer request-based callback, such as those of subresources, do
            // not reach the listener.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no custom client this returns false, so the WebView loads every link
                // itself; otherwise the custom client decides.
                return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (mListener != null) {
                    mListener.onLoadResource(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onLoadResource(view, url);
                }
            }
        });
    }
}
