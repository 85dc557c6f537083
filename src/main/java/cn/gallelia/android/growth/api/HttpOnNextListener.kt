/*
 * Base listener for HTTP calls that supplies no-op start, complete and cancel callbacks and shared
 * error handling, leaving the success callback to subclasses. onError converts the throwable with
 * ApiErrorMapper, queues a clear of stored user info on the main thread for auth errors, then, on
 * the main thread only, toasts the message and routes auth errors to login. The constructor keeps
 * a FragmentActivity context for that login step.
 */
package cn.gallelia.android.growth.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.net.ApiErrorMapper
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.listener.HttpListener
import cn.gallelia.utils.ToastUtil
import java.lang.ref.SoftReference

abstract class HttpOnNextListener<T> @JvmOverloads constructor(
    ctx: Context? = null,
    private val openLoginDirect: Boolean = false,
    private val showLoginTips: Boolean = true
) :
    HttpListener<T> {
    /**
     * Held softly so the listener does not keep the activity alive; when it has been cleared,
     * login handling is skipped.
     */
    private var activityRef: SoftReference<FragmentActivity>? = null

    init {
        if (ctx != null && ctx is FragmentActivity) {
            activityRef = SoftReference(ctx)
        }
    }

    /**
     * Singleton runnable, so each auth error posts the same instance instead of a new one.
     */
    private object ClearUserInfoTask : Runnable {
        override fun run() {
            AppUserInfoHelper.getAppUserInfo().clearUserInfo()
        }
    }

    override fun onStart() {

    }

    override fun onComplete() {

    }

    private fun handleLoginRequired(e: Throwable) {
        if (ApiErrorMapper.isAuthError(e)) {
            activityRef?.get()?.let { activity ->
                if (activity is Activity) {
                    // A direct login takes priority over the dialog; with openLoginDirect false
                    // and showLoginTips false, nothing is shown.
                    if (openLoginDirect) {
                        AppUserInfoHelper.getAppUserInfo().doLogin(activity)
                    } else {
                        if (showLoginTips) {
                            AppUserInfoHelper.getAppUserInfo().showLoginDialog(
                                activity,
                                e.message ?: "",
                                false,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onError(e: Throwable?) {
        if (e != null) {
            e.printStackTrace()
            val ne = ApiErrorMapper.toNetworkException(e)
            if (ApiErrorMapper.isAuthError(ne)) {
                // Posted to the main looper so clearing runs on the main thread even when the
                // error arrives on a worker thread.
                Handler(Looper.getMainLooper()).post(ClearUserInfoTask)
            }
            // Off the main thread only the clear above happens: no toast and no login prompt.
            if (showLoginTips && Thread.currentThread() == Looper.getMainLooper().thread) {
                val eMessage = ne.message
                if (!TextUtils.isEmpty(eMessage)) {
                    ToastUtil.showShortToast(FrameworkApplication.getAppContext(), eMessage)
                }
                // Passes the mapped exception, so the auth check and the dialog text use the same
                // error as the toast.
                handleLoginRequired(ne);
            }
        }
    }

    override fun onCancel() {
    }
}
