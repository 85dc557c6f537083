/*
 * Each constant copies the app.resources.R id of the same name, so code in other packages can
 * refer to these views through one class. The values follow R, so renaming an id in a layout
 * changes the constant's source too.
 */
package app.resources;

/**
 * View ids of the base layouts (ac_base, activity_base, dialog_alert, bw_dialog_alert, layout_parentlock ...).
 */
public final class IdRes {
    public static final int abl_layout = R.id.abl_layout;
    /**
     * bt_ok and bw_bt_ok copy separate R ids, so they are different values.
     */
    public static final int bt_cancel = R.id.bt_cancel;
    public static final int bt_ok = R.id.bt_ok;
    public static final int bw_bt_cancel = R.id.bw_bt_cancel;
    public static final int bw_bt_ok = R.id.bw_bt_ok;
    public static final int bw_fl_container = R.id.bw_fl_container;
    public static final int bw_tv_tips = R.id.bw_tv_tips;
    public static final int dialog_line = R.id.dialog_line;
    public static final int error = R.id.error;
    public static final int operate = R.id.operate;
    public static final int question = R.id.question;
    public static final int result = R.id.result;
    public static final int root = R.id.root;
    /**
     * Same value as app.res.ViewIds.toolbar, since both copy R.id.toolbar.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_iv_right = R.id.toolbar_iv_right;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int toolbar_tv_left = R.id.toolbar_tv_left;
    public static final int toolbar_tv_right = R.id.toolbar_tv_right;
    public static final int toolbar_under_line = R.id.toolbar_under_line;
    public static final int tv_alert_title = R.id.tv_alert_title;
}
