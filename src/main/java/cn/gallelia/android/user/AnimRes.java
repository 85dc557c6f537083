/*
 * Holds a flat table of named int constants with no behaviour, read directly as static fields.
 * Values rise by one per entry in name order, apart from two gaps. Each field is a compile-time
 * constant, so Java copies its value into every class that reads it. Editing a value here does not
 * change classes already compiled against the old one.
 */
package cn.gallelia.android.user;

/**
 * Declared final so it cannot be subclassed. It has only static members, so no instance is needed
 * to read them.
 */
public final class AnimRes {
    /**
     * The twelve abc_ entries run consecutively from 2130771968 to 2130771979.
     */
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
    /**
     * The sequence continues without a break from the abc_ block, one value per name.
     */
    public static final int activity_stay = 2130771980;
    public static final int basepopup_fade_in = 2130771981;
    public static final int basepopup_fade_out = 2130771982;
    public static final int bottom_show_window_in = 2130771983;
    public static final int bottom_show_window_out = 2130771984;
    /**
     * The checkbox and radio transition entries continue the run up to 2130771996.
     */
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
    /**
     * The values jump from 2130771996 to 2130772005 here. Offsets counted from the first entry
     * therefore do not give later values, so refer to each constant by name.
     */
    public static final int design_bottom_sheet_slide_in = 2130772005;
    public static final int design_bottom_sheet_slide_out = 2130772006;
    public static final int design_snackbar_in = 2130772007;
    public static final int design_snackbar_out = 2130772008;
    public static final int dialog_push_in = 2130772009;
    public static final int dialog_push_out = 2130772010;
    public static final int fragment_close_enter = 2130772011;
    public static final int fragment_close_exit = 2130772012;
    public static final int fragment_fade_enter = 2130772013;
    public static final int fragment_fade_exit = 2130772014;
    public static final int fragment_fast_out_extra_slow_in = 2130772015;
    public static final int fragment_open_enter = 2130772016;
    public static final int fragment_open_exit = 2130772017;
    /**
     * The window, picker and push entries run consecutively from 2130772018 to 2130772034.
     */
    public static final int left_alpha_window_in = 2130772018;
    public static final int left_alpha_window_out = 2130772019;
    public static final int left_window_in = 2130772020;
    public static final int left_window_out = 2130772021;
    public static final int pickerview_dialog_scale_in = 2130772022;
    public static final int pickerview_dialog_scale_out = 2130772023;
    public static final int pickerview_slide_in_bottom = 2130772024;
    public static final int pickerview_slide_out_bottom = 2130772025;
    public static final int push_bottom_in = 2130772026;
    public static final int push_bottom_out = 2130772027;
    public static final int push_left_in = 2130772028;
    public static final int push_left_out = 2130772029;
    public static final int push_right_in = 2130772030;
    public static final int push_right_out = 2130772031;
    public static final int right_window_in = 2130772032;
    public static final int right_window_out = 2130772033;
    public static final int screen_nothing = 2130772034;
    /**
     * The six sobot_ entries run consecutively from 2130772035 to 2130772040.
     */
    public static final int sobot_pickerview_dialog_scale_in = 2130772035;
    public static final int sobot_pickerview_dialog_scale_out = 2130772036;
    public static final int sobot_pickerview_slide_in_bottom = 2130772037;
    public static final int sobot_pickerview_slide_out_bottom = 2130772038;
    public static final int sobot_popupwindow_in = 2130772039;
    public static final int sobot_popupwindow_out = 2130772040;
    /**
     * A second gap follows: after 2130772040 the next value is 2130772043, not 2130772041.
     */
    public static final int user_progress_rotate = 2130772043;
    public static final int user_screen_alpha_in = 2130772044;
}
