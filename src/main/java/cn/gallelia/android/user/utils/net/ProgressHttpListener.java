/*
 * Wraps the shared HTTP callback with a loading dialog tied to the request's lifetime. The dialog
 * is built only once, in the constructor, so the activity must be supplied there; a dialog cannot
 * be added later.
 */
package cn.gallelia.android.user.utils.net;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.StyleIds;
import cn.gallelia.framework.ui.base.FrameworkApplication;

/**
 * Shows a progress dialog on onStart and dismisses it on onComplete, onError or onCancel. Without
 * an activity context no dialog is created, and both steps do nothing.
 */
public abstract class ProgressHttpListener<T> extends HttpOnNextListener<T> {

    private ProgressDialog progressDialog;

    public ProgressHttpListener(Context context, boolean cancelable) {
        super(context);
        createProgressDialog(cancelable);
    }

    public ProgressHttpListener(Context context, boolean cancelable, boolean autoLogin) {
        // autoLogin is also passed as showErrorToast. In this form, error toasts and auth-error
        // reactions are on only when autoLogin is true. The two-argument form keeps toasts on and
        // autoLogin off.
        super(context, autoLogin, autoLogin);
        createProgressDialog(cancelable);
    }


    private void dismissProgress() {
        // 关闭对话框
        if (activityRef != null) {
            // Posted to the main handler because terminal callbacks may arrive off the main
            // thread. As a result, the dismissal runs after the parent's onError has already
            // started. Exceptions while dismissing are printed and ignored.
            FrameworkApplication.Companion.getMainHandler().post(() -> {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }


    private void createProgressDialog(boolean cancelable) {
        Context context = activityRef != null ? activityRef.get() : null;
        // The null check keeps a second call from replacing an existing dialog.
        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context, StyleIds.hintDialogStyle);
            progressDialog.setCancelable(cancelable);
        }
    }


    private void showProgress() {
        try {
            Context context = activityRef.get();
            if (progressDialog != null && context != null) {
                // Nothing is shown while the activity is finishing. The loading layout is set
                // after show() so that it replaces the default progress layout, which the dialog
                // installs on its first show. Any exception, including one from a missing activity
                // reference, is printed and swallowed.
                if (!((FragmentActivity) context).isFinishing()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setContentView(LayoutIds.loading_bg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        showProgress();
        super.onStart();
    }


    @Override
    public void onComplete() {
        dismissProgress();
        super.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        super.onError(e);
    }

    @Override
    public void onCancel() {
        dismissProgress();
        super.onCancel();
    }
}
