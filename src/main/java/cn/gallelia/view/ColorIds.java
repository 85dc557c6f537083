package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * Default colours of the custom views.
 */
public final class ColorIds {
    public static final int badge_default_bg = R.color.badge_default_bg;
    public static final int badge_default_text = R.color.badge_default_text;
}
