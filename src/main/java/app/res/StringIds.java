/*
 * Declares a flat table of int identifiers for strings, with no methods and no instance state.
 * Most values are literal compile-time constants that are inlined wherever they are read. Three
 * fields are blank finals set in the static block. Those three are read from this class at run
 * time, and reading them triggers its initialization.
 */
package app.res;

/**
 * The names group by prefix (abc_, bw_, c3_, exo_, fr_, pickerview_, share_ and others). The
 * values rise in declaration order but are not contiguous, so code must never derive one
 * identifier from another by arithmetic.
 */
public final class StringIds {
    /**
     * This is the smallest value in the class, and the abc_ block that follows runs without gaps
     * up to 2131820570.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * This is a blank final given its value at 192, so it cannot appear in a switch case label,
     * unlike its neighbours. Its name differs from the next field's only by the trailing letter,
     * and the two hold distinct values, 2131820573 and 2131820572.
     */
    public static final int add_consult_guidee;
    /**
     * The value 2131820572 is followed by 2131820574 in app_menu. The identifier between them,
     * 2131820573, belongs to add_consult_guidee, which is assigned in the static block.
     */
    public static final int add_consult_guide = 2131820572;
    public static final int app_menu = 2131820574;
    public static final int app_name = 2131820575;
    public static final int appbar_scrolling_view_behavior = 2131820577;
    public static final int bottom_sheet_behavior = 2131820582;
    /**
     * The bw_ block has gaps: 2131820617, then 2131820621, then 2131820622. A missing number here
     * does not mean a field was dropped from this class.
     */
    public static final int bw_cancel = 2131820617;
    public static final int bw_checkpermisson = 2131820621;
    public static final int bw_confirm = 2131820622;
    public static final int bw_delete = 2131820625;
    public static final int bw_permisson_audio = 2131820634;
    public static final int bw_permisson_camera = 2131820635;
    public static final int bw_permisson_phone = 2131820636;
    public static final int bw_permisson_write = 2131820637;
    public static final int bw_remove = 2131820644;
    public static final int c3_consult_join_binded = 2131820678;
    public static final int c3_consult_join_group = 2131820679;
    public static final int character_counter_content_description = 2131820701;
    public static final int character_counter_pattern = 2131820702;
    public static final int check_install_permission = 2131820703;
    public static final int common_empty_msg = 2131820709;
    public static final int common_error_msg = 2131820710;
    public static final int common_loading_message = 2131820711;
    public static final int common_no_network_msg = 2131820712;
    public static final int copy = 2131820722;
    public static final int copy_success = 2131820723;
    public static final int en_name = 2131820782;
    /**
     * The exo_ identifiers run contiguously from 2131820786 to 2131820828.
     */
    public static final int exo_controls_fastforward_description = 2131820786;
    public static final int exo_controls_fullscreen_description = 2131820787;
    public static final int exo_controls_hide = 2131820788;
    public static final int exo_controls_next_description = 2131820789;
    public static final int exo_controls_pause_description = 2131820790;
    public static final int exo_controls_play_description = 2131820791;
    public static final int exo_controls_previous_description = 2131820792;
    public static final int exo_controls_repeat_all_description = 2131820793;
    public static final int exo_controls_repeat_off_description = 2131820794;
    public static final int exo_controls_repeat_one_description = 2131820795;
    public static final int exo_controls_rewind_description = 2131820796;
    public static final int exo_controls_show = 2131820797;
    public static final int exo_controls_shuffle_off_description = 2131820798;
    public static final int exo_controls_shuffle_on_description = 2131820799;
    public static final int exo_controls_stop_description = 2131820800;
    public static final int exo_controls_vr_description = 2131820801;
    public static final int exo_download_completed = 2131820802;
    public static final int exo_download_description = 2131820803;
    public static final int exo_download_downloading = 2131820804;
    public static final int exo_download_failed = 2131820805;
    public static final int exo_download_notification_channel_name = 2131820806;
    public static final int exo_download_removing = 2131820807;
    public static final int exo_item_list = 2131820808;
    public static final int exo_media_action_repeat_all_description = 2131820809;
    public static final int exo_media_action_repeat_off_description = 2131820810;
    public static final int exo_media_action_repeat_one_description = 2131820811;
    public static final int exo_track_bitrate = 2131820812;
    public static final int exo_track_mono = 2131820813;
    public static final int exo_track_resolution = 2131820814;
    public static final int exo_track_role_alternate = 2131820815;
    public static final int exo_track_role_closed_captions = 2131820816;
    public static final int exo_track_role_commentary = 2131820817;
    public static final int exo_track_role_supplementary = 2131820818;
    public static final int exo_track_selection_auto = 2131820819;
    public static final int exo_track_selection_none = 2131820820;
    public static final int exo_track_selection_title_audio = 2131820821;
    public static final int exo_track_selection_title_text = 2131820822;
    public static final int exo_track_selection_title_video = 2131820823;
    public static final int exo_track_stereo = 2131820824;
    public static final int exo_track_surround = 2131820825;
    public static final int exo_track_surround_5_point_1 = 2131820826;
    public static final int exo_track_surround_7_point_1 = 2131820827;
    public static final int exo_track_unknown = 2131820828;
    public static final int fab_transformation_scrim_behavior = 2131820829;
    public static final int fab_transformation_sheet_behavior = 2131820830;
    /**
     * The fr_ permission fields mirror the bw_ permission fields by suffix (audio, camera, phone,
     * write), but their values are unrelated. Choosing between the two families means choosing the
     * field, not offsetting a number.
     */
    public static final int fr_permisson_audio = 2131820838;
    public static final int fr_permisson_camera = 2131820839;
    public static final int fr_permisson_phone = 2131820840;
    /**
     * This is the only blank final among the fr_ fields. Its value, 2131820841, is set at 193 and
     * continues the run after fr_permisson_phone, 2131820840.
     */
    public static final int fr_permisson_write;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820844;
    public static final int load_end = 2131820859;
    public static final int load_failed = 2131820860;
    public static final int loading = 2131820861;
    public static final int mtrl_chip_close_icon_content_description = 2131820887;
    public static final int password_toggle_content_description = 2131820890;
    public static final int path_password_eye = 2131820891;
    public static final int path_password_eye_mask_strike_through = 2131820892;
    public static final int path_password_eye_mask_visible = 2131820893;
    public static final int path_password_strike_through = 2131820894;
    public static final int pickerview_cancel = 2131820900;
    public static final int pickerview_day = 2131820901;
    public static final int pickerview_hours = 2131820902;
    public static final int pickerview_minutes = 2131820903;
    public static final int pickerview_month = 2131820904;
    public static final int pickerview_seconds = 2131820905;
    public static final int pickerview_submit = 2131820906;
    public static final int pickerview_year = 2131820907;
    public static final int search_hint = 2131820973;
    public static final int search_menu_title = 2131820974;
    public static final int send_failed = 2131820976;
    public static final int send_succeed = 2131820977;
    public static final int share_award_complete = 2131820979;
    public static final int share_award_number = 2131820980;
    public static final int share_img_error_init = 2131820981;
    public static final int share_img_error_sdcard = 2131820982;
    public static final int share_img_progress_message = 2131820983;
    public static final int share_slogan_title = 2131820984;
    public static final int share_switch = 2131820985;
    /**
     * This name and share_wx_moments also exist in DrawableIds with different values. Passing one
     * class's field where the other's is expected compiles without error, because both are plain
     * int.
     */
    public static final int share_wx_friends = 2131820986;
    public static final int share_wx_moments = 2131820987;
    public static final int share_wx_uninstall = 2131820988;
    /**
     * The value jumps here from 2131820988 to 2131821195, which again shows that the identifiers
     * are sparse.
     */
    public static final int status_bar_notification_info_overflow = 2131821195;
    /**
     * This is a blank final assigned at 194, and its value is the largest in the class.
     */
    public static final int ug_permission_store;

    // assigned at class init, so not compile-time constants
    static {
        // Java runs static blocks in textual order after the field initializers. Each blank final
        // must be assigned exactly once here, or the class will not compile.
        add_consult_guidee = 2131820573;
        fr_permisson_write = 2131820841;
        ug_permission_store = 2131821206;
    }
}
