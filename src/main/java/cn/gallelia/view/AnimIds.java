package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * Animation ids of the custom views.
 */
public final class AnimIds {
    public static final int view_progress_rotate = R.anim.view_progress_rotate;
}
