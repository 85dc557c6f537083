/*
 * Converts density-independent sizes to pixels and reports the screen size in pixels from the
 * display metrics.
 */
package cn.gallelia.player.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel before truncation. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm =
                (WindowManager) context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
