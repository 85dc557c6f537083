/*
 * Same central failure handling for HTTP callbacks, but it accepts any Activity rather than only a
 * FragmentActivity. onError clears the stored user on auth errors. On the main thread with toasts
 * enabled, it shows the converted error message. It never offers a login dialog: an auth error
 * starts login only when autoLogin is set and the activity is still reachable.
 */
package cn.gallelia.android.user.utils.net;

import android.app.Activity;
import android.content.Context;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.common.utils.ThreadUtils;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.listener.HttpListener;
import cn.gallelia.utils.ToastUtil;

import app.net.ApiErrorMapper;

import java.lang.ref.SoftReference;

public abstract class HttpOnNextListenerCompat<T> implements HttpListener<T> {

    /**
     * Holds the context only if it is an Activity. The soft reference lets the system reclaim it,
     * so get() may return null.
     */
    protected SoftReference<Activity> activityRef;
    private boolean autoLogin;
    private boolean showErrorToast;

    public HttpOnNextListenerCompat() {
        this(null);
    }

    public HttpOnNextListenerCompat(Context context) {
        this(context, false);
    }

    public HttpOnNextListenerCompat(Context context, boolean autoLogin) {
        this(context, autoLogin, true);
    }

    public HttpOnNextListenerCompat(Context context, boolean autoLogin, boolean showErrorToast) {
        if (context instanceof Activity) {
            activityRef = new SoftReference<>((Activity) context);
        }
        this.autoLogin = autoLogin;
        this.showErrorToast = showErrorToast;
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
            final Throwable throwable = ApiErrorMapper.toNetworkException(e);
            if (ApiErrorMapper.isAuthError(throwable)) {
                FrameworkApplication.Companion.getMainHandler().post(() -> AppUserInfo.getInstance().clearUserInfo());
            }
            // The toast and the login step are skipped off the main thread or when showErrorToast
            // is false. Clearing the stored user above still happens in those cases.
            if (showErrorToast && ThreadUtils.isMainThread()) {
                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), throwable.getMessage());
                handleAuthError(throwable);
            }
        }
    }

    private void handleAuthError(Throwable e) {
        if (ApiErrorMapper.isAuthError(e)) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // No activity type check applies here, unlike the FragmentActivity variant;
                    // any live Activity can start the login.
                    if (autoLogin) {
                        AppUserInfo.getInstance().doLogin(activity);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }
}
