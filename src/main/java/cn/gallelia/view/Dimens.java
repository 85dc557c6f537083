/*
 * Republishes the dimension resource ids of the cn.gallelia.view.lyric R class as constants in
 * cn.gallelia.view. Each field holds the same id as its R.dimen namesake and is read when this
 * class initialises, so passing either one to the Resources getters yields the same value.
 */
package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * Dimension ids of the custom views.
 */
public final class Dimens {
    public static final int badge_default_radius = R.dimen.badge_default_radius;
    public static final int badge_default_start_x_offset = R.dimen.badge_default_start_x_offset;
    public static final int badge_default_start_y_offset = R.dimen.badge_default_start_y_offset;
    public static final int badge_default_text = R.dimen.badge_default_text;
    public static final int badge_default_text_padding = R.dimen.badge_default_text_padding;
    public static final int grade_default_internal_padding = R.dimen.grade_default_internal_padding;
    public static final int round_image_default_radius = R.dimen.round_image_default_radius;
    public static final int size_4 = R.dimen.size_4;
    public static final int size_8 = R.dimen.size_8;
    public static final int size_80 = R.dimen.size_80;
}
