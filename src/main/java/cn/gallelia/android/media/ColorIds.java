package cn.gallelia.android.media;

/**
 * Colours of the dubbing screens.
 */
public final class ColorIds {
    public static final int dub_list_tab_color = R.color.dub_list_tab_color;
    public static final int dub_theme_color = R.color.dub_theme_color;
}
