package app.framework.resources.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the app's pages: its colour, light (dark-icon) mode, and drawing the page under
 * it.
 */
public class BindingUtils {

    public static final int DEFAULT_STATUS_BAR_COLOR = Color.WHITE;

    /**
     * What a page wants of the status bar, read by isImmersiveEnabled.
     */
    public interface StatusBarConfig {
        int getStatusBarColor();

        boolean isStatusBarLightMode();

        /**
         * True draws the page under the status bar, which then shows over it.
         */
        boolean isFullScreenMode();

        boolean isImmersive();
    }

    /**
     * Applies the activity's StatusBarConfig (defaults when it has none) and tells whether it
     * took effect. Light mode needs Android 6.0, so earlier systems keep their own bar and get
     * false.
     */
    public static boolean isImmersiveEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        StatusBarConfig config = activity instanceof StatusBarConfig ? (StatusBarConfig) activity : null;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(config != null ? config.getStatusBarColor() : DEFAULT_STATUS_BAR_COLOR);
        if (config != null && config.isFullScreenMode()) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setStatusBarLightMode(activity, config == null || config.isStatusBarLightMode());
        return true;
    }

    /**
     * Light mode shows dark icons, for light bar colours. Before Android 6.0 it does nothing.
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * The system's status bar height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
