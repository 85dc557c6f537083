/*
 * Fixed int constants named after animation resources. ShareHandlerActivity passes screen_nothing
 * to overridePendingTransition as both the enter and exit animation when it finishes. Each value
 * is a plain literal, and the framework treats whatever is passed to it as an animation resource
 * id, so each literal must equal the id the app actually assigns to that animation.
 */
package cn.gallelia.share;

public final class ShareAnimRes {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int activity_stay = 2130771980;
    public static final int bottom_show_window_in = 2130771983;
    public static final int bottom_show_window_out = 2130771984;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;
    public static final int dialog_push_in = 2130772009;
    public static final int dialog_push_out = 2130772010;
    public static final int left_alpha_window_in = 2130772018;
    public static final int left_alpha_window_out = 2130772019;
    public static final int left_window_in = 2130772020;
    public static final int left_window_out = 2130772021;
    public static final int right_window_in = 2130772032;
    public static final int right_window_out = 2130772033;
    /**
     * screen_nothing is a blank final set in the static initializer, so it is not a compile-time
     * constant. Other classes read it at run time instead of copying its value into their own
     * code, unlike the fields above.
     */
    public static final int screen_nothing;

    static {
        screen_nothing = 2130772034;
    }
}
