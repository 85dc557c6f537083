/*
 * Links the player page and its host in both directions. Companion helpers run page functions by
 * loading "javascript:" URLs through the proxy. The @JavascriptInterface methods are called by the
 * page, and each posts its work to the web view's thread before touching views or the activity.
 * The type checks on context make those callbacks do nothing when the context is not the expected
 * activity.
 */
package cn.gallelia.android.course3.ui.scratch

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import app.logging.Logger
import cn.gallelia.common.view.web.proxy.WebViewProxy

class JSBridge(val context: Context, val proxy: WebViewProxy) {
    companion object {
        private const val METHOD_SWIPE = "swipe"
        private const val SWIPE_PARAM_LEFT = "left"
        private const val SWIPE_PARAM_UP = "up"
        private const val SWIPE_PARAM_RIGHT = "right"
        private const val SWIPE_PARAM_DOWN = "down"
        private const val TAG_LOG = "[Scratch|JSBridge]"

        /**
         * Builds "javascript:name(args)", or "javascript:name()" when params is empty; any
         * exception is logged and swallowed. For example, swipe(proxy, 2) loads
         * "javascript:swipe({direction:'right'})".
         */
        private fun invokeJs(proxy: WebViewProxy, method: String, params: String = "") {
            try {
                val jsString = if (params.isNotEmpty()) {
                    "javascript:%s(%s)".format(method, params)
                } else {
                    "javascript:%s()".format(method)
                }
                Logger.error(TAG_LOG, "load url: $jsString")
                proxy.loadUrl(jsString)
            } catch (t: Throwable) {
                Logger.error(TAG_LOG, "Invoke js failure", t)
            }
        }

        /**
         * The else branch returns from swipe itself, so -1 and any code outside 0–3 never reach
         * invokeJs.
         */
        fun swipe(proxy: WebViewProxy, direction: Int = -1) {
            invokeJs(
                proxy,
                METHOD_SWIPE, "{direction:'${when (direction) {
                    0 -> SWIPE_PARAM_LEFT
                    1 -> SWIPE_PARAM_UP
                    2 -> SWIPE_PARAM_RIGHT
                    3 -> SWIPE_PARAM_DOWN
                    else -> return
                }}'}"
            )
        }

        fun viewOnDestroy(webViewProxy: WebViewProxy) {
            invokeJs(webViewProxy, "viewDealloc", "")
        }

        fun viewOnPause(webViewProxy: WebViewProxy) {
            invokeJs(webViewProxy, "viewDidEnterBackground", "")
        }

        fun viewOnResume(webViewProxy: WebViewProxy) {
            invokeJs(webViewProxy, "viewDidEnterForeground", "")
        }
    }

    /**
     * Hides the loading view, then 500 ms later dispatches a synthetic tap at the web view's
     * top-right corner.
     */
    @JavascriptInterface
    fun ready() {
        Logger.debug(TAG_LOG, "bridge > ready")
        proxy.webView.post {
            if (context is ChildrenLessonScratchActivity) {
                context.loadingEnd()
            }
        }
        // 点击界面屏幕右边，手动触发 touch event
        proxy.webView.postDelayed({
            proxy.simulateTouchEvent()
        }, 500)
    }

    @JavascriptInterface
    fun dismiss() {
        Logger.debug(TAG_LOG, "bridge > dismiss")
        proxy.webView.post {
            if (context is Activity) {
                context.finish()
            }
        }
    }

    @JavascriptInterface
    fun end() {
        Logger.debug(TAG_LOG, "bridge > end")
        proxy.webView.post {
            if (context is ChildrenLessonScratchActivity) {
                context.playEnd()
            }
        }
    }
}
