/*
 * Null-tolerant visibility setters, plus window-level switches for fullscreen, immersive
 * navigation, keep-screen-on and hiding the soft keyboard. The visibility helpers ignore null
 * views, while the window helpers expect a non-null activity.
 */
package cn.gallelia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            // INVISIBLE keeps the view's layout space, unlike goneView, which removes the view
            // from layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * true 时全屏隐藏状态栏，false 时恢复
     */
    public static void hideStatusBar(Activity activity, boolean hide) {
        if (hide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 隐藏导航栏（沉浸模式，滑动边缘时临时出现）
     */
    public static void hideNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The LAYOUT flags lay out content as if the bars were hidden, so it does not jump when
        // they show; IMMERSIVE_STICKY lets an edge swipe reveal the bars briefly before they hide
        // again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void keepScreenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            // The flag keeps the display on only while this window is visible; passing false
            // clears it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden for the window the view belongs to, identified by the view's
            // window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭页面时收起它打开的软键盘
     */
    public static void closeCurrentActivity(Activity activity) {
        View focus = activity.getCurrentFocus();
        // The focused view, or the decor view when nothing has focus, supplies the window token
        // for hideSoftInput.
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
