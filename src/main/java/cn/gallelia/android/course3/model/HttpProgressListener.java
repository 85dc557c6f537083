/*
 * Shows a progress dialog while an HTTP subscription runs. The constructor builds the dialog from
 * the context held by the parent's soft reference, onStart shows it, and onComplete, onError and
 * onCancel dismiss it before passing the event on. Subclasses supply only onNext. If the reference
 * or its context is empty at construction, no dialog is made, and showing or dismissing it then
 * does nothing.
 */
package cn.gallelia.android.course3.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.gallelia.android.course3.R;

import java.lang.ref.SoftReference;

/**
 * Observer that shows a progress dialog from onStart until onComplete, onError or onCancel;
 * subclasses handle only onNext.
 */
public abstract class HttpProgressListener<T> extends HttpOnNextListener<T> {
    /**
     * Null when no context was available at construction; every later use checks for that.
     */
    private ProgressDialog pd;

    public HttpProgressListener(Context mSoftReference, boolean cancel) {
        super(mSoftReference);
        initProgressDialog(cancel);
    }

    public HttpProgressListener(Context mSoftReference, boolean cancel, boolean showErrorTip) {
        // showErrorTip is forwarded to the parent, and the dialog is built exactly as in the other
        // constructor.
        super(mSoftReference, false, showErrorTip);
        initProgressDialog(cancel);
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onComplete() {
        dismissProgressDialog();
        super.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        super.onError(e);
    }

    @Override
    public void onCancel() {
        dismissProgressDialog();
        super.onCancel();
    }

    @Override
    public void onStart() {
        showProgressDialog();
        super.onStart();
    }

    private void initProgressDialog(boolean cancel) {
        if (getMSoftReference() != null) {
            Context context = getMSoftReference().get();
            if (pd == null) {
                if (context == null) {
                    return;
                }
                pd = new ProgressDialog(context, R.style.hintDialogStyle);
                pd.setCancelable(cancel);
            }
        }
    }

    private void showProgressDialog() {
        try {
            if (getMSoftReference() != null) {
                Context context = getMSoftReference().get();
                if (pd == null || context == null) {
                    return;
                }
                if (!pd.isShowing()) {
                    pd.show();
                    // Set after show so that the loading layout replaces the content the dialog
                    // installs when first shown; any exception here is printed and otherwise
                    // ignored.
                    pd.setContentView(R.layout.loading_bg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        SoftReference<FragmentActivity> mSoftReference = getMSoftReference();
        if (mSoftReference == null) {
            return;
        }
        final Activity activity = mSoftReference.get();
        // A finishing or destroyed activity is skipped, so a terminal event arriving after the
        // screen has gone does nothing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Posted to the UI thread so terminal events may arrive on any thread; the isShowing check
        // runs there, at the moment the dismissal actually happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }
}
