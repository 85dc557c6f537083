package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * Layout ids of the custom views.
 */
public final class LayoutIds {
    public static final int view_progress = R.layout.view_progress;
}
