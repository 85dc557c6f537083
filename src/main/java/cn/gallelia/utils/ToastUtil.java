/*
 * Shows toasts from any thread: calls made off the main thread are posted to a handler on the main
 * looper, and each toast is built from the application context.
 */
package cn.gallelia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 空文字或没有 context 时不显示；不在主线程时切到主线程显示
     */
    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posting re-enters show on the main thread, where the null and empty checks run again
        // before the toast is made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(() -> show(context, text, duration));
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) {
            // The string is resolved on the calling thread; show then moves the display to the
            // main thread if needed.
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 可在任意线程调用，切到主线程显示
     */
    public static void showShortToastSafe(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(context, text);
        } else {
            MAIN_HANDLER.post(() -> showShortToast(context, text));
        }
    }
}
