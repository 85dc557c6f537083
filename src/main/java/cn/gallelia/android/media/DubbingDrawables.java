/*
 * Holds only named int constants, with no methods, no shared mutable state and no call order. Each
 * field is a static final int with a literal initializer, so users compile the number in directly
 * and must be rebuilt when a value changes; touching a field does not initialize the class. Values
 * rise strictly from 2131230727 to 2131232041 in declaration order, so none repeat. Every one is
 * below the smallest value in DrawableIds, 2131689489, so the two classes never share a number,
 * even where names match.
 */
package cn.gallelia.android.media;

/**
 * Final with no declared constructor: it cannot be subclassed, yet the implicit public no-argument
 * constructor still permits instances, which hold no state of their own.
 */
public final class DubbingDrawables {
	/**
	 * The abc_ block is one unbroken run of 86 fields from 2131230727 to 2131230812, each one
	 * greater than the field before. Every value is written out, so editing one field moves no
	 * other, but any code that steps through the block by offset from abc_ab_share_pack_mtrl_alpha
	 * relies on the run staying contiguous.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_material_anim = 2131230731;
	/**
	 * The suffixes 000 and 015 label adjacent values 2131230732 and 2131230733, so in these
	 * frame-style names, like the radio, switch and scrubber ones below, the suffix is not an
	 * offset from the first value.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
	public static final int abc_btn_colored_material = 2131230734;
	public static final int abc_btn_default_mtrl_shape = 2131230735;
	public static final int abc_btn_radio_material = 2131230736;
	public static final int abc_btn_radio_material_anim = 2131230737;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
	/**
	 * Only two switch names appear, 00001 and 00012, at adjacent values 2131230740 and 2131230741;
	 * the difference of 11 between the suffixes does not carry over to the numbers.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
	public static final int abc_cab_background_internal_bg = 2131230742;
	public static final int abc_cab_background_top_material = 2131230743;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
	public static final int abc_control_background_material = 2131230745;
	public static final int abc_dialog_material_background = 2131230746;
	public static final int abc_edit_text_material = 2131230747;
	public static final int abc_ic_ab_back_material = 2131230748;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
	public static final int abc_ic_clear_material = 2131230750;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
	public static final int abc_ic_go_search_api_material = 2131230752;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
	public static final int abc_ic_menu_overflow_material = 2131230755;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
	public static final int abc_ic_search_api_material = 2131230759;
	public static final int abc_ic_star_black_16dp = 2131230760;
	public static final int abc_ic_star_black_36dp = 2131230761;
	public static final int abc_ic_star_black_48dp = 2131230762;
	public static final int abc_ic_star_half_black_16dp = 2131230763;
	public static final int abc_ic_star_half_black_36dp = 2131230764;
	public static final int abc_ic_star_half_black_48dp = 2131230765;
	public static final int abc_ic_voice_search_api_material = 2131230766;
	public static final int abc_item_background_holo_dark = 2131230767;
	public static final int abc_item_background_holo_light = 2131230768;
	public static final int abc_list_divider_material = 2131230769;
	public static final int abc_list_divider_mtrl_alpha = 2131230770;
	public static final int abc_list_focused_holo = 2131230771;
	public static final int abc_list_longpressed_holo = 2131230772;
	public static final int abc_list_pressed_holo_dark = 2131230773;
	public static final int abc_list_pressed_holo_light = 2131230774;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
	public static final int abc_list_selector_background_transition_holo_light = 2131230776;
	public static final int abc_list_selector_disabled_holo_dark = 2131230777;
	public static final int abc_list_selector_disabled_holo_light = 2131230778;
	public static final int abc_list_selector_holo_dark = 2131230779;
	public static final int abc_list_selector_holo_light = 2131230780;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
	public static final int abc_popup_background_mtrl_mult = 2131230782;
	public static final int abc_ratingbar_indicator_material = 2131230783;
	public static final int abc_ratingbar_material = 2131230784;
	public static final int abc_ratingbar_small_material = 2131230785;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
	public static final int abc_seekbar_thumb_material = 2131230791;
	public static final int abc_seekbar_tick_mark_material = 2131230792;
	public static final int abc_seekbar_track_material = 2131230793;
	public static final int abc_spinner_mtrl_am_alpha = 2131230794;
	public static final int abc_spinner_textfield_background_material = 2131230795;
	public static final int abc_switch_thumb_material = 2131230796;
	public static final int abc_switch_track_mtrl_alpha = 2131230797;
	public static final int abc_tab_indicator_material = 2131230798;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
	public static final int abc_text_cursor_material = 2131230800;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
	public static final int abc_textfield_default_mtrl_alpha = 2131230808;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
	public static final int abc_textfield_search_material = 2131230811;
	public static final int abc_vector_test = 2131230812;
	/**
	 * After abc_vector_test at 2131230812 the next value jumps by 11 to 2131230823; no field in
	 * either class holds the numbers in between.
	 */
	public static final int avd_hide_password = 2131230823;
	public static final int avd_show_password = 2131230824;
	public static final int base_list_selector = 2131230825;
	/**
	 * The bg_ fields are not contiguous: bg_copy is 2131230838, bg_countdown 2131230845 and
	 * bg_dialog 2131230857. Name order and value order agree throughout, but adjacent names need
	 * not have adjacent values.
	 */
	public static final int bg_copy = 2131230838;
	public static final int bg_countdown = 2131230845;
	public static final int bg_dialog = 2131230857;
	public static final int bg_dy_lyric_card = 2131230858;
	public static final int bg_flex_toast = 2131230861;
	public static final int bg_music_card = 2131230866;
	public static final int bg_music_scene_position = 2131230867;
	public static final int bg_parentlock_answer = 2131230869;
	public static final int bg_parentlock_number = 2131230870;
	public static final int bg_parentlock_panel = 2131230871;
	public static final int bg_radio_item_click = 2131230877;
	public static final int bg_share_award = 2131230882;
	public static final int bg_share_award_disable = 2131230883;
	public static final int bg_simple_panel = 2131230884;
	public static final int bg_skeleton_circle = 2131230885;
	public static final int bg_skeleton_rounded = 2131230888;
	public static final int bg_slogan = 2131230889;
	public static final int bg_slogan_panel = 2131230890;
	public static final int bg_slogan_success = 2131230891;
	public static final int bt_slogan_close = 2131230902;
	public static final int bt_slogan_switch = 2131230903;
	/**
	 * The eight checkbox and radio fields are consecutive, 2131230908 to 2131230915, ordered as a
	 * state, the animation from it, the opposite state and the animation back. Checked and
	 * unchecked images therefore differ by 2, for example btn_checkbox_checked_mtrl at 2131230908
	 * and btn_checkbox_unchecked_mtrl at 2131230910.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230908;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230909;
	public static final int btn_checkbox_unchecked_mtrl = 2131230910;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230911;
	public static final int btn_radio_off_mtrl = 2131230912;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230913;
	public static final int btn_radio_on_mtrl = 2131230914;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230915;
	/**
	 * The bw_ fields here, 2131230918 to 2131230944, share the prefix with bw_ fields in
	 * DrawableIds but none of their values; bw_ic_close_black there is 2131689489.
	 */
	public static final int bw_action_divider = 2131230918;
	public static final int bw_bg_dialog = 2131230920;
	public static final int bw_divider_linear = 2131230932;
	public static final int bw_lesson_guide_left = 2131230941;
	public static final int bw_lesson_guide_right = 2131230942;
	public static final int bw_lesson_set_guide_know = 2131230943;
	public static final int bw_music_lesson_guide_bg = 2131230944;
	/**
	 * c3_bt_mux_cancel and c3_bt_mux_save are 2131231052 and 2131231054, two apart, and
	 * color_cursor_white then jumps to 2131231391; none of the skipped values is named in this
	 * class.
	 */
	public static final int c3_bt_mux_cancel = 2131231052;
	public static final int c3_bt_mux_save = 2131231054;
	public static final int color_cursor_white = 2131231391;
	public static final int design_bottom_navigation_item_background = 2131231402;
	public static final int design_fab_background = 2131231403;
	public static final int design_ic_visibility = 2131231404;
	public static final int design_ic_visibility_off = 2131231405;
	public static final int design_password_eye = 2131231406;
	public static final int design_snackbar_background = 2131231407;
	public static final int dialog_action_divider = 2131231408;
	/**
	 * The dub_ fields form a consecutive run from 2131231409 to 2131231428, directly after
	 * dialog_action_divider at 2131231408; 2131231429 is skipped before exo_bg_video_replay.
	 */
	public static final int dub_list_shadow = 2131231409;
	public static final int dub_preview_recently_avatar_bg = 2131231410;
	/**
	 * The unnumbered dub_progress_upload_download exists only in this class, at 2131231411, and is
	 * distinct from the numbered _1 to _6 fields in DrawableIds, which hold 2131689519 to
	 * 2131689524.
	 */
	public static final int dub_progress_upload_download = 2131231411;
	public static final int dub_view_action_bg = 2131231412;
	public static final int dub_view_action_bg_main = 2131231413;
	public static final int dub_view_action_bg_theme = 2131231414;
	public static final int dub_view_action_selector = 2131231415;
	public static final int dub_view_action_selector_main = 2131231416;
	public static final int dub_view_action_selector_theme = 2131231417;
	public static final int dub_view_control_full = 2131231418;
	public static final int dub_view_control_play = 2131231419;
	public static final int dub_view_indicator_normal = 2131231420;
	public static final int dub_view_indicator_selected = 2131231421;
	public static final int dub_view_indicator_selector = 2131231422;
	public static final int dub_view_num_bg = 2131231423;
	public static final int dub_view_raw_play_anim = 2131231424;
	public static final int dub_view_raw_play_bg = 2131231425;
	public static final int dub_view_record_play_anim = 2131231426;
	public static final int dub_view_score = 2131231427;
	public static final int dub_view_score_bg = 2131231428;
	/**
	 * The exo_ group runs without gaps from 2131231430 to 2131231472, 43 values. The controls,
	 * icon and notification forms of one action are separate fields with distinct numbers; play,
	 * for example, is 2131231436, 2131231452 and 2131231468.
	 */
	public static final int exo_bg_video_replay = 2131231430;
	public static final int exo_controls_fastforward = 2131231431;
	public static final int exo_controls_fullscreen_enter = 2131231432;
	public static final int exo_controls_fullscreen_exit = 2131231433;
	public static final int exo_controls_next = 2131231434;
	public static final int exo_controls_pause = 2131231435;
	public static final int exo_controls_play = 2131231436;
	public static final int exo_controls_previous = 2131231437;
	public static final int exo_controls_repeat_all = 2131231438;
	public static final int exo_controls_repeat_off = 2131231439;
	public static final int exo_controls_repeat_one = 2131231440;
	public static final int exo_controls_rewind = 2131231441;
	public static final int exo_controls_shuffle_off = 2131231442;
	public static final int exo_controls_shuffle_on = 2131231443;
	public static final int exo_controls_vr = 2131231444;
	public static final int exo_edit_mode_logo = 2131231445;
	public static final int exo_icon_circular_play = 2131231446;
	public static final int exo_icon_fastforward = 2131231447;
	public static final int exo_icon_fullscreen_enter = 2131231448;
	public static final int exo_icon_fullscreen_exit = 2131231449;
	public static final int exo_icon_next = 2131231450;
	public static final int exo_icon_pause = 2131231451;
	public static final int exo_icon_play = 2131231452;
	public static final int exo_icon_previous = 2131231453;
	public static final int exo_icon_repeat_all = 2131231454;
	public static final int exo_icon_repeat_off = 2131231455;
	public static final int exo_icon_repeat_one = 2131231456;
	public static final int exo_icon_rewind = 2131231457;
	public static final int exo_icon_shuffle_off = 2131231458;
	public static final int exo_icon_shuffle_on = 2131231459;
	public static final int exo_icon_stop = 2131231460;
	public static final int exo_icon_vr = 2131231461;
	public static final int exo_media_action_repeat_all = 2131231462;
	public static final int exo_media_action_repeat_off = 2131231463;
	public static final int exo_media_action_repeat_one = 2131231464;
	public static final int exo_notification_fastforward = 2131231465;
	public static final int exo_notification_next = 2131231466;
	public static final int exo_notification_pause = 2131231467;
	public static final int exo_notification_play = 2131231468;
	public static final int exo_notification_previous = 2131231469;
	public static final int exo_notification_rewind = 2131231470;
	public static final int exo_notification_small_icon = 2131231471;
	public static final int exo_notification_stop = 2131231472;
	/**
	 * The ic_action_ fields hold seven consecutive values, 2131231579 to 2131231585, and each
	 * inverted variant sits one above its plain counterpart, for example navigation_close at
	 * 2131231582 and navigation_close_inverted at 2131231583.
	 */
	public static final int ic_action_action_search = 2131231579;
	public static final int ic_action_navigation_arrow_back = 2131231580;
	public static final int ic_action_navigation_arrow_back_inverted = 2131231581;
	public static final int ic_action_navigation_close = 2131231582;
	public static final int ic_action_navigation_close_inverted = 2131231583;
	public static final int ic_action_voice_search = 2131231584;
	public static final int ic_action_voice_search_inverted = 2131231585;
	public static final int ic_brightness_6_white_48px = 2131231596;
	public static final int ic_countdown_number = 2131231615;
	public static final int ic_discovery_avatar_placeholder = 2131231640;
	/**
	 * ic_dy_lyric_card_sound, its _0 and _1 frames and _anim are consecutive, 2131231642 to
	 * 2131231645, and the four ic_eye_care fields follow directly at 2131231646 to 2131231649.
	 */
	public static final int ic_dy_lyric_card_sound = 2131231642;
	public static final int ic_dy_lyric_card_sound_0 = 2131231643;
	public static final int ic_dy_lyric_card_sound_1 = 2131231644;
	public static final int ic_dy_lyric_card_sound_anim = 2131231645;
	public static final int ic_eye_care_danny = 2131231646;
	public static final int ic_eye_care_music = 2131231647;
	public static final int ic_eye_care_music_pause = 2131231648;
	public static final int ic_eye_care_music_play = 2131231649;
	public static final int ic_mtrl_chip_checked_black = 2131231660;
	public static final int ic_mtrl_chip_checked_circle = 2131231661;
	public static final int ic_mtrl_chip_close_circle = 2131231662;
	public static final int ic_suggestion = 2131231674;
	public static final int ic_video_lock = 2131231687;
	public static final int ic_volume_off_white_48px = 2131231688;
	public static final int ic_volume_up_white_48px = 2131231689;
	public static final int icon_btn_white = 2131231690;
	public static final int iv_full_screen_bg = 2131231693;
	public static final int list_divider = 2131231715;
	/**
	 * From mtrl_snackbar_background at 2131231718 through notify_panel_notification_icon_bg at
	 * 2131231732, the values are consecutive, fifteen in all, covering every notification_
	 * background field.
	 */
	public static final int mtrl_snackbar_background = 2131231718;
	public static final int mtrl_tabs_default_indicator = 2131231719;
	public static final int navigation_empty_icon = 2131231720;
	public static final int notification_action_background = 2131231721;
	public static final int notification_bg = 2131231722;
	public static final int notification_bg_low = 2131231723;
	public static final int notification_bg_low_normal = 2131231724;
	public static final int notification_bg_low_pressed = 2131231725;
	public static final int notification_bg_normal = 2131231726;
	public static final int notification_bg_normal_pressed = 2131231727;
	public static final int notification_icon_background = 2131231728;
	public static final int notification_template_icon_bg = 2131231729;
	public static final int notification_template_icon_low_bg = 2131231730;
	public static final int notification_tile_bg = 2131231731;
	public static final int notify_panel_notification_icon_bg = 2131231732;
	public static final int sample_footer_loading = 2131231737;
	public static final int sample_footer_loading_progress = 2131231738;
	public static final int selector_pickerview_btn = 2131231739;
	public static final int simple_video_dialog_progress = 2131231742;
	public static final int simple_video_dialog_progress_bg = 2131231743;
	/**
	 * solid_white_bg at 2131231999 and system_message_read_bg at 2131232000 are adjacent, though
	 * the step to solid_white_bg from simple_video_dialog_progress_bg at 2131231743 is 256, with
	 * no field in between.
	 */
	public static final int solid_white_bg = 2131231999;
	public static final int system_message_read_bg = 2131232000;
	public static final int toolbar_bg = 2131232026;
	public static final int tooltip_frame_dark = 2131232027;
	public static final int tooltip_frame_light = 2131232028;
	/**
	 * video_enlarge repeats a name from DrawableIds, where it is 2131689584; here it is
	 * 2131232034. The video_ and view_ fields from here to the end run consecutively up to
	 * 2131232041, the largest value in this class.
	 */
	public static final int video_enlarge = 2131232034;
	public static final int video_lock = 2131232035;
	public static final int video_lock_open = 2131232036;
	public static final int video_shrink = 2131232037;
	public static final int view_degree = 2131232038;
	public static final int view_degree_empty = 2131232039;
	public static final int view_degree_full = 2131232040;
	public static final int view_progress_bg = 2131232041;
}
