package app.res;

import app.resources.R;

/**
 * Layout ids of the consultant page and its exit dialog.
 */
public final class LayoutIds {
    public static final int c3_activity_add_consultant = R.layout.c3_activity_add_consultant;
    public static final int c3_dialog_consult_exit = R.layout.c3_dialog_consult_exit;
}
