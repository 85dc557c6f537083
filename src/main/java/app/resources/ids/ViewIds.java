package app.resources.ids;

import app.resources.R;

/**
 * View ids of the loading and message layouts.
 */
public final class ViewIds {
    public static final int loading_msg = R.id.loading_msg;
    public static final int message_icon = R.id.message_icon;
    public static final int message_info = R.id.message_info;
}
