package cn.gallelia.android.user;

/**
 * Window and dialog styles of the account screens. They point at R.
 */
public final class StyleRes {
    public static final int TranslucentNoTitleDialog = R.style.TranslucentNoTitleDialog;
    public static final int bottom_show_window = R.style.bottom_show_window;
    public static final int transparentFrameWindowStyle = R.style.transparentFrameWindowStyle;

    private StyleRes() {
    }
}
