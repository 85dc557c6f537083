/*
 * Copies ids from app.resources.R into this package, so pages can name them from here. Each
 * constant holds the same value as the R field it copies.
 */
package app.res;

import app.resources.R;

/**
 * View ids of the web video page and the consultant page.
 */
public final class ViewIds {
    public static final int cancel = R.id.cancel;
    public static final int clipButton = R.id.clipButton;
    public static final int consultAvatar = R.id.consultAvatar;
    public static final int consultName = R.id.consultName;
    public static final int guideGif = R.id.guideGif;
    public static final int guideText = R.id.guideText;
    public static final int head = R.id.head;
    /**
     * This is the view id R.id.loading, a different resource from the layout R.layout.loading in
     * LayoutRes2.
     */
    public static final int loading = R.id.loading;
    /**
     * loading_msg, message_icon and message_info have the same values as the constants of
     * app.resources.ids.ViewIds, since both copy the same R fields.
     */
    public static final int loading_msg = R.id.loading_msg;
    public static final int message = R.id.message;
    public static final int message_icon = R.id.message_icon;
    public static final int message_info = R.id.message_info;
    public static final int ok = R.id.ok;
    public static final int textQue = R.id.textQue;
    public static final int tipGroup = R.id.tipGroup;
    public static final int tipGroupBinded = R.id.tipGroupBinded;
    public static final int tips = R.id.tips;
    /**
     * Same value as IdRes.toolbar, because both copy R.id.toolbar.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int video_fullView = R.id.video_fullView;
    public static final int view_webview_progressbar = R.id.view_webview_progressbar;
    public static final int webView_container = R.id.webView_container;
    public static final int weChatID = R.id.weChatID;
    public static final int weChatQR = R.id.weChatQR;
    public static final int weChatTip = R.id.weChatTip;
}
