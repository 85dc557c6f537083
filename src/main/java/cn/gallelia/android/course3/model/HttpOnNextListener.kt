/*
 * Base HttpListener that turns request failures into user feedback and session handling, leaving
 * onNext to subclasses. onError maps the throwable through ApiErrorMapper and, on auth errors,
 * posts ClearUserInfoRunnable to the main looper. When it runs on the main thread with tips
 * enabled, it toasts the message and then calls checkTokenStateException. That check uses the
 * activity held in mSoftReference to either start login or show the login dialog.
 */
package cn.gallelia.android.course3.model

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.listener.HttpListener
import cn.gallelia.utils.ToastUtil
import app.net.ApiErrorMapper
import java.lang.ref.SoftReference

abstract class HttpOnNextListener<T> @JvmOverloads constructor(ctx: Context? = null,
                                     private val isOpenLoginDirect: Boolean = false,
                                     private val isShowLoginTips: Boolean = true)
    : HttpListener<T> {

    /**
     * Held softly so a pending request does not keep the activity alive; it stays null when the
     * constructor got no FragmentActivity.
     */
    protected var mSoftReference: SoftReference<FragmentActivity>? = null

    init {
        if (ctx != null && ctx is FragmentActivity) {
            mSoftReference = SoftReference(ctx)
        }
    }

    /**
     * Starts login or shows the login dialog when the error is a token state error.
     */
    private fun checkTokenStateException(e: Throwable) {
        val reference: FragmentActivity?
        if (ApiErrorMapper.isAuthError(e)) {
            // An unset reference or a collected activity gives null, which skips both login
            // actions.
            reference = mSoftReference?.let { it.get() }
            if (reference is Activity) {
                if (isOpenLoginDirect) {
                    AppUserInfoHelper.getAppUserInfo().doLogin(reference)
                } else {
                    if (isShowLoginTips) {
                        AppUserInfoHelper.getAppUserInfo().showLoginDialog(reference, e.message.orEmpty(),
                                false, true)
                    }
                }
            }
        }
    }

    override fun onError(e: Throwable?) {
        e?.let {
            it.printStackTrace()
            val exception = ApiErrorMapper.toNetworkException(it)
            if (ApiErrorMapper.isAuthError(exception)) {
                // Posted rather than run here, so the clearing happens on the main thread after
                // this callback's toast and login prompt.
                Handler(Looper.getMainLooper()).post(ClearUserInfoRunnable)
            }

            if (isShowLoginTips) {
                // Toast and login prompt only on the main thread
                if (Thread.currentThread() === Looper.getMainLooper().thread) {
                    if (!TextUtils.isEmpty(exception.message)) {
                        ToastUtil.showShortToast(FrameworkApplication.getAppContext(), exception.message)
                    }
                    // Reached only when isShowLoginTips is true, so isOpenLoginDirect has no
                    // effect otherwise.
                    checkTokenStateException(exception)
                }
            }
        }
    }

    override fun onCancel() {}

    override fun onStart() {}

    override fun onComplete() {}

    abstract override fun onNext(t: T)
}
