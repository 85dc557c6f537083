/*
 * Republishes the styleable arrays and attribute indices of the cn.gallelia.view.lyric R class for
 * five custom views. Each int[] field is the attribute set passed to obtainStyledAttributes, and
 * each int field beside it is an index into the TypedArray that call returns. The array fields
 * hold the same array object as R, not a copy.
 */
package cn.gallelia.view;

import cn.gallelia.view.lyric.R;

/**
 * Styleable attributes of the custom views.
 */
public final class ResourceIds {
    /**
     * Indices in this group are valid only against a TypedArray obtained with this BadgeView
     * array; used on another view's TypedArray they read an unrelated attribute.
     */
    public static final int[] BadgeView = R.styleable.BadgeView;
    public static final int BadgeView_badge_bg_color = R.styleable.BadgeView_badge_bg_color;
    public static final int BadgeView_badge_radius = R.styleable.BadgeView_badge_radius;
    public static final int BadgeView_badge_start_x_offset = R.styleable.BadgeView_badge_start_x_offset;
    public static final int BadgeView_badge_start_x_ratio = R.styleable.BadgeView_badge_start_x_ratio;
    public static final int BadgeView_badge_start_y_offset = R.styleable.BadgeView_badge_start_y_offset;
    public static final int BadgeView_badge_text_color = R.styleable.BadgeView_badge_text_color;
    public static final int BadgeView_badge_text_padding = R.styleable.BadgeView_badge_text_padding;
    public static final int BadgeView_badge_text_size = R.styleable.BadgeView_badge_text_size;

    /**
     * As with every group here, these index values follow the order of the attributes in the
     * generated array, so adding or removing an attribute in the declaration changes them on the
     * next build.
     */
    public static final int[] GradeView = R.styleable.GradeView;
    public static final int GradeView_grade_height = R.styleable.GradeView_grade_height;
    public static final int GradeView_grade_internal_padding = R.styleable.GradeView_grade_internal_padding;
    public static final int GradeView_grade_num = R.styleable.GradeView_grade_num;
    public static final int GradeView_grade_src = R.styleable.GradeView_grade_src;

    /**
     * RoundImageView has one radius attribute and one for each corner, each with its own index
     * into this array.
     */
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_bottomLeftRadius = R.styleable.RoundImageView_bottomLeftRadius;
    public static final int RoundImageView_bottomRightRadius = R.styleable.RoundImageView_bottomRightRadius;
    public static final int RoundImageView_radius = R.styleable.RoundImageView_radius;
    public static final int RoundImageView_topLeftRadius = R.styleable.RoundImageView_topLeftRadius;
    public static final int RoundImageView_topRightRadius = R.styleable.RoundImageView_topRightRadius;

    public static final int[] SectorProgressView = R.styleable.SectorProgressView;
    public static final int SectorProgressView_progress = R.styleable.SectorProgressView_progress;
    public static final int SectorProgressView_shapeColor = R.styleable.SectorProgressView_shapeColor;
    public static final int SectorProgressView_startPosition = R.styleable.SectorProgressView_startPosition;

    public static final int[] SimpleProgress = R.styleable.SimpleProgress;
    public static final int SimpleProgress_bar_background = R.styleable.SimpleProgress_bar_background;
    public static final int SimpleProgress_bar_color = R.styleable.SimpleProgress_bar_color;
    public static final int SimpleProgress_bar_height = R.styleable.SimpleProgress_bar_height;
    public static final int SimpleProgress_bar_padding = R.styleable.SimpleProgress_bar_padding;
    public static final int SimpleProgress_bar_radius = R.styleable.SimpleProgress_bar_radius;
}
