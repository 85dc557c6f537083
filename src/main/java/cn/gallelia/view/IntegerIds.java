/*
 * Holds named int constants with no methods or instance state; values rise strictly in declaration
 * order from 2131427328 to 2131427359, with gaps, so each is distinct. badge_default_start_x_ratio
 * and grade_default_num are set in the static initializer and are not compile-time constants,
 * while the other fields are copied into callers when they compile.
 */
package cn.gallelia.view;

public final class IntegerIds {

    /**
     * The WeakerAccess suppression covers only the first eleven fields; the six from
     * mtrl_btn_anim_delay_ms down carry none.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int abc_config_activityDefaultDur = 2131427328;
    @SuppressWarnings("WeakerAccess")
    public static final int abc_config_activityShortDur = 2131427329;
    @SuppressWarnings("WeakerAccess")
    public static final int app_bar_elevation_anim_duration = 2131427332;
    @SuppressWarnings("WeakerAccess")
    public static final int badge_default_start_x_ratio;
    @SuppressWarnings("WeakerAccess")
    public static final int bottom_sheet_slide_duration = 2131427334;
    @SuppressWarnings("WeakerAccess")
    public static final int cancel_button_image_alpha = 2131427335;
    @SuppressWarnings("WeakerAccess")
    public static final int config_tooltipAnimTime = 2131427336;
    @SuppressWarnings("WeakerAccess")
    public static final int design_snackbar_text_max_lines = 2131427342;
    @SuppressWarnings("WeakerAccess")
    public static final int design_tab_indicator_anim_duration_ms = 2131427343;
    @SuppressWarnings("WeakerAccess")
    public static final int grade_default_num;
    @SuppressWarnings("WeakerAccess")
    public static final int hide_password_duration = 2131427348;
    public static final int mtrl_btn_anim_delay_ms = 2131427350;
    public static final int mtrl_btn_anim_duration_ms = 2131427351;
    public static final int mtrl_chip_anim_duration = 2131427352;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427353;
    public static final int show_password_duration = 2131427354;
    public static final int status_bar_notification_info_maxnum = 2131427359;

    static {
        // Since these two are assigned here, callers read them at run time, so a new value reaches
        // callers without recompiling them.
        badge_default_start_x_ratio = 2131427333;
        grade_default_num = 2131427347;
    }
}
