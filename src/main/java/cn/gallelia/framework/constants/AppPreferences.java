/*
 * Reads and writes app-wide settings in a key-value store reached through SPUtils, always with the
 * application context from FrameworkApplication. Each getter passes its own default, so a key that
 * was never written still gives a defined value. Some keys work together: turning the video lock
 * off removes the lock-status key. The video channel is chosen from two stored ints: a user choice
 * where 0 means default, and an auto channel that toggles between 1 and 2. Some int settings are
 * read as booleans by comparing them with 1.
 */
package cn.gallelia.framework.constants;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

import org.jetbrains.annotations.Nullable;

public class AppPreferences {

    public static void setAppFlag(String app_flag) {
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "app_flag", app_flag);
    }

    public static String getAppFlag() {
        // Returns "gallelia" until setAppFlag has stored a value.
        return SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "app_flag", "gallelia");
    }

    public static String getAppScheme() {
        return SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "app_scheme", "gallelia");
    }

    public static void setAppScheme(String appScheme) {
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "app_scheme", appScheme);
    }

    public static boolean isNeverEnabled() {
        // Returns a constant false and reads no stored key.
        return false;
    }

    public static boolean isChildLock() {
        // The default is true, so child lock counts as on until false is stored.
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_childlock", true);
    }

    /**
     * 关闭视频锁时同时清除锁状态
     */
    public static void setVideoLock(boolean videoLock) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "sp_video_lock", videoLock);
        if (!videoLock) {
            // Once the key is removed, isVideoLockStatus falls back to its default true, not to
            // the last stored value.
            SPUtils.remove(FrameworkApplication.Companion.getAppContext(), "sp_video_lock_status");
        }
    }

    public static void setVideoLockStatus(boolean videoLockStatus) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "sp_video_lock_status", videoLockStatus);
    }

    public static boolean isVideoLock() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "sp_video_lock", false);
    }

    public static boolean isVideoLockStatus() {
        // The default true is what a caller sees after setVideoLock(false) has removed this key.
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "sp_video_lock_status", true);
    }

    public static boolean isLockTypeDefault() {
        // An unset key reads as 1, so a fresh install counts as the default lock type; any other
        // stored int gives false.
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_lock_type", 1) == 1;
    }

    public static int getStartUpCount() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_start_up", 0);
    }

    public static void incrementStartUpCount() {
        // Reads the current count and writes it back plus one, for example 3 becomes 4; on a fresh
        // install the default 0 means the first call stores 1.
        int count = SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_start_up", 0);
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "gallelia_start_up", count + 1);
    }

    public static void setDefaultStudy(boolean isDefaultStudy) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_default_study", isDefaultStudy);
    }

    public static void setFollowupChinese(boolean isFollowupChinese) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_followup_chinese", isFollowupChinese);
    }

    public static void setFollowupVideo(boolean isFollowupVideo) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_followup_video", isFollowupVideo, false);
    }

    public static void setMediaFormat(boolean isMediaFormat) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_media_format", isMediaFormat);
    }

    public static void setChannel(String channel) {
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "gallelia_channel", channel);
    }

    public static String getChannel() {
        // Gives an empty string, not null, when no channel has been stored.
        return SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "gallelia_channel", "");
    }

    public static void setVideoCodeRate(String videoCodeRate) {
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "gallelia_video_coderate", videoCodeRate, false);
    }

    public static String getVideoCodeRate() {
        // Falls back to "sd" when no code rate has been stored.
        return SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "gallelia_video_coderate", "sd");
    }

    public static int getVideoChannel() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_video_channel", 0);
    }

    public static void setVideoChannel(int channel) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "gallelia_video_channel", channel);
    }

    private static int getAutoVideoChannel() {
        // An unset auto channel reads as 1.
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_video_channel_auto", 1);
    }

    /**
     * 在线路 1 和 2 之间切换自动线路
     */
    public static void switchAutoVideoChannel() {
        int channel = getAutoVideoChannel();
        // Any value other than 1 becomes 1. Example: unset reads 1 and 2 is stored; the next call
        // reads 2 and stores 1.
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "gallelia_video_channel_auto", channel == 1 ? 2 : 1);
    }

    public static int getEffectiveVideoChannel() {
        // Example: a stored video channel of 0, or none, returns the auto channel (1 or 2); a
        // stored 3 returns 3 and the auto channel is ignored.
        if (isVideoChannelDefault()) {
            return getAutoVideoChannel();
        } else {
            return getVideoChannel();
        }
    }

    public static boolean isVideoChannelDefault() {
        // An unset key also reads as 0, so "default" is the starting state.
        return getVideoChannel() == 0;
    }

    public static int getRecordLevel() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_record_level", 0);
    }

    public static void setRecordLevel(int level) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "gallelia_record_level", level);
    }

    public static boolean isDefaultStudy() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_default_study", false);
    }

    public static boolean isFollowupChinese() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_followup_chinese", false);
    }

    public static boolean isFollowupVideo() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_followup_video", true);
    }

    public static boolean isMediaFormat() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "gallelia_media_format", true);
    }

    public static boolean isJumpTypeSet() {
        // Only an exact stored 1 gives true; the unset default 0 gives false.
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_jump_type", 0) == 1;
    }

    @Nullable
    public static boolean isUnlockLessons() {
        // The default is true, so lessons count as unlocked until false is stored.
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), "unlock_lessons", true);
    }

    public static void setUnlockLessons(boolean isUnlockLessons) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "unlock_lessons", isUnlockLessons);
    }
}
