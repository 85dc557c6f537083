/*
 * Base HTTP listener whose subclasses supply onNext, while start, cancel and complete do nothing.
 * onError prints the error and maps it to a network exception. On auth errors it posts a user-info
 * clear to the main looper. When login tips are enabled and the error arrives on the main thread,
 * it toasts the message and may then prompt login through the activity held softly since
 * construction.
 */
package cn.gallelia.android.media.dub.model.net

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.net.ApiErrorMapper
import cn.gallelia.android.media.AppContextHolder
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.listener.HttpListener
import cn.gallelia.utils.ToastUtil
import java.lang.ref.SoftReference

abstract class HttpOnNextListener<T> @JvmOverloads constructor(ctx: Context? = null, private val isOpenLoginDirect: Boolean = false, private val isShowLoginTips: Boolean = true) : HttpListener<T> {

    /**
     * Set only when the constructor context is a FragmentActivity. If the activity is reclaimed,
     * get() returns null and no login prompt appears.
     */
    protected var mSoftReference: SoftReference<FragmentActivity>? = null

    override fun onStart() {

    }

    override fun onCancel() {

    }

    init {
        if (ctx is FragmentActivity) {
            this.mSoftReference = SoftReference<FragmentActivity>(ctx)
        }
    }

    private fun checkTokenStateException(e: Throwable) {
        if (ApiErrorMapper.isAuthError(e)) {
            var activity: FragmentActivity? = null
            if (mSoftReference != null) {
                activity = mSoftReference!!.get()
            }
            if (activity != null) {
                // The only caller already requires isShowLoginTips, so direct login happens only
                // when both flags are true.
                if (isOpenLoginDirect) {
                    AppUserInfoHelper.getAppUserInfo().doLogin(activity)
                } else if (isShowLoginTips) {
                    AppUserInfoHelper.getAppUserInfo().showLoginDialog(activity,
                            e.message ?: "", false, true)
                }
            }
        }
    }

    abstract override fun onNext(t: T)

    override fun onError(throwable: Throwable?) {
        if (throwable != null) {
            throwable.printStackTrace()
            val te = ApiErrorMapper.toNetworkException(throwable)
            if (ApiErrorMapper.isAuthError(te)) {
                Handler(Looper.getMainLooper()).post {
                    AppUserInfoHelper.getAppUserInfo().clearUserInfo()
                }
            }
            if (isShowLoginTips) {
                // Off the main thread the toast and login prompt are skipped, but the clear above
                // is still posted. On the main thread the posted clear runs only after this
                // handler returns.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    val msg = te.message
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showShortToast(AppContextHolder.appContext, msg)
                    }
                    checkTokenStateException(te)
                }
            }

        }

    }

    override fun onComplete() {

    }
}
