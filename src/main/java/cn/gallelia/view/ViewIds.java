package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * View ids of the custom views' layouts.
 */
public final class ViewIds {
    public static final int anim = R.id.anim;
    public static final int progress = R.id.progress;
    public static final int progress_text = R.id.progress_text;
    public static final int title = R.id.title;
}
