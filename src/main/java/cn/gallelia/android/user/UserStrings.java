/*
 * Maps each name to a fixed int id. Every field is a static final int, and the fields are declared
 * in strictly ascending numeric order from 2131820544 to 2131821217. Most fields carry their value
 * in the declaration, which makes them compile-time constants that javac copies into any class
 * reading them. The 31 fields declared without an initializer are blank finals set once in the
 * static block at the end, so readers load them from this class at run time, and the first such
 * read triggers class initialization. No field is ever reassigned, so the class holds no changing
 * state and needs no call order beyond that initialization.
 */
package cn.gallelia.android.user;

/**
 * Declared final, so it cannot be subclassed, and callers read the static fields directly without
 * an instance. A field initialized in its declaration is a compile-time constant, and its value is
 * copied into each calling class at compile time. Changing such a value therefore has no effect on
 * callers until they are recompiled. The blank finals assigned in the static block do not have
 * that limit.
 */
public final class UserStrings {
    /**
     * Ids in this first run step by exactly one: 27 fields on consecutive lines hold 2131820544
     * through 2131820570, since 2131820570 minus 2131820544 is 26. Each value is written out
     * literally, so adding or removing a field inside a run does not renumber its neighbours.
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
     * Numbering is not gap free. After 2131820571 here the next value is 2131820574, so 2131820572
     * and 2131820573 belong to no field in this class. An id therefore cannot be derived from a
     * neighbour by adding an offset; each must be read by its field name.
     */
    public static final int add_baby_skip = 2131820571;
    public static final int app_menu = 2131820574;
    public static final int app_name = 2131820575;
    public static final int appbar_scrolling_view_behavior = 2131820577;
    public static final int bind_agree = 2131820578;
    public static final int bind_dialog_msg = 2131820579;
    public static final int bind_refuse = 2131820580;
    /**
     * Another hole: 2131820581 is skipped before this field. The next field then jumps from
     * 2131820582 to 2131820593, leaving the ten values 2131820583 to 2131820592 with no field.
     */
    public static final int bottom_sheet_behavior = 2131820582;
    public static final int button_login_phone = 2131820593;
    public static final int button_login_wx = 2131820594;
    public static final int button_login_wx_init = 2131820595;
    /**
     * First of the blank finals: it has no initializer here, and the static block supplies its
     * value, 2131820611. Numerically it still falls between its neighbours, 2131820595 above and
     * 2131820612 below, so the ascending order holds across both kinds of field. Java requires
     * each blank static final to be assigned exactly once in a static initializer, so deleting its
     * assignment there, or adding a second one, is a compile error.
     */
    public static final int bw_add_baby_baby_index;
    public static final int bw_add_baby_info = 2131820612;
    public static final int bw_address = 2131820613;
    public static final int bw_bind_question;
    public static final int bw_bind_wechat = 2131820615;
    public static final int bw_bt_next = 2131820616;
    /**
     * Because this blank final is not a constant expression, it cannot serve as a case label in a
     * switch or as an annotation element value. Inline-initialized fields, such as the one two
     * lines below, can. Callers that branch on this id must compare it with if statements.
     */
    public static final int bw_cancel;
    public static final int bw_change;
    /**
     * The two fields above get 2131820617 and 2131820618 in the static block, while this field
     * carries 2131820619 inline. One contiguous run of ids is thus split between both kinds of
     * declaration, so the numbers alone do not tell which fields are constants.
     */
    public static final int bw_check_phone_info = 2131820619;
    public static final int bw_checkcode_tips;
    public static final int bw_checkpermisson = 2131820621;
    public static final int bw_confirm;
    public static final int bw_cs_bind;
    public static final int bw_cs_unavailable;
    public static final int bw_delete = 2131820625;
    public static final int bw_forget_pwd = 2131820626;
    public static final int bw_input_new_password = 2131820627;
    public static final int bw_input_verification_code = 2131820628;
    public static final int bw_login = 2131820629;
    /**
     * Reading this field from another class loads it at run time. If the class is not yet
     * initialized, that read first runs the static block, which sets all 31 blank finals together.
     * A read of an inline field such as bw_login_tips is resolved at compile time and initializes
     * nothing.
     */
    public static final int bw_login_cs_remark;
    public static final int bw_login_question;
    public static final int bw_login_tips = 2131820632;
    public static final int bw_new_pwd_info = 2131820633;
    public static final int bw_permisson_audio = 2131820634;
    public static final int bw_permisson_camera = 2131820635;
    public static final int bw_permisson_phone = 2131820636;
    public static final int bw_permisson_write = 2131820637;
    public static final int bw_pwd_tips = 2131820638;
    /**
     * Gap of two: the previous field holds 2131820638 and this one holds 2131820641, so 2131820639
     * and 2131820640 are unused here.
     */
    public static final int bw_re_pwd_tips = 2131820641;
    public static final int bw_register_question;
    public static final int bw_register_welcome = 2131820643;
    public static final int bw_remove;
    public static final int bw_reset_pwd = 2131820645;
    public static final int bw_reset_question = 2131820646;
    public static final int bw_send_checkcode = 2131820647;
    public static final int bw_set_new_pwd = 2131820648;
    public static final int bw_settings_devices;
    public static final int bw_settings_exit = 2131820650;
    public static final int bw_sure = 2131820651;
    public static final int bw_tel_digits = 2131820652;
    public static final int bw_tel_tips = 2131820653;
    public static final int bw_tv_reg = 2131820654;
    /**
     * These three blank finals get 2131820655, 2131820656 and 2131820657 in the static block. They
     * sit between the inline values 2131820654 and 2131820658, keeping a step of one through this
     * stretch.
     */
    public static final int bw_unbind_wechat_ok;
    public static final int bw_unbind_wechat_tips;
    public static final int bw_unbind_wechat_title;
    public static final int bw_unbound = 2131820658;
    public static final int bw_unchange;
    public static final int bw_unsetting = 2131820660;
    public static final int bw_user_bind_error = 2131820661;
    /**
     * Four consecutive blank finals, 2131820662 to 2131820665; their assignments in the static
     * block follow the same order as these declarations.
     */
    public static final int bw_user_binderror_tel;
    public static final int bw_user_binderror_tel_tips;
    public static final int bw_user_binderror_wx;
    public static final int bw_user_binderror_wx_tips;
    public static final int bw_user_city = 2131820666;
    public static final int bw_user_login_error = 2131820667;
    public static final int bw_user_name = 2131820668;
    public static final int bw_user_phone_info = 2131820669;
    public static final int bw_user_register_error = 2131820670;
    public static final int bw_user_reset_error = 2131820671;
    /**
     * Last blank final of this group, 2131820672. The next field starts at 2131820700, so the 27
     * values 2131820673 through 2131820699 have no field here.
     */
    public static final int bw_wxcs_bind_error;
    public static final int channel_wx_login = 2131820700;
    public static final int character_counter_content_description = 2131820701;
    public static final int character_counter_pattern = 2131820702;
    public static final int check_install_permission = 2131820703;
    /**
     * After 2131820703 above, values resume at 2131820709, leaving 2131820704 through 2131820708
     * unassigned. From here the run continues one by one to 2131820715.
     */
    public static final int common_empty_msg = 2131820709;
    public static final int common_error_msg = 2131820710;
    public static final int common_loading_message = 2131820711;
    public static final int common_no_network_msg = 2131820712;
    public static final int consent_clause = 2131820713;
    public static final int consent_private = 2131820714;
    public static final int consent_private_children = 2131820715;
    public static final int copy = 2131820722;
    public static final int copy_success = 2131820723;
    /**
     * The largest hole in the list: the previous field is 2131820723 and this one is 2131820782,
     * so the 58 values between them map to no field.
     */
    public static final int en_name = 2131820782;
    public static final int errcode_deny = 2131820783;
    public static final int errcode_unknown = 2131820784;
    public static final int errcode_unsupported = 2131820785;
    /**
     * From here, 43 fields on consecutive lines run without a break from 2131820786 to 2131820828
     * (2131820828 minus 2131820786 is 42). The run ends at the field before
     * fab_transformation_scrim_behavior.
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
     * The four fields from here hold 2131820838 to 2131820841 in a single run. The first and third
     * are inline constants and the second and fourth are blank finals set in the static block.
     * Only the first and third are folded into callers at compile time.
     */
    public static final int fr_permisson_audio = 2131820838;
    public static final int fr_permisson_camera;
    public static final int fr_permisson_phone = 2131820840;
    public static final int fr_permisson_write;
    /**
     * Jumps from 2131820841 to 2131820844, so 2131820842 and 2131820843 are unused.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820844;
    /**
     * Values jump from 2131820844 to 2131820859 here, then step by one to 2131820861 two lines
     * below.
     */
    public static final int load_end = 2131820859;
    public static final int load_failed = 2131820860;
    public static final int loading = 2131820861;
    /**
     * 2131820887 follows 2131820861, and the next field is 2131820890. From there, 18 fields run
     * without a break to 2131820907.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820887;
    public static final int password_toggle_content_description = 2131820890;
    public static final int path_password_eye = 2131820891;
    public static final int path_password_eye_mask_strike_through = 2131820892;
    public static final int path_password_eye_mask_visible = 2131820893;
    public static final int path_password_strike_through = 2131820894;
    public static final int phone_pwd_find = 2131820895;
    public static final int phone_pwd_reset = 2131820896;
    public static final int phone_register = 2131820897;
    public static final int phone_wx_bind = 2131820898;
    public static final int phonenumber_error = 2131820899;
    public static final int pickerview_cancel = 2131820900;
    public static final int pickerview_day = 2131820901;
    public static final int pickerview_hours = 2131820902;
    public static final int pickerview_minutes = 2131820903;
    public static final int pickerview_month = 2131820904;
    public static final int pickerview_seconds = 2131820905;
    public static final int pickerview_submit = 2131820906;
    public static final int pickerview_year = 2131820907;
    /**
     * After 2131820907 on the line above, numbering resumes at 2131820973, a gap of 65 values.
     */
    public static final int search_hint = 2131820973;
    public static final int search_menu_title = 2131820974;
    public static final int send_failed = 2131820976;
    public static final int send_succeed = 2131820977;
    /**
     * This skips 2131820978 after 2131820977 above. From here the values step by one into the long
     * run that follows.
     */
    public static final int share_award_complete = 2131820979;
    public static final int share_award_number = 2131820980;
    public static final int share_img_error_init = 2131820981;
    public static final int share_img_error_sdcard = 2131820982;
    public static final int share_img_progress_message = 2131820983;
    public static final int share_slogan_title = 2131820984;
    public static final int share_switch = 2131820985;
    public static final int share_wx_friends = 2131820986;
    public static final int share_wx_moments = 2131820987;
    public static final int share_wx_uninstall = 2131820988;
    /**
     * The longest contiguous run starts here: 205 fields, 2131820989 through 2131821193. Each is
     * exactly one above the field before it, since 205 strictly ascending integers spanning a
     * difference of 204 can only step by one.
     */
    public static final int sobot__is_null = 2131820989;
    public static final int sobot_after_consultation_to_evaluate_custome_service = 2131820990;
    public static final int sobot_already_save_to_picture = 2131820991;
    public static final int sobot_attach_take_pic = 2131820992;
    public static final int sobot_btn_cancle = 2131820993;
    public static final int sobot_btn_submit = 2131820994;
    public static final int sobot_btn_submit_text = 2131820995;
    public static final int sobot_button_send = 2131820996;
    public static final int sobot_can = 2131820997;
    public static final int sobot_cancle_conversation = 2131820998;
    public static final int sobot_cannot_open_file = 2131820999;
    public static final int sobot_char_length = 2131821000;
    public static final int sobot_chat_free_account_tip = 2131821001;
    public static final int sobot_chat_type_card = 2131821002;
    public static final int sobot_chat_type_goods = 2131821003;
    public static final int sobot_chat_type_other_msg = 2131821004;
    public static final int sobot_chat_type_rich_text = 2131821005;
    public static final int sobot_chat_type_voice = 2131821006;
    public static final int sobot_choice_business = 2131821007;
    public static final int sobot_choice_classification = 2131821008;
    public static final int sobot_choice_form_picture = 2131821009;
    public static final int sobot_choice_form_vedio = 2131821010;
    public static final int sobot_choose_file = 2131821011;
    public static final int sobot_clear_his_msg_describe = 2131821012;
    public static final int sobot_clear_his_msg_empty = 2131821013;
    public static final int sobot_clear_history_message = 2131821014;
    public static final int sobot_colse = 2131821015;
    public static final int sobot_completed = 2131821016;
    public static final int sobot_completed_the_evaluation = 2131821017;
    public static final int sobot_connecting_customer_service = 2131821018;
    public static final int sobot_conntype_in_connection = 2131821019;
    public static final int sobot_conntype_unconnected = 2131821020;
    public static final int sobot_consultation_list = 2131821021;
    public static final int sobot_count_down = 2131821022;
    public static final int sobot_created_1 = 2131821023;
    public static final int sobot_ctrl_copy = 2131821024;
    public static final int sobot_ctrl_v_success = 2131821025;
    public static final int sobot_cus_service = 2131821026;
    public static final int sobot_data_wrong_hint = 2131821027;
    public static final int sobot_delete = 2131821028;
    public static final int sobot_delete_dialogue = 2131821029;
    public static final int sobot_dialogue_finish = 2131821030;
    public static final int sobot_did_not_get_picture_path = 2131821031;
    public static final int sobot_ding_cai_dislike = 2131821032;
    public static final int sobot_ding_cai_like = 2131821033;
    public static final int sobot_ding_cai_sessionoff = 2131821034;
    public static final int sobot_do_you_delete_picture = 2131821035;
    public static final int sobot_do_you_delete_video = 2131821036;
    public static final int sobot_edittext_hint = 2131821037;
    public static final int sobot_email = 2131821038;
    public static final int sobot_email_dialog_hint = 2131821039;
    public static final int sobot_email_no_empty = 2131821040;
    public static final int sobot_empty_data = 2131821041;
    public static final int sobot_evaluate_no = 2131821042;
    public static final int sobot_evaluate_yes = 2131821043;
    public static final int sobot_evaluate_zero_score_des = 2131821044;
    public static final int sobot_evaluation_completed_exit = 2131821045;
    public static final int sobot_file_download = 2131821046;
    public static final int sobot_file_downloading = 2131821047;
    public static final int sobot_file_lt_8M = 2131821048;
    public static final int sobot_file_open = 2131821049;
    public static final int sobot_file_open_decribe = 2131821050;
    public static final int sobot_file_preview = 2131821051;
    public static final int sobot_file_size = 2131821052;
    public static final int sobot_file_upload_failed = 2131821053;
    public static final int sobot_files_selected = 2131821054;
    public static final int sobot_go_setting = 2131821055;
    public static final int sobot_great_satisfaction = 2131821056;
    public static final int sobot_help_center_no_data = 2131821057;
    public static final int sobot_help_center_no_data_describe = 2131821058;
    public static final int sobot_help_center_online_service = 2131821059;
    public static final int sobot_help_center_title = 2131821060;
    public static final int sobot_how_goods = 2131821061;
    public static final int sobot_in_line = 2131821062;
    public static final int sobot_input_type_err = 2131821063;
    public static final int sobot_internal_memory = 2131821064;
    public static final int sobot_last_page = 2131821065;
    public static final int sobot_leaveMsg_create_complete = 2131821066;
    public static final int sobot_leaveMsg_create_success_des = 2131821067;
    public static final int sobot_leaveMsg_to_ticket = 2131821068;
    public static final int sobot_leavemsg_error_tip = 2131821069;
    public static final int sobot_leavemsg_success_tip = 2131821070;
    public static final int sobot_leavemsg_title = 2131821071;
    public static final int sobot_line_transfinite_def_hint = 2131821072;
    public static final int sobot_loading = 2131821073;
    public static final int sobot_location = 2131821074;
    public static final int sobot_message_details = 2131821075;
    public static final int sobot_message_record = 2131821076;
    public static final int sobot_money_format = 2131821077;
    public static final int sobot_money_trading_tip = 2131821078;
    public static final int sobot_move_up_to_cancel = 2131821079;
    public static final int sobot_my_reply = 2131821080;
    public static final int sobot_my_service_comment = 2131821081;
    public static final int sobot_net_work_err = 2131821082;
    public static final int sobot_network_unavailable = 2131821083;
    public static final int sobot_new_msg = 2131821084;
    public static final int sobot_new_ticket_info = 2131821085;
    public static final int sobot_new_ticket_info_update = 2131821086;
    public static final int sobot_no_access = 2131821087;
    public static final int sobot_no_camera_permission = 2131821088;
    public static final int sobot_no_content = 2131821089;
    public static final int sobot_no_permission_text = 2131821090;
    public static final int sobot_no_read = 2131821091;
    public static final int sobot_no_record_audio_permission = 2131821092;
    public static final int sobot_no_voice_permission = 2131821093;
    public static final int sobot_no_write_external_storage_permission = 2131821094;
    public static final int sobot_not_find_pic = 2131821095;
    public static final int sobot_not_open_album = 2131821096;
    public static final int sobot_not_open_map = 2131821097;
    public static final int sobot_nothing = 2131821098;
    public static final int sobot_notice_collapse = 2131821099;
    public static final int sobot_notice_expand = 2131821100;
    public static final int sobot_notification_name = 2131821101;
    public static final int sobot_notification_tip_title = 2131821102;
    public static final int sobot_number_english_china = 2131821103;
    public static final int sobot_only_can_write = 2131821104;
    public static final int sobot_optional = 2131821105;
    public static final int sobot_order_code_lable = 2131821106;
    public static final int sobot_order_status_1 = 2131821107;
    public static final int sobot_order_status_2 = 2131821108;
    public static final int sobot_order_status_3 = 2131821109;
    public static final int sobot_order_status_4 = 2131821110;
    public static final int sobot_order_status_6 = 2131821111;
    public static final int sobot_order_status_7 = 2131821112;
    public static final int sobot_order_status_lable = 2131821113;
    public static final int sobot_order_time_lable = 2131821114;
    public static final int sobot_order_total_money = 2131821115;
    public static final int sobot_outline_leavemsg = 2131821116;
    public static final int sobot_outline_leverByManager = 2131821117;
    public static final int sobot_outline_openNewWindows = 2131821118;
    public static final int sobot_phone = 2131821119;
    public static final int sobot_phone_no_empty = 2131821120;
    public static final int sobot_pic_select_again = 2131821121;
    public static final int sobot_pic_type_error = 2131821122;
    public static final int sobot_please_comment = 2131821123;
    public static final int sobot_please_evaluate = 2131821124;
    public static final int sobot_please_evaluate_this_service = 2131821125;
    public static final int sobot_please_input = 2131821126;
    public static final int sobot_please_input_reply_hint = 2131821127;
    public static final int sobot_please_input_reply_no_empty = 2131821128;
    public static final int sobot_please_leave_a_message = 2131821129;
    public static final int sobot_please_load = 2131821130;
    public static final int sobot_press_say = 2131821131;
    public static final int sobot_preview_see = 2131821132;
    public static final int sobot_previous_page = 2131821133;
    public static final int sobot_problem_description = 2131821134;
    public static final int sobot_problem_detail_title = 2131821135;
    public static final int sobot_problem_types = 2131821136;
    public static final int sobot_processing = 2131821137;
    public static final int sobot_question = 2131821138;
    public static final int sobot_rating_dec = 2131821139;
    public static final int sobot_rating_score = 2131821140;
    public static final int sobot_receive_new_message = 2131821141;
    public static final int sobot_release_to_cancel = 2131821142;
    public static final int sobot_reply = 2131821143;
    public static final int sobot_required = 2131821144;
    public static final int sobot_resendmsg = 2131821145;
    public static final int sobot_restart_talk = 2131821146;
    public static final int sobot_retracted_msg_tip_end = 2131821147;
    public static final int sobot_reunicon = 2131821148;
    public static final int sobot_robot_auto_transfer_tip = 2131821149;
    public static final int sobot_robot_customer_service_evaluation = 2131821150;
    public static final int sobot_robot_voice_hint = 2131821151;
    public static final int sobot_save_err = 2131821152;
    public static final int sobot_save_err_pic = 2131821153;
    public static final int sobot_save_err_sd_card = 2131821154;
    public static final int sobot_save_error_file = 2131821155;
    public static final int sobot_save_pic = 2131821156;
    public static final int sobot_scan_qr_code = 2131821157;
    public static final int sobot_sdcard_does_not_exist = 2131821158;
    public static final int sobot_search = 2131821159;
    public static final int sobot_see_detail = 2131821160;
    public static final int sobot_send_cus_service = 2131821161;
    public static final int sobot_server_request_wrong = 2131821162;
    public static final int sobot_service_accept_end = 2131821163;
    public static final int sobot_service_accept_start = 2131821164;
    public static final int sobot_str_bottom_message = 2131821165;
    public static final int sobot_str_bottom_satisfaction = 2131821166;
    public static final int sobot_suggestions_are_required = 2131821167;
    public static final int sobot_switch = 2131821168;
    public static final int sobot_switch_business = 2131821169;
    public static final int sobot_switch_robot_title = 2131821170;
    public static final int sobot_switch_robot_title_2 = 2131821171;
    public static final int sobot_tap_hold_camera = 2131821172;
    public static final int sobot_temporarily_not_evaluation = 2131821173;
    public static final int sobot_temporary_leave = 2131821174;
    public static final int sobot_thank_dialog_hint = 2131821175;
    public static final int sobot_the_label_is_required = 2131821176;
    public static final int sobot_title = 2131821177;
    public static final int sobot_title_date = 2131821178;
    public static final int sobot_title_time = 2131821179;
    public static final int sobot_transfer_to_customer_service = 2131821180;
    public static final int sobot_try_again = 2131821181;
    public static final int sobot_unable_to_evaluate = 2131821182;
    public static final int sobot_unable_transfer_to_customer_service = 2131821183;
    public static final int sobot_up_send = 2131821184;
    public static final int sobot_upload = 2131821185;
    public static final int sobot_upload_video = 2131821186;
    public static final int sobot_upload_vodie_length = 2131821187;
    public static final int sobot_ver_code = 2131821188;
    public static final int sobot_voiceTooLong = 2131821189;
    public static final int sobot_voice_file_error = 2131821190;
    public static final int sobot_voice_time_short = 2131821191;
    public static final int sobot_wait_full = 2131821192;
    public static final int sobot_will_end_conversation = 2131821193;
    /**
     * The run ends at 2131821193 on the line above. This field skips 2131821194, and the next
     * field jumps again, from 2131821195 to 2131821204.
     */
    public static final int status_bar_notification_info_overflow = 2131821195;
    /**
     * This and the next field hold 2131821204 and 2131821205. The values 2131821206 to 2131821209
     * that follow have no field.
     */
    public static final int traincamp_login_tip = 2131821204;
    public static final int traincamp_register = 2131821205;
    /**
     * The final seven blank finals get 2131821210 through 2131821216 in the static block. They
     * lead into the inline 2131821217 on the last field.
     */
    public static final int wx_bind_error_course;
    public static final int wx_bind_tips;
    public static final int wx_subscribe_message_action;
    public static final int wx_subscribe_message_action_open;
    public static final int wx_subscribe_message_desc;
    public static final int wx_subscribe_message_desc_open;
    public static final int wx_unbind_tips;
    /**
     * Last and largest id, 2131821217. The 417 fields of the class spread over the 674 values from
     * 2131820544 to 2131821217, with the gaps noted above holding no field.
     */
    public static final int wx_uninstall = 2131821217;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // Runs once, during class initialization, before another class can see any field assigned
        // here; a thread that reaches the class while it is being initialized waits until this
        // block finishes. Each of the 31 assignments matches one declaration without an
        // initializer above, in declaration order. Because these fields are not inlined into
        // callers, changing a value here takes effect for other classes without recompiling them.
        bw_add_baby_baby_index = 2131820611;
        bw_bind_question = 2131820614;
        bw_cancel = 2131820617;
        bw_change = 2131820618;
        bw_checkcode_tips = 2131820620;
        bw_confirm = 2131820622;
        bw_cs_bind = 2131820623;
        bw_cs_unavailable = 2131820624;
        bw_login_cs_remark = 2131820630;
        bw_login_question = 2131820631;
        bw_register_question = 2131820642;
        bw_remove = 2131820644;
        bw_settings_devices = 2131820649;
        bw_unbind_wechat_ok = 2131820655;
        bw_unbind_wechat_tips = 2131820656;
        bw_unbind_wechat_title = 2131820657;
        bw_unchange = 2131820659;
        bw_user_binderror_tel = 2131820662;
        bw_user_binderror_tel_tips = 2131820663;
        bw_user_binderror_wx = 2131820664;
        bw_user_binderror_wx_tips = 2131820665;
        bw_wxcs_bind_error = 2131820672;
        // Only two fr_ fields are assigned here. Their inline partners, fr_permisson_audio and
        // fr_permisson_phone, hold the values on either side, 2131820838 and 2131820840.
        fr_permisson_camera = 2131820839;
        fr_permisson_write = 2131820841;
        // These seven values step by one from 2131821210 to 2131821216. The inline field declared
        // after the wx group continues the run at 2131821217.
        wx_bind_error_course = 2131821210;
        wx_bind_tips = 2131821211;
        wx_subscribe_message_action = 2131821212;
        wx_subscribe_message_action_open = 2131821213;
        wx_subscribe_message_desc = 2131821214;
        wx_subscribe_message_desc_open = 2131821215;
        wx_unbind_tips = 2131821216;
    }
}
