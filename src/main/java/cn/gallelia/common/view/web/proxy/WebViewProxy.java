/*
 * Puts one interface over a web view that is either an X5 engine view or a platform WebView, so
 * callers need not know which engine is in use. The constructor fills at most one of two fields,
 * and every method checks the X5 field first, then the platform field, and forwards the call. When
 * neither is set, void methods do nothing, canGoBack returns false and the string getters return
 * an empty string. Chrome and page clients are handed over untyped or wrapped, and each reaches
 * the engine only if its type matches.
 */
package cn.gallelia.common.view.web.proxy;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import cn.gallelia.common.view.web.AdvancedWebView;
import cn.gallelia.common.view.web.WebPageListener;
import cn.gallelia.common.view.web.x5.X5AdvancedWebView;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewProxy {
    /**
     * Receives the address of the image the user long-pressed; it may be null when the hit test
     * carries no extra data.
     */
    public interface OnDownLoadImageListener{
        void onDownLoad(@Nullable String url);
    }
    private X5AdvancedWebView X5AdvancedWebView;
    private AdvancedWebView advancedWebView;
    /**
     * A view that is not a WebView leaves both fields null, and every later call takes the no-op
     * or default branch.
     */
    public WebViewProxy(View webView) {
        if (webView instanceof X5AdvancedWebView) {
            this.X5AdvancedWebView = (X5AdvancedWebView) webView;
        } else if (webView instanceof WebView) {
            this.advancedWebView = (AdvancedWebView) webView;
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.addJavascriptInterface(object, name);
        } else if (advancedWebView != null) {
            advancedWebView.addJavascriptInterface(object, name);
        }
    }

    public boolean canGoBack() {
        if (X5AdvancedWebView != null) {
            return X5AdvancedWebView.canGoBack();
        } else if (advancedWebView != null) {
            return advancedWebView.canGoBack();
        }
        return false;
    }

    public String getTitle() {
        if (X5AdvancedWebView != null) {
            return X5AdvancedWebView.getTitle();
        } else if (advancedWebView != null) {
            return advancedWebView.getTitle();
        }
        return "";
    }

    public String getUserAgentString() {
        if (X5AdvancedWebView != null) {
            return X5AdvancedWebView.getSettings().getUserAgentString();
        } else if (advancedWebView != null) {
            return advancedWebView.getSettings().getUserAgentString();
        }
        return "";
    }

    /**
     * Returns null when neither field is set.
     */
    public View getWebView() {
        return X5AdvancedWebView != null ? X5AdvancedWebView : advancedWebView;
    }

    public void goBack() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.goBack();
        } else if (advancedWebView != null) {
            advancedWebView.goBack();
        }
    }

    /**
     * All five arguments go unchanged to the held engine; baseUrl sets the origin used to resolve
     * relative links inside data.
     */
    public void loadDataWithBaseURL(
            String baseUrl,
            String data,
            String mimeType,
            String encoding,
            String historyUrl) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (advancedWebView != null) {
            advancedWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void loadUrl(String url) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.loadUrl(url);
        } else if (advancedWebView != null) {
            advancedWebView.loadUrl(url);
        }
    }

    public void onDestroy() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.onDestroy();
        } else if (advancedWebView != null) {
            advancedWebView.onDestroy();
        }
    }

    public void onPause() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.onPause();
        } else if (advancedWebView != null) {
            advancedWebView.onPause();
        }
    }

    public void onResume() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.onResume();
        } else if (advancedWebView != null) {
            advancedWebView.onResume();
        }
    }

    /**
     * In the platform WebView, pausing timers affects every WebView in the process, not only this
     * one; resumeTimers undoes it.
     */
    public void pauseTimers() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.pauseTimers();
        } else if (advancedWebView != null) {
            advancedWebView.pauseTimers();
        }
    }

    public void resumeTimers() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.resumeTimers();
        } else if (advancedWebView != null) {
            advancedWebView.resumeTimers();
        }
    }

    public void setListener(Activity activity, WebPageListener listener) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.setListener(activity, listener);
        } else if (advancedWebView != null) {
            advancedWebView.setListener(activity, listener);
        }
    }

    /**
     * Installs a long-click listener that hit-tests the pressed point; only an image hit reports
     * its address and returns true, consuming the press, while any other hit returns false so
     * default long-press handling goes on. Because a view holds a single long-click listener, this
     * method and setOnLongClickListener replace each other, whichever is called last.
     */
    public void setOnDownLoadImageListener(OnDownLoadImageListener listener){
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.setOnLongClickListener(v -> {
                IX5WebViewBase.HitTestResult result=X5AdvancedWebView.getX5HitTestResult();
                if (result!=null&&result.getType() == IX5WebViewBase.HitTestResult.IMAGE_TYPE){
                    listener.onDownLoad(result.getExtra());
                    return true;
                }
                return false;
            });
        } else if (advancedWebView != null) {
            advancedWebView.setOnLongClickListener(v -> {
                WebView.HitTestResult result=advancedWebView.getHitTestResult();
                if (result!=null&&result.getType() == WebView.HitTestResult.IMAGE_TYPE){
                    listener.onDownLoad(result.getExtra());
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Replaces the image listener set by setOnDownLoadImageListener, since the view keeps only one
     * long-click listener.
     */
    public void setOnLongClickListener(View.OnLongClickListener l) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.setOnLongClickListener(l);
        } else if (advancedWebView != null) {
            advancedWebView.setOnLongClickListener(l);
        }
    }

    public void setUserAgentString(String userAgent) {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.getSettings().setUserAgentString(userAgent);
        } else if (advancedWebView != null) {
            advancedWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Null clears the client on whichever engine is held. Otherwise the getter for the held engine
     * is used, so a proxy wrapping the other engine's client yields null and clears the current
     * client instead of setting one.
     */
    public void setWebChromeClient(WebChromeClientProxy client) {
        if (client == null) {
            if (X5AdvancedWebView != null) {
                X5AdvancedWebView.setWebChromeClient(null);
            } else if (advancedWebView != null) {
                advancedWebView.setWebChromeClient(null);
            }
            return;
        }

        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.setWebChromeClient(client.getX5WebChromeClient());
        } else if (advancedWebView != null) {
            advancedWebView.setWebChromeClient(client.getWebChromeClient());
        }
    }

    /**
     * Null clears the client; otherwise the client is set only if its class matches the held
     * engine, so a platform WebViewClient given to an X5 view is ignored and the previous client
     * stays in place.
     */
    public void setWebViewClient(Object client) {
        if (client == null) {
            if (X5AdvancedWebView != null) {
                X5AdvancedWebView.setWebViewClient(null);
            } else if (advancedWebView != null) {
                advancedWebView.setWebViewClient(null);
            }
            return;
        }
        if (X5AdvancedWebView != null) {
            if (client instanceof WebViewClient) {
                X5AdvancedWebView.setWebViewClient((WebViewClient) client);
            }
        } else if (advancedWebView != null) {
            if (client instanceof android.webkit.WebViewClient) {
                advancedWebView.setWebViewClient((android.webkit.WebViewClient) client);
            }
        }
    }

    public void stopLoading() {
        if (X5AdvancedWebView != null) {
            X5AdvancedWebView.stopLoading();
        } else if (advancedWebView != null) {
            advancedWebView.stopLoading();
        }
    }
}
