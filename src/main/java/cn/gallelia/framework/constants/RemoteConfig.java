/*
 * Answers feature-switch, link and config lookups for the rest of the app. Nearly every getter
 * returns a fixed constant and reads none of the key-name strings declared at the top. Those key
 * names stay public or private constants for other code. Two getters do more:
 * getEnrollMiniProgramLink picks between branches, and getShoppingMallInfo prefers
 * ApiEndpoints.integralExchangeConfig and falls back to a built-in JSON string.
 */
package cn.gallelia.framework.constants;

import android.text.TextUtils;

import app.net.ApiEndpoints;

/**
 * 远程配置
 */
public class RemoteConfig {

    /**
     * Int values for a closed (0) and an open (1) switch.
     */
    public static final int C_CLOSE = 0;
    public static final int C_OPEN = 1;

    private static final String C_AB_ENROLL_MINIPROGRAM_LINK = "ab_enroll_miniprogram_link";
    private static final String AB_ENROLL_BIND_TYPE = "ab_enroll_bind_type";
    public static final String AB_MY_COURSES = "ab_my_courses";
    private static final String C_TRAINCAMP_CLASS_LINK = "c_traincamp_class_link";
    private static final String C_TRAINCAMP_SIGNUP_LINK = "c_traincamp_signup_link";
    private static final String C_UNREGISTER_LINK = "c_unregister_link";
    private static final String C_USERTASK = "c_usertask";
    private static final String C_AV_TOKEN = "c_av_token";
    private static final String C_STUDY_REPORT = "c_study_report";
    private static final String C_HOMEWORK_REFACTORING = "c_homework_refactoring";
    private static final String C_MYTUTOR_LINK = "c_mytutor_link";
    public static final String AB_COURSE_CLOCK_IN = "ab_course_clock_in";
    private static final String C_SMART_RECORD = "c_smart_record";
    private static final String C_QRCODE_TYPE = "c_qrcode_type";
    public static final String VERSION_CAPS = "version_caps";
    private static final String C_LESSON_OFFLINE = "c_lesson_offline";
    private static final String C_COURSE_MODE_SETTING = "c_course_mode_setting";
    public static final String C_PUSH_PROGRESS_INTERVAL = "c_push_progress_interval";
    public static final String C_INVITATION_CASHBACK = "c_invitation_cashback";

    public static final String C_PRELOAD_GAME = "c_preload_game";
    public static final String GREY_RELEASE = "grey_release";
    public static final String GREY_RELEASE_MONITOR = "grey_release_monitor";

    public static final String C_CS = "c_cs";

    public static final String C_DNS = "c_dns";
    public static final String REMOTE_CLOSE = "none";
    public static final String C_WEBKIT = "c_webkit";
    public static final String C_IM = "c_im";
    public static final String C_STORE = "c_store";
    public static final String C_SHOPPING_MALL = "c_shopping_mall";

    /**
     * Returns a boxed Boolean, unlike the primitive boolean getters around it.
     */
    public static Boolean enableOffline() {
        return false;
    }

    public static boolean isHomeworkRefactoring() {
        return false;
    }

    public static int getPushProgressInterval() {
        return 10;
    }

    public static boolean disableX5Webkit() {
        return false;
    }

    public static boolean useCustomDns() {
        return false;
    }

    public static boolean isShowCourseMode() {
        return false;
    }
    public static boolean enableVAD() {
        return false;
    }

    public static boolean isPreloadGame() {
        return false;
    }

    public static boolean enableAVToken() {
        return true;
    }

    public static int getEnrollBindType() {
        return 0;
    }

    public static String getGreyRelease() {
        return "";
    }

    public static String getGreyReleaseMonitor() {
        return "";
    }

    public static boolean showClockIn() {
        return false;
    }

    public static boolean useMiniQR() {
        return false;
    }

    public static String getTutorLink() {
        return "";
    }

    public static String getTrainCampClassUrl() {
        return "";
    }

    public static String getTrainCampSignUpUrl() {
        // Returns null instead of the empty string the other link getters use, so callers must
        // handle null.
        return null;
    }

    public static String getEnrollMiniProgramLink() {
        // TextUtils.isEmpty(null) is true, so the first branch is taken and the built-in deep link
        // is returned.
        if (TextUtils.isEmpty(null)) {
            return "gallelia://open_mini_program?user=YOUR_MINI_PROGRAM_ID&path=p%2Fc%2Fi&type=0";
        } else {
            return null;
        }
    }

    public static boolean isShowInvitationCashback() {
        return false;
    }

    public static boolean isImAvailable() {
        return false;
    }

    public static boolean isCSAvailable() {
        return true;
    }

    public static boolean isShowStudyWelfare() {
        return false;
    }

    public static String getShoppingMallInfo() {
        // The static field is read on each call, so a value set at runtime shows up on the next
        // call.
        String remoteInfo = ApiEndpoints.integralExchangeConfig;
        // A null or empty remote value leads to the fallback.
        if (TextUtils.isEmpty(remoteInfo)) {
            // The fallback is a JSON object with a "title" and a "url" field.
            return "{\"title\": \"积分兑换\", \"url\":\"https://m.shop.example/mall/?source=app\"}";
        } else {
            return remoteInfo;
        }
    }
}
