/*
 * Holds int constants for drawable entries under 0x7f08, from 0x7f080007 up to 0x7f080525. Values
 * rise strictly in declaration order, so no two fields share a value, and there are many jumps
 * between runs. Only bw_action_divider is left without an initializer and set in the static block.
 * Every other field is a compile-time constant that javac inlines into referencing code, so a
 * changed value only reaches callers after they are recompiled.
 */
package app.resources;

public final class DrawableRes2 {

  /**
   * This is the lowest value here. It starts a run of 86 consecutive values that ends with
   * abc_vector_test at 0x7f08005c.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  /**
   * The numeric suffixes are plain parts of the names, and the two fields simply take the adjacent
   * values 0x7f08000c and 0x7f08000d.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  public static final int abc_vector_test = 0x7f08005c;

  /**
   * Values jump here from 0x7f08005c to 0x7f080067. avd_hide_password, avd_show_password and
   * base_list_selector take 0x67 to 0x69.
   */
  public static final int avd_hide_password = 0x7f080067;

  public static final int avd_show_password = 0x7f080068;

  public static final int base_list_selector = 0x7f080069;

  /**
   * From here the values spread out: 0x7f080076, 0x7d, 0x89 and 0x8d, then short runs such as 0x95
   * to 0x97 and 0xa2 to 0xa5.
   */
  public static final int bg_copy = 0x7f080076;

  public static final int bg_countdown = 0x7f08007d;

  public static final int bg_dialog = 0x7f080089;

  public static final int bg_flex_toast = 0x7f08008d;

  public static final int bg_parentlock_answer = 0x7f080095;

  public static final int bg_parentlock_number = 0x7f080096;

  public static final int bg_parentlock_panel = 0x7f080097;

  public static final int bg_radio_item_click = 0x7f08009d;

  public static final int bg_share_award = 0x7f0800a2;

  public static final int bg_share_award_disable = 0x7f0800a3;

  public static final int bg_simple_panel = 0x7f0800a4;

  public static final int bg_skeleton_circle = 0x7f0800a5;

  /**
   * The values 0x7f0800a6 and 0x7f0800a7 are skipped between the two skeleton fields.
   */
  public static final int bg_skeleton_rounded = 0x7f0800a8;

  public static final int bg_slogan = 0x7f0800a9;

  public static final int bg_slogan_panel = 0x7f0800aa;

  public static final int bg_slogan_success = 0x7f0800ab;

  public static final int bt_slogan_close = 0x7f0800b6;

  public static final int bt_slogan_switch = 0x7f0800b7;

  /**
   * Eight consecutive values, 0x7f0800bc to 0x7f0800c3, cover these checkbox and radio fields.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800bc;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800bd;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800be;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800bf;

  public static final int btn_radio_off_mtrl = 0x7f0800c0;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c1;

  public static final int btn_radio_on_mtrl = 0x7f0800c2;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800c3;

  /**
   * This is the only field in the class without an initializer. Its value, 0x7f0800c6, is set in
   * the static block and lies between 0xc3 above and 0xc8 below, so declaration order still
   * matches value order. It is not a constant expression, so it is read at run time and cannot be
   * a switch case label.
   */
  public static final int bw_action_divider;

  public static final int bw_bg_dialog = 0x7f0800c8;

  public static final int bw_divider_linear = 0x7f0800d4;

  public static final int bw_lesson_guide_left = 0x7f0800dd;

  public static final int bw_lesson_guide_right = 0x7f0800de;

  public static final int bw_lesson_set_guide_know = 0x7f0800df;

  public static final int bw_music_lesson_guide_bg = 0x7f0800e0;

  /**
   * This is the largest jump so far, from 0x7f0800e0 to 0x7f08014c, and the next field skips
   * 0x14d.
   */
  public static final int c3_bt_mux_cancel = 0x7f08014c;

  public static final int c3_bt_mux_save = 0x7f08014e;

  public static final int color_cursor_white = 0x7f08029f;

  /**
   * Seven consecutive values, 0x7f0802aa to 0x7f0802b0, run through dialog_action_divider.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0802aa;

  public static final int design_fab_background = 0x7f0802ab;

  public static final int design_ic_visibility = 0x7f0802ac;

  public static final int design_ic_visibility_off = 0x7f0802ad;

  public static final int design_password_eye = 0x7f0802ae;

  public static final int design_snackbar_background = 0x7f0802af;

  public static final int dialog_action_divider = 0x7f0802b0;

  /**
   * This starts the longest later run: 43 consecutive values from 0x7f0802c6 to 0x7f0802f0, ending
   * at exo_notification_stop.
   */
  public static final int exo_bg_video_replay = 0x7f0802c6;

  public static final int exo_controls_fastforward = 0x7f0802c7;

  public static final int exo_controls_fullscreen_enter = 0x7f0802c8;

  public static final int exo_controls_fullscreen_exit = 0x7f0802c9;

  public static final int exo_controls_next = 0x7f0802ca;

  public static final int exo_controls_pause = 0x7f0802cb;

  public static final int exo_controls_play = 0x7f0802cc;

  public static final int exo_controls_previous = 0x7f0802cd;

  public static final int exo_controls_repeat_all = 0x7f0802ce;

  public static final int exo_controls_repeat_off = 0x7f0802cf;

  public static final int exo_controls_repeat_one = 0x7f0802d0;

  public static final int exo_controls_rewind = 0x7f0802d1;

  public static final int exo_controls_shuffle_off = 0x7f0802d2;

  public static final int exo_controls_shuffle_on = 0x7f0802d3;

  public static final int exo_controls_vr = 0x7f0802d4;

  public static final int exo_edit_mode_logo = 0x7f0802d5;

  public static final int exo_icon_circular_play = 0x7f0802d6;

  public static final int exo_icon_fastforward = 0x7f0802d7;

  public static final int exo_icon_fullscreen_enter = 0x7f0802d8;

  public static final int exo_icon_fullscreen_exit = 0x7f0802d9;

  public static final int exo_icon_next = 0x7f0802da;

  public static final int exo_icon_pause = 0x7f0802db;

  public static final int exo_icon_play = 0x7f0802dc;

  public static final int exo_icon_previous = 0x7f0802dd;

  public static final int exo_icon_repeat_all = 0x7f0802de;

  public static final int exo_icon_repeat_off = 0x7f0802df;

  public static final int exo_icon_repeat_one = 0x7f0802e0;

  public static final int exo_icon_rewind = 0x7f0802e1;

  public static final int exo_icon_shuffle_off = 0x7f0802e2;

  public static final int exo_icon_shuffle_on = 0x7f0802e3;

  public static final int exo_icon_stop = 0x7f0802e4;

  public static final int exo_icon_vr = 0x7f0802e5;

  public static final int exo_media_action_repeat_all = 0x7f0802e6;

  public static final int exo_media_action_repeat_off = 0x7f0802e7;

  public static final int exo_media_action_repeat_one = 0x7f0802e8;

  public static final int exo_notification_fastforward = 0x7f0802e9;

  public static final int exo_notification_next = 0x7f0802ea;

  public static final int exo_notification_pause = 0x7f0802eb;

  public static final int exo_notification_play = 0x7f0802ec;

  public static final int exo_notification_previous = 0x7f0802ed;

  public static final int exo_notification_rewind = 0x7f0802ee;

  public static final int exo_notification_small_icon = 0x7f0802ef;

  public static final int exo_notification_stop = 0x7f0802f0;

  /**
   * Seven consecutive values, 0x7f08035b to 0x7f080361.
   */
  public static final int ic_action_action_search = 0x7f08035b;

  public static final int ic_action_navigation_arrow_back = 0x7f08035c;

  public static final int ic_action_navigation_arrow_back_inverted = 0x7f08035d;

  public static final int ic_action_navigation_close = 0x7f08035e;

  public static final int ic_action_navigation_close_inverted = 0x7f08035f;

  public static final int ic_action_voice_search = 0x7f080360;

  public static final int ic_action_voice_search_inverted = 0x7f080361;

  public static final int ic_brightness_6_white_48px = 0x7f08036c;

  public static final int ic_countdown_number = 0x7f08037f;

  public static final int ic_discovery_avatar_placeholder = 0x7f080398;

  /**
   * Four consecutive values, 0x7f08039e to 0x7f0803a1.
   */
  public static final int ic_eye_care_danny = 0x7f08039e;

  public static final int ic_eye_care_music = 0x7f08039f;

  public static final int ic_eye_care_music_pause = 0x7f0803a0;

  public static final int ic_eye_care_music_play = 0x7f0803a1;

  /**
   * Three consecutive values, 0x7f0803ac to 0x7f0803ae.
   */
  public static final int ic_mtrl_chip_checked_black = 0x7f0803ac;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0803ad;

  public static final int ic_mtrl_chip_close_circle = 0x7f0803ae;

  public static final int ic_suggestion = 0x7f0803ba;

  /**
   * The run 0x7f0803c7 to 0x7f0803ca spans this field, the two volume fields and icon_btn_white.
   */
  public static final int ic_video_lock = 0x7f0803c7;

  public static final int ic_volume_off_white_48px = 0x7f0803c8;

  public static final int ic_volume_up_white_48px = 0x7f0803c9;

  public static final int icon_btn_white = 0x7f0803ca;

  public static final int iv_full_screen_bg = 0x7f0803cd;

  public static final int list_divider = 0x7f0803e3;

  /**
   * This starts a run of 15 values, 0x7f0803e6 to 0x7f0803f4, ending at
   * notify_panel_notification_icon_bg.
   */
  public static final int mtrl_snackbar_background = 0x7f0803e6;

  public static final int mtrl_tabs_default_indicator = 0x7f0803e7;

  public static final int navigation_empty_icon = 0x7f0803e8;

  public static final int notification_action_background = 0x7f0803e9;

  public static final int notification_bg = 0x7f0803ea;

  public static final int notification_bg_low = 0x7f0803eb;

  public static final int notification_bg_low_normal = 0x7f0803ec;

  public static final int notification_bg_low_pressed = 0x7f0803ed;

  public static final int notification_bg_normal = 0x7f0803ee;

  public static final int notification_bg_normal_pressed = 0x7f0803ef;

  public static final int notification_icon_background = 0x7f0803f0;

  public static final int notification_template_icon_bg = 0x7f0803f1;

  public static final int notification_template_icon_low_bg = 0x7f0803f2;

  public static final int notification_tile_bg = 0x7f0803f3;

  public static final int notify_panel_notification_icon_bg = 0x7f0803f4;

  /**
   * 0x7f0803f9 to 0x7f0803fb follow, then 0x3fe and 0x3ff after a skip of two.
   */
  public static final int sample_footer_loading = 0x7f0803f9;

  public static final int sample_footer_loading_progress = 0x7f0803fa;

  public static final int selector_pickerview_btn = 0x7f0803fb;

  public static final int simple_video_dialog_progress = 0x7f0803fe;

  public static final int simple_video_dialog_progress_bg = 0x7f0803ff;

  /**
   * Values jump here from 0x7f0803ff to 0x7f0804ff, exactly 0x100 further on.
   * system_message_read_bg follows directly at 0x7f080500.
   */
  public static final int solid_white_bg = 0x7f0804ff;

  public static final int system_message_read_bg = 0x7f080500;

  /**
   * Three consecutive values, 0x7f08051a to 0x7f08051c.
   */
  public static final int toolbar_bg = 0x7f08051a;

  public static final int tooltip_frame_dark = 0x7f08051b;

  public static final int tooltip_frame_light = 0x7f08051c;

  /**
   * The last four values, 0x7f080522 to 0x7f080525, are the highest in this class.
   */
  public static final int video_enlarge = 0x7f080522;

  public static final int video_lock = 0x7f080523;

  public static final int video_lock_open = 0x7f080524;

  public static final int video_shrink = 0x7f080525;

  static {
    // This is the only assignment in the static initializer. Without it, the blank final stays
    // unassigned and the class does not compile.
    bw_action_divider = 0x7f0800c6;
  }
}
