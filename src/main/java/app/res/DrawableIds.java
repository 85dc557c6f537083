/*
 * Declares a table of int identifiers for drawables that other code passes around instead of
 * naming the images directly. Four fields copy their values from R.drawable, one gets its value in
 * the static block, and the rest are literal ints.
 */
package app.res;

import app.resources.R;

/**
 * Every field is static, so the class holds no per-instance state and callers read the identifiers
 * through the class name.
 */
public final class DrawableIds {
    /**
     * This is a blank final, so Java requires the static block below to assign it exactly once
     * before class initialization ends. Unlike the literal fields, it cannot be used as a switch
     * case label.
     */
    public static final int bw_ic_close_black;
    /**
     * This copies whatever R.drawable holds when this class initializes. It is a compile-time
     * constant only if the R field is one.
     */
    public static final int add_consult = R.drawable.add_consult;
    public static final int c3_ic_consult_alert_head = R.drawable.c3_ic_consult_alert_head;
    public static final int c3_ic_consult_exit_head = R.drawable.c3_ic_consult_exit_head;
    public static final int ug_qr_service_gallelia = R.drawable.ug_qr_service_gallelia;
    /**
     * Literal finals are compile-time constants, which the compiler inlines into every class that
     * reads them. After a value changes here, the callers must be recompiled to see it. Reading
     * one of these fields does not trigger initialization of this class.
     */
    public static final int bw_ic_recommend_placeholder_circle = 2131689493;
    public static final int bw_ic_recommend_placeholder_land = 2131689494;
    public static final int bw_ic_recommend_placeholder_portrait = 2131689495;
    public static final int bw_ic_recommend_placeholder_square = 2131689496;
    public static final int exo_ic_replay = 2131689543;
    public static final int guide_danny = 2131689544;
    public static final int ic_close_black_24dp = 2131689546;
    public static final int ic_empty = 2131689547;
    public static final int ic_home_logo = 2131689548;
    public static final int ic_launcher = 2131689549;
    public static final int ic_launcher_share = 2131689550;
    public static final int ic_lesson_video_pause = 2131689554;
    public static final int ic_net_error = 2131689557;
    public static final int ic_parentlock_danny = 2131689558;
    public static final int ic_pause_black_24dp = 2131689559;
    public static final int ic_placeholder = 2131689560;
    public static final int ic_play_arrow_black_24dp = 2131689561;
    public static final int ic_playview_pause = 2131689564;
    public static final int ic_playview_play = 2131689565;
    public static final int ic_right_arrow_white = 2131689569;
    public static final int ic_skip_next_black_24dp = 2131689570;
    public static final int ic_skip_previous_black_24dp = 2131689571;
    public static final int ic_stat_music_notify_icon = 2131689572;
    public static final int ic_x_close = 2131689576;
    public static final int share_award = 2131689578;
    public static final int share_award_disable = 2131689579;
    /**
     * StringIds also declares share_wx_friends and share_wx_moments with different values. A
     * static import of both classes would make these names clash, so callers must qualify them.
     */
    public static final int share_wx_friends = 2131689580;
    public static final int share_wx_moments = 2131689581;
    public static final int video_back = 2131689583;
    public static final int video_enlarge = 2131689584;

    // assigned at class init, so not a compile-time constant
    static {
        // Reading this field from another class triggers initialization of this class. Until that
        // initialization runs, the field cannot be observed with its assigned value.
        bw_ic_close_black = 2131689489;
    }
}
