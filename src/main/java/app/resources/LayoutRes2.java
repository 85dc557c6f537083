/*
 * Copies layout ids from app.resources.R for inflating or setting as content; each constant equals
 * its R field.
 */
package app.resources;

/**
 * Layout ids of the base pages, dialogs and state views.
 */
public final class LayoutRes2 {
    public static final int ac_base = R.layout.ac_base;
    public static final int activity_base = R.layout.activity_base;
    public static final int base_ui_controller = R.layout.base_ui_controller;
    public static final int bw_dialog_alert = R.layout.bw_dialog_alert;
    public static final int bw_dialog_layout = R.layout.bw_dialog_layout;
    public static final int dialog_alert = R.layout.dialog_alert;
    public static final int fragment_base = R.layout.fragment_base;
    public static final int layout_parentlock = R.layout.layout_parentlock;
    /**
     * A layout id; the view id named loading is a separate R.id value.
     */
    public static final int loading = R.layout.loading;
    public static final int message = R.layout.message;
}
