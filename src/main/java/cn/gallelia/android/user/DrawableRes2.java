package cn.gallelia.android.user;

/**
 * Drawables of the account dialogs. They point at R.
 */
public final class DrawableRes2 {
    public static final int bw_selector_bg_gray = R.drawable.bw_selector_bg_gray;

    private DrawableRes2() {
    }
}
