package app.resources.binding;

import android.content.Context;
import android.view.View;

/**
 * Padding for views drawn under the status bar.
 */
public final class BindingUtils {

    private BindingUtils() {
    }

    /**
     * Type 1 pads the view's top by the status bar's height, so a button at the top of a page
     * drawn under the status bar stays below it; other types leave the view as it is.
     */
    public static void applyFeedback(View view, Context context, int type) {
        if (type == 1) {
            view.setPadding(view.getPaddingLeft(), app.framework.resources.statusbar.BindingUtils.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
