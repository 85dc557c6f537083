/*
 * Guards an action behind a full-screen child-lock prompt. When the lock preference is on,
 * showChildrenLock shows the dialog; dragging the seek bar to 100 calls onPermit, and tapping
 * close calls onDisPermit and dismisses. When the preference is off, onPermit runs at once. The
 * callback field is cleared after permitting and in onDestroyView, so each dialog reports at most
 * one onPermit. A delayed task posted on the view dismisses it after TIMEOUT without calling
 * either method.
 */
package cn.gallelia.android.course3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.utils.PhoneUtils;

import app.logging.Logger;

import java.lang.ref.WeakReference;

public class ChildrenLockDialog extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "ChildrenLockDialog";
    private ActionCallback mActionCallback;
    /**
     * Auto-dismiss delay in milliseconds: 5 * 1000 = 5000, five seconds after the view is created.
     */
    private static final long TIMEOUT = 5 * 1000;

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        ImageView imageView = view.findViewById(R.id.imageView);
        // The non-negative millisecond clock mod 4 is always 0 to 3, so one of four images is
        // picked and the default branch is never reached; e.g. 1234567 % 4 = 3 selects the fourth.
        int index = (int) (System.currentTimeMillis() % 4);
        switch (index) {
            case 0:
                imageView.setImageResource(R.drawable.ic_childer_suo1);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_childer_suo2);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_childer_suo3);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_childer_suo4);
                break;
            default:
        }
        view.findViewById(R.id.close).setOnClickListener(this);
        SeekBar seekBar = view.findViewById(R.id.sliding_block);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pg, boolean b) {
                // Acts only at progress 100. Clearing the field keeps further 100 events in the
                // same drag from calling onPermit again; the dialog itself stays until close or
                // the timeout.
                if (pg == 100) {
                    if (mActionCallback != null) {
                        mActionCallback.onPermit();
                        mActionCallback = null;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release short of 100 snaps the bar back to 0, so the whole drag must happen in
                // one gesture.
                if (seekBar.getProgress() < 100) {
                    // The animated setProgress overload exists only from API 24 (N); older
                    // releases jump back.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(0, true);
                    }

                }
            }
        });
    }

    public static ChildrenLockDialog newInstance() {

        return new ChildrenLockDialog();
    }


    /**
     * Despite its name, manager is an activity whose support fragment manager hosts the dialog,
     * tagged with the class name.
     */
    public static void showChildrenLock(FragmentActivity manager, ActionCallback callback) {
        if (!AppPreferences.isChildLock()) {
            callback.onPermit();
            return;
        }
        ChildrenLockDialog dialog = new ChildrenLockDialog();
        dialog.setActionCallback(callback);
        dialog.show(manager.getSupportFragmentManager(), ChildrenLockDialog.class.getName());
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismisses only while added and visible, so a timeout firing after a close tap does
        // nothing; framework exceptions are printed instead of thrown.
        try {
            Logger.info(TAG, "dismissAllowingStateLoss  isAdded()=" + isAdded() + "    isVisible=" + isVisible());
            if (isAdded() && isVisible()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports refusal before dismissing; the callback is cleared later in onDestroyView.
        if (mActionCallback != null) {
            mActionCallback.onDisPermit();
        }
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bw_children_lock, container, false);
        initView(view);
        // Back key and outside touches do not dismiss, leaving the close button and the timeout.
        setCancelable(false);
        // Kept in a field so onDestroyView can remove it; it references the dialog only weakly.
        view.postDelayed(mDismissRunnable = new DismissRunnable(this), TIMEOUT);
        return view;
    }

    private DismissRunnable mDismissRunnable;

    @Override
    public void onDestroyView() {
        // Cancels the pending timeout and drops the callback so nothing fires once the view is
        // gone.
        if (getView() != null && mDismissRunnable != null) {
            getView().removeCallbacks(mDismissRunnable);
        }
        mDismissRunnable = null;
        mActionCallback = null;
        super.onDestroyView();
    }

    private class DismissRunnable implements Runnable {
        private WeakReference<ChildrenLockDialog> dialogRef;

        DismissRunnable(ChildrenLockDialog chatBarUserInfoDialog) {
            this.dialogRef = new WeakReference<>(chatBarUserInfoDialog);
        }

        @Override
        public void run() {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context;
        if ((context = getContext()) == null) {
            return;
        }

        // Stretches the window to the screen size from PhoneUtils and dims what lies behind by
        // half; skipped when no context is attached.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = PhoneUtils.getScreenWidth(context);
        lp.height = PhoneUtils.getScreenHeight(context);
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
    }

    /**
     * onPermit: slider reached 100 or lock disabled. onDisPermit: close tapped.
     */
    public interface ActionCallback {
        void onPermit();

        void onDisPermit();
    }

    public void setActionCallback(ActionCallback callback) {
        this.mActionCallback = callback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show while already added is skipped; transaction exceptions are printed, not
        // thrown.
        try {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
