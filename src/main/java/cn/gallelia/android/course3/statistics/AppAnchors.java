/*
 * Static helpers that turn lesson, course, video, comment and recommendation events into analytics
 * reports. Most methods build a fresh attribute map from their arguments and hand it, with an
 * event name, to the StatisticManager singleton's trackEvent; one method passes a JSON string to
 * trackJson instead. No state is shared between calls and no call order is required, so each
 * report stands alone. Some methods leave a key out when its input is null or empty, while others
 * always put it. Numeric ids become text through String.valueOf or concatenation with an empty
 * string.
 */
package cn.gallelia.android.course3.statistics;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import cn.gallelia.player.util.CodeRate;
import cn.gallelia.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public class AppAnchors {
    /**
     * Public event names for callers. The methods below send the same strings as inline literals
     * for the game load, game loaded, module click, component button, action click and award click
     * events, rather than using these constants.
     */
    public static final String UNIT_SWITCH = "unit_switch";
    public static final String LESSON_V3_MAP_CLICK = "lesson_v3_map_click";
    public static final String LESSON_V3_MODULE_CLICK = "lesson_v3_module_click";
    public static final String LESSON_V3_GAME_LOAD = "lesson_v3_game_load";
    public static final String LESSON_V3_GAME_LOADED= "lesson_v3_game_loaded";
    public static final String LESSON_V3_COMP_BUTTON_CLICK = "lesson_v3_comp_button_click";
    public static final String LESSON_V3_ACTION_CLICK = "lesson_v3_action_click";
    public static final String LESSON_V3_AWARD_CLICK = "lesson_v3_award_click";
    /**
     * Private event names, reached only through the matching methods of this class.
     */
    private static final String LESSON_V3_AWARD_BUTTON_CLICK = "lesson_v3_award_button_click";
    private static final String COURSE_SWITCH = "course_switch";
    private static final String LESSON_V3_COMPLETE = "lesson_v3_complete";
    private static final String LESSON_V3_AWARD = "lesson_v3_award";
    private static final String COMMENT_AUDIO_PLAY = "comment_audio_play";
    private static final String COMMENT_UNREADTIPS_EXPOSE = "comment_unreadtips_expose";
    private static final String PAGE_COMMENT = "page_comment";
    private static final String ENROLL_SUCCESS = "enroll_success";
    // 智能推荐播放点击的Statis
    private static final String ASSIGN_PAGE_EXPOSE = "assign_page_expose";
    private static final String ASSIGN_PAGE_BTN_CLICK = "assign_page_btn_click";

    /**
     * 智能推荐播放曝光埋点上报
     * @param type assign
     */
    public static void assignPageExpose(String type) {
        Map<String, String> attributes = new HashMap<>();
        // type is put as given, and HashMap also accepts a null value here.
        attributes.put("type", type);
        StatisticManager.getInstance().trackEvent(ASSIGN_PAGE_EXPOSE, attributes);
    }
    /**
     * 智能推荐播放点击埋点上报
     * @param type assign
     * @param btnName 按钮点击名
     */
    public static void assignPageBtnClick(String type, String btnName) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("type", type);
        // Same type key as the expose event, plus the clicked button's name under button_name.
        attributes.put("button_name", btnName);
        StatisticManager.getInstance().trackEvent(ASSIGN_PAGE_BTN_CLICK, attributes);
    }


    /**
     * course3Complete and course3award send the same course and lesson pair and differ only in
     * event name.
     */
    public static void course3Complete(String courseId, String lessonId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        StatisticManager.getInstance().trackEvent(LESSON_V3_COMPLETE, attributes);
    }

    public static void course3award(String courseId, String lessonId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        StatisticManager.getInstance().trackEvent(LESSON_V3_AWARD, attributes);
    }

    /**
     * Adds button_name to the course and lesson pair used by the award event.
     */
    public static void course3awardButtonClick(String courseId, String lessonId, String buttonName) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        attributes.put("button_name", buttonName);
        StatisticManager.getInstance().trackEvent(LESSON_V3_AWARD_BUTTON_CLICK, attributes);
    }

    public static void componentV3Enter(String courseId, String lessonId, String componentId) {
        HashMap<String, String> attributes = new HashMap<>();
        // A null courseId or lessonId leaves the key out of the map instead of storing a null
        // value, while componentId is put unconditionally.
        if (courseId != null) {
            attributes.put("course_id", courseId);
        }
        if (lessonId != null) {
            attributes.put("lesson_id", lessonId);
        }
        attributes.put("component_id", componentId);
        // Event name given inline; componentV3Exit reports the matching lesson_v3_comp_exit.
        StatisticManager.getInstance().trackEvent("lesson_v3_comp_enter", attributes);
    }

    /**
     * du, componentId and isFinish are always put, even when null, while a null courseId, lessonId
     * or progress is dropped; isFinish travels under the key complete.
     */
    public static void componentV3Exit(String courseId, String lessonId, String componentId, String du, String progress, String isFinish) {
        HashMap<String, String> attributes = new HashMap<>();
        if (courseId != null) {
            attributes.put("course_id", courseId);
        }
        if (lessonId != null) {
            attributes.put("lesson_id", lessonId);
        }
        attributes.put("component_id", componentId);
        attributes.put("du", du);
        if (progress != null) {
            attributes.put("progress", progress);
        }
        attributes.put("complete", isFinish);
        StatisticManager.getInstance().trackEvent("lesson_v3_comp_exit", attributes);
    }

    public static void lessonV3Enter(String courseId, String lessonId, String type, String source, long campId) {
        // A raw HashMap, so campId below goes in autoboxed as a Long rather than as text, which
        // the String-typed maps elsewhere would not allow.
        HashMap attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        attributes.put("lesson_type", type);
        attributes.put("lesson_style", source);
        attributes.put("camp_id", campId);
        StatisticManager.getInstance().trackEvent("lesson_v3_enter", attributes);
    }

    /**
     * Unlike lessonV3Enter, there is no camp id; progress is optional and dropped when null, while
     * du is always put.
     */
    public static void lessonV3Exit(String courseId, String lessonId, String type, String source, String du, String progress) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        attributes.put("lesson_type", type);
        attributes.put("lesson_style", source);
        attributes.put("du", du);
        if (progress != null) {
            attributes.put("progress", progress);
        }
        StatisticManager.getInstance().trackEvent("lesson_v3_exit", attributes);
    }

    /**
     * All five values are put as given with no null checks, reportStat under report_stat.
     */
    public static void reportClick(String courseId, String lessonId, String type, String reportStat, String source) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        attributes.put("lesson_type", type);
        attributes.put("report_stat", reportStat);
        attributes.put("source", source);
        StatisticManager.getInstance().trackEvent("lesson_v3_report_click", attributes);
    }

    /**
     * The boxed ids are nullable. When present they are converted with String.valueOf, so 42L
     * becomes "42"; when null the key is omitted. step is always put.
     */
    public static void courseSwitch(@Nullable Long curCourseId, @Nullable Long campId, String step) {
        Map<String, String> attributes = new HashMap<>();
        if (curCourseId != null) {
            attributes.put("course_id", String.valueOf(curCourseId));
        }
        if (campId != null) {
            attributes.put("camp_id", String.valueOf(campId));
        }
        attributes.put("step", step);
        StatisticManager.getInstance().trackEvent(COURSE_SWITCH, attributes);
    }

    /**
     * 课件评论未读数量提示气泡曝光
     */
    public static void commentUnreadtipsExpose(long courseId) {
        Map<String, String> attributes = new HashMap<>();
        // courseId is a primitive, so it is always reported, converted to its decimal text.
        attributes.put("course_id", String.valueOf(courseId));
        StatisticManager.getInstance().trackEvent(COMMENT_UNREADTIPS_EXPOSE, attributes);
    }

    /**
     * 课件评论点击播放
     */
    public static void commentAudioPlay(long courseId, long lessonId, String position) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", String.valueOf(courseId));
        attributes.put("lesson_id", String.valueOf(lessonId));
        // position is reported under the key source.
        attributes.put("source", position);
        StatisticManager.getInstance().trackEvent(COMMENT_AUDIO_PLAY, attributes);
    }

    /**
     * 课件评论时间统计
     */
    public static void pageComment(long usedTime, int type) {
        Map<String, String> attributes = new HashMap<>();
        // usedTime goes under du and type as decimal text, so pageComment(1500, 2) sends du=1500
        // and type=2.
        attributes.put("du", String.valueOf(usedTime));
        attributes.put("type", String.valueOf(type));
        StatisticManager.getInstance().trackEvent(PAGE_COMMENT, attributes);
    }

    public static void enrollSuccess(String courseId) {
        Map<String, String> attributes = new HashMap<>();
        // courseId is passed as given, so a null id is stored as a null value.
        attributes.put("course_id", courseId);
        StatisticManager.getInstance().trackEvent(ENROLL_SUCCESS, attributes);
    }

    public static void childrenModuleActionClick(String courseId, String lessonId, String buttonName) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("lesson_id", lessonId);
        attributes.put("button_name", buttonName);
        // Event name given inline, with course, lesson and button name all put without null
        // checks.
        StatisticManager.getInstance().trackEvent("lesson_v3_module_action_click", attributes);
    }

    public static void lessonBriefEval(long courseId, long lessonId, String lessonName, float percent, boolean perfect) {
        // ArrayMap keeps these five entries in a compact array-backed map, with the same Map
        // interface as the HashMap used elsewhere.
        Map<String, String> attributes = new ArrayMap<>();
        // ok is derived from a 40 threshold on percent: 39.9 gives "0", and 40.0 or more gives
        // "1". perfect becomes auto in the same "1"/"0" form.
        attributes.put("ok", percent >= 40.0f ? "1" : "0");
        attributes.put("lesson", lessonName);
        attributes.put("course_id", String.valueOf(courseId));
        attributes.put("lesson_id", String.valueOf(lessonId));
        attributes.put("auto", perfect ? "1" : "0");
        StatisticManager.getInstance().trackEvent("lesson_brief_eval", attributes);
    }

    public static void notificationClick(long courseId, String action) {
        // Initial capacity 2 matches the two attributes put below.
        Map<String, String> attributes = new ArrayMap<>(2);
        attributes.put("course_id", String.valueOf(courseId));
        attributes.put("action", action);
        StatisticManager.getInstance().trackEvent("course_noticebar_click", attributes);
    }

    public static void lessonVideoRateSwitch(@Nullable CodeRate rate) {
        // A null rate returns early and sends no event.
        if (rate == null) {
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        String videoRate;
        // SD is reported as biao, HD as high and LOW as low.
        switch (rate) {
            case SD:
                videoRate = "biao";
                break;
            case HD:
                videoRate = "high";
                break;
            case LOW:
                videoRate = "low";
                break;
            // Any other constant is still reported, with an empty video_rate.
            default:
                videoRate = "";
                break;
        }
        attributes.put("video_rate", videoRate);
        StatisticManager.getInstance().trackEvent("lesson_video_rate_switch", attributes);
    }

    public static void postLessonVideoBuffer(String host, String lessonId, String courseId, String keyId, String videoRate) {
        // No null checks: every argument, host included, is put as given.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId);
        attributes.put("course_id", courseId);
        attributes.put("key_id", keyId);
        attributes.put("video_rate", videoRate);
        attributes.put("host", host);
        StatisticManager.getInstance().trackEvent("lesson_video_buffer", attributes);
    }

    public static void postLessonVideoStart(String host, String lessonId, String courseId, String keyId, String from, String videoRate, int offLine) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId);
        attributes.put("course_id", courseId);
        attributes.put("key_id", keyId);
        // from is optional. offLine is sent as decimal text, so 1 becomes "1".
        if (from != null) {
            attributes.put("from", from);
        }
        attributes.put("video_rate", videoRate);
        attributes.put("host", host);
        attributes.put("offline", String.valueOf(offLine));
        StatisticManager.getInstance().trackEvent("lesson_video_start", attributes);
    }

    public static void postLessonVideoEnd(String host, String lessonId, String courseId, String keyId, String length, String endBy, String progress, String from, String videoRate, int offLine) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId);
        attributes.put("course_id", courseId);
        // length must parse as a float. Float.parseFloat throws NumberFormatException on
        // non-numeric text and NullPointerException on null, before any event is sent. Negative
        // values are clamped to zero and the float is rendered as text, so "12" becomes "12.0" and
        // "-3" becomes "0.0".
        attributes.put("length", String.valueOf(Math.max(Float.parseFloat(length), 0)));
        attributes.put("progress", progress);
        attributes.put("key_id", keyId);
        attributes.put("end_by", endBy);
        attributes.put("video_rate", videoRate);
        if (from != null) {
            attributes.put("from", from);
        }
        attributes.put("host", host);
        attributes.put("offline", String.valueOf(offLine));
        StatisticManager.getInstance().trackEvent("lesson_video_end", attributes);
    }

    public static void postLearn4GiftClick(String json) {
        // The payload is forwarded as a JSON string through trackJson; no attribute map is built
        // here.
        StatisticManager.getInstance().trackJson("learn4gift_btn_click", json);
    }

    public static void postNoCourseExpose(String link) {
        Map<String, String> attributes = new HashMap<>();
        // Expose and click events share the single link key and differ only in event name.
        attributes.put("link", link);
        StatisticManager.getInstance().trackEvent("studytab_courselink_expose", attributes);
    }

    public static void postNoCourseClick(String link) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("link", link);
        StatisticManager.getInstance().trackEvent("studytab_courselink_click", attributes);
    }

    public static void onLessonV3ButtonClick(String courseId, String buttonName, String campId) {
        // Delegates with an empty uiType, so no ui_type key is added.
        onLessonV3ButtonClick(courseId, buttonName, campId, "");
    }

    public static void onLessonV3ButtonClick(String courseId, String buttonName, String campId, String uiType) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId);
        attributes.put("button_name", buttonName);
        attributes.put("camp_id", campId);
        // TextUtils.isEmpty treats null and "" alike. Any other uiType adds ui_type with the fixed
        // value list, and the passed text itself is not sent.
        if (!TextUtils.isEmpty(uiType)) {
            // todo add constants
            attributes.put("ui_type", "list");
        }
        StatisticManager.getInstance().trackEvent("lesson_v3_action_click", attributes);
    }

    /**
     * Sends lesson_v3_award_click keyed by lesson, with couserType under status and source under
     * primary. The three-argument overload below sends the same event keyed by unit instead.
     */
    public static void course3AwardClick(long courseId, long lessonId, String couserType, int source) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId + "");
        attributes.put("lesson_id", lessonId + "");
        attributes.put("status", couserType);
        attributes.put("primary", source + "");
        StatisticManager.getInstance().trackEvent("lesson_v3_award_click", attributes);
    }

    public static void course3ComponentClick(long courseId, long lessonId, long componentId, String componentName, int score) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId + "");
        attributes.put("course_id", courseId + "");
        attributes.put("component_id", componentId + "");
        attributes.put("button_name", componentName);
        // score is reported under auto and componentName under button_name. The long ids become
        // text by concatenation with an empty string.
        attributes.put("auto", score + "");
        StatisticManager.getInstance().trackEvent("lesson_v3_comp_button_click", attributes);
    }

    public static void course3GameLoad(long courseId, long lessonId, long componentId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId + "");
        attributes.put("course_id", courseId + "");
        attributes.put("component_id", componentId + "");
        StatisticManager.getInstance().trackEvent("lesson_v3_game_load", attributes);
    }

    /**
     * loadTime goes under du. course3GameLoad reports the same three ids without it.
     */
    public static void course3GameLoaded(long courseId, long lessonId, long componentId, long loadTime) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("lesson_id", lessonId + "");
        attributes.put("course_id", courseId + "");
        attributes.put("component_id", componentId + "");
        attributes.put("du", loadTime + "");
        StatisticManager.getInstance().trackEvent("lesson_v3_game_loaded", attributes);
    }

    public static void course3ModuleClick(long courseId, long lessonId, long componentId, String componentName, boolean offline) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId + "");
        attributes.put("lesson_id", lessonId + "");
        // componentId is reported as module_id.
        attributes.put("module_id", componentId + "");
        // Concatenating with "" turns a null componentName into the text null rather than a null
        // value.
        attributes.put("status", componentName + "");
        attributes.put("offline", offline ? "1" : "0");
        StatisticManager.getInstance().trackEvent("lesson_v3_module_click", attributes);
    }

    /**
     * Same event name as the four-argument overload, but with unit_id, and unitName under status.
     * Both shapes therefore arrive under lesson_v3_award_click.
     */
    public static void course3AwardClick(long courseId, long unitId, String unitName) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("course_id", courseId + "");
        attributes.put("unit_id", unitId + "");
        attributes.put("status", unitName);
        StatisticManager.getInstance().trackEvent("lesson_v3_award_click", attributes);
    }
}
