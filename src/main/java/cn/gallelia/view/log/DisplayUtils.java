package cn.gallelia.view.log;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

/**
 * Screen sizes, dp conversion, attribute reads with resource defaults, and view visibility.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The Activity a context wraps, or null when it wraps none (an application or service context).
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return findActivity(context);
    }

    /**
     * The attribute's pixel size, or the size of the dimension resource defRes when it is not set.
     */
    public static int getDimensionPixelSize(TypedArray a, int index, int defRes) {
        return a.getDimensionPixelSize(index, a.getResources().getDimensionPixelSize(defRes));
    }

    public static int getDimen(TypedArray a, int index, int defRes) {
        return (int) a.getDimension(index, a.getResources().getDimension(defRes));
    }

    /**
     * The attribute's colour, or the colour resource defRes when it is not set.
     */
    public static int getColor(TypedArray a, int index, int defRes) {
        return a.getColor(index, ResourcesCompat.getColor(a.getResources(), defRes, null));
    }

    public static int getInteger(TypedArray a, int index, int defRes) {
        return a.getInteger(index, a.getResources().getInteger(defRes));
    }

    public static String getString(TypedArray a, int index, String def) {
        String value = a.getString(index);
        return value == null ? def : value;
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }
}
