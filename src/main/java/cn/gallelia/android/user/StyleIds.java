package cn.gallelia.android.user;

/**
 * Styles of the account dialogs. They point at R.
 */
public final class StyleIds {
    public static final int hintDialogStyle = R.style.hintDialogStyle;

    private StyleIds() {
    }
}
