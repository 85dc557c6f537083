/*
 * Central failure handling for HTTP callbacks. onError converts the throwable through
 * ApiErrorMapper and clears the stored user when the result is an auth error. On the main thread
 * it then shows the error message as a toast and reacts to auth errors with a login or a login
 * dialog. onStart, onComplete and onCancel are empty, so subclasses add success handling and may
 * override the rest.
 */
package cn.gallelia.android.user.utils.net;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.view.BwBaseToolBarActivity;
import cn.gallelia.common.utils.ThreadUtils;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.listener.HttpListener;
import cn.gallelia.utils.ToastUtil;

import app.net.ApiErrorMapper;

import java.lang.ref.SoftReference;

public abstract class HttpOnNextListener<T> implements HttpListener<T> {

    /**
     * Set only when the constructor gets a FragmentActivity, otherwise null. A soft reference lets
     * the system reclaim the activity, so get() may return null and each screen-based reaction
     * checks for that.
     */
    protected SoftReference<FragmentActivity> activityRef;
    private boolean autoLogin;
    private boolean showErrorToast;

    public HttpOnNextListener() {
        this(null);
    }

    public HttpOnNextListener(Context context) {
        this(context, false);
    }

    public HttpOnNextListener(Context context, boolean autoLogin) {
        this(context, autoLogin, true);
    }

    /**
     * The shorter constructors chain here with these defaults: no context, autoLogin false and
     * showErrorToast true.
     */
    public HttpOnNextListener(Context context, boolean autoLogin, boolean showErrorToast) {
        if (context instanceof FragmentActivity) {
            activityRef = new SoftReference<>((FragmentActivity) context);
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
                // Posted to the main handler so that clearing the user runs on the main thread
                // even when onError arrives on a worker thread. It happens whatever showErrorToast
                // is set to.
                FrameworkApplication.Companion.getMainHandler().post(() -> AppUserInfo.getInstance().clearUserInfo());
            }
            // Both the toast and the auth reaction are skipped off the main thread or when
            // showErrorToast is false. With toasts off, no login dialog or login is started
            // either.
            if (showErrorToast && ThreadUtils.isMainThread()) {
                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), throwable.getMessage());
                handleAuthError(throwable);
            }
        }
    }

    private void handleAuthError(Throwable e) {
        if (ApiErrorMapper.isAuthError(e)) {
            if (activityRef != null) {
                FragmentActivity activity = activityRef.get();
                // Only a BwBaseToolBarActivity gets a login reaction. With autoLogin set, login
                // starts at once; otherwise a login dialog shows the converted error message.
                if (activity instanceof BwBaseToolBarActivity) {
                    if (autoLogin) {
                        AppUserInfo.getInstance().doLogin(activity);
                    } else {
                        if (showErrorToast) {
                            AppUserInfo.getInstance().showLoginDialog(activity, e.getMessage(), false, true);
                        }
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
