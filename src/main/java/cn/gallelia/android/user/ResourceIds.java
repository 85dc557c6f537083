/*
 * Maps names to fixed int values, held as public static final fields with no methods or instance
 * state. Most fields get their value inline. Seven are declared without one and are set in the
 * static initializer below, which runs once when the class is first initialized.
 */
package cn.gallelia.android.user;

/**
 * The class is final and every member is static, so callers read the values through the class
 * name.
 */
public final class ResourceIds {
    /**
     * Inline values like this one are compile-time constants, so the compiler copies them into any
     * code that reads them, and changing one here means recompiling those callers.
     */
    public static final int baby_edit_boy = 2131689472;
    public static final int baby_edit_boy_select = 2131689473;
    public static final int baby_edit_girl = 2131689474;
    public static final int baby_edit_girl_select = 2131689475;
    public static final int baby_edit_pregnant = 2131689476;
    public static final int baby_edit_pregnant_select = 2131689477;
    public static final int bg_assist_logo = 2131689478;
    public static final int bg_assist_logo_white = 2131689479;
    public static final int bt_device_remove = 2131689480;
    /**
     * Blank final, assigned only in the static block. It is not a compile-time constant, so
     * readers fetch the field at run time, and the first such read initializes the class.
     */
    public static final int bw_add_baby_avatar;
    public static final int bw_dialog_wechat_subscribe_message_img = 2131689485;
    public static final int bw_dialog_wechat_subscribe_message_title = 2131689486;
    public static final int bw_ic_clear = 2131689488;
    public static final int bw_ic_close_black;
    public static final int bw_ic_close_x = 2131689490;
    public static final int bw_ic_eye_closed;
    public static final int bw_ic_eye_open;
    public static final int bw_ic_recommend_placeholder_circle;
    public static final int bw_ic_recommend_placeholder_land = 2131689494;
    public static final int bw_ic_recommend_placeholder_portrait = 2131689495;
    public static final int bw_ic_recommend_placeholder_square = 2131689496;
    public static final int course_clock_in_close_btn = 2131689497;
    /**
     * Values rise in name order but with gaps, so nothing here can rely on them being contiguous:
     * course_clock_in_close_btn is 2131689497 and this one is 2131689543.
     */
    public static final int exo_ic_replay = 2131689543;
    public static final int guide_danny = 2131689544;
    public static final int ic_add_user_avatar;
    public static final int ic_close_black_24dp = 2131689546;
    public static final int ic_empty = 2131689547;
    public static final int ic_home_logo;
    public static final int ic_launcher = 2131689549;
    public static final int ic_launcher_share = 2131689550;
    public static final int ic_lesson_video_pause = 2131689554;
    public static final int ic_login_phone = 2131689555;
    public static final int ic_login_wechat = 2131689556;
    public static final int ic_net_error = 2131689557;
    public static final int ic_parentlock_danny = 2131689558;
    public static final int ic_pause_black_24dp = 2131689559;
    public static final int ic_placeholder = 2131689560;
    public static final int ic_play_arrow_black_24dp = 2131689561;
    public static final int ic_playview_pause = 2131689564;
    public static final int ic_playview_play = 2131689565;
    public static final int ic_reg_checkcode = 2131689566;
    public static final int ic_reg_phone = 2131689567;
    public static final int ic_reg_pwd = 2131689568;
    public static final int ic_right_arrow_white = 2131689569;
    public static final int ic_skip_next_black_24dp = 2131689570;
    public static final int ic_skip_previous_black_24dp = 2131689571;
    public static final int ic_stat_music_notify_icon = 2131689572;
    public static final int ic_wechat_login = 2131689573;
    public static final int ic_wx_login_avatar = 2131689574;
    public static final int ic_wx_login_hand = 2131689575;
    public static final int ic_x_close = 2131689576;
    public static final int share_award = 2131689578;
    public static final int share_award_disable = 2131689579;
    public static final int share_wx_friends = 2131689580;
    public static final int share_wx_moments = 2131689581;
    public static final int sms_check_code = 2131689582;
    public static final int video_back = 2131689583;
    public static final int video_enlarge = 2131689584;

    static {
        // Java requires each blank final to be assigned exactly once here, or compilation fails,
        // so any new field declared without a value needs a line in this block.
        bw_add_baby_avatar = 2131689484;
        bw_ic_close_black = 2131689489;
        bw_ic_eye_closed = 2131689491;
        bw_ic_eye_open = 2131689492;
        bw_ic_recommend_placeholder_circle = 2131689493;
        ic_add_user_avatar = 2131689545;
        // The order of these assignments has no effect, since none of them reads another field.
        ic_home_logo = 2131689548;
    }
}
