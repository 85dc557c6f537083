/*
 * Shows short messages in a custom toast layout and finds the Activity behind a possibly wrapped
 * Context.
 */
package cn.gallelia.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.gallelia.player.R;

/**
 * Toast utils.
 */
public class ToastUtils {
    /**
     * This recurses through ContextWrapper base contexts until it reaches an Activity. It returns
     * null for a null context or for a chain that ends without one, such as the application
     * context.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void showToast(Context context, CharSequence msg, int duration, int gravity) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The toast uses the flextoast layout, whose TextView with id tv receives the message. If
        // that view cannot be found, nothing is shown.
        Toast toast = new Toast(context);

        View root = View.inflate(context, R.layout.flextoast, null);
        toast.setView(root);
        toast.setGravity(gravity, 0, 0);

        View toastRoot = toast.getView();
        if (toastRoot == null) {
            return;
        }

        TextView tv = toastRoot.findViewById(R.id.tv);
        if (tv == null) {
            return;
        }

        tv.setText(msg);
        toast.setDuration(duration);

        toast.show();
    }
}
