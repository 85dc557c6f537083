/*
 * Requests the soft keyboard for a view, immediately or after a delay, through the
 * application-wide InputMethodManager.
 */
package cn.gallelia.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {
    public static void showInputMethod(final View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is shown
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showInputMethod(final View view, long time) {
        if (view == null) {
            return;
        }
        Runnable showKeyboard = new Runnable() {
            @Override
            public void run() {
                showInputMethod(view);
            }
        };
        // Posting runs the request on the view's UI thread after time milliseconds, giving the
        // view a chance to be attached and focused first; a null view does nothing.
        view.postDelayed(showKeyboard, time);
    }

}
