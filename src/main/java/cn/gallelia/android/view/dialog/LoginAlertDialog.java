/*
 * Builds an AlertDialog from values newInstance stores in the fragment's arguments Bundle, so the
 * message and the cancel choice can be read back in onCreateDialog. Button taps are forwarded to
 * the listener set through setOnActionListener.
 */
package cn.gallelia.android.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks a logged-out user to log in: "去登录" logs in, and the optional "返回首页" goes to the home
 * page.
 */
public class LoginAlertDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SHOW_CANCEL = "show_cancel";

    public interface OnActionListener {
        void onGoHome();

        void onLogin();
    }

    private OnActionListener onActionListener;

    /**
     * The arguments go through setArguments. onCreateDialog reads them with requireArguments,
     * which throws if the dialog was made without this factory.
     */
    public static LoginAlertDialog newInstance(String message, boolean showCancel) {
        LoginAlertDialog dialog = new LoginAlertDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_SHOW_CANCEL, showCancel);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton("去登录", (dialog, which) -> {
                    // Without a listener, a tap only closes the dialog, as AlertDialog buttons
                    // dismiss by default.
                    if (onActionListener != null) {
                        onActionListener.onLogin();
                    }
                });
        // When showCancel is false, the dialog has only the login button.
        if (args.getBoolean(KEY_SHOW_CANCEL)) {
            builder.setNegativeButton("返回首页", (dialog, which) -> {
                if (onActionListener != null) {
                    onActionListener.onGoHome();
                }
            });
        }
        return builder.create();
    }
}
