/*
 * Bridges the Flutter method channel "AppConfigChannel" to native settings storage, so Dart can
 * read and write a fixed set of config keys. create attaches one handler to the messenger, and
 * onMethodCall sends "get" to handleGet and "set" to handleSet. Both methods map the same key
 * strings onto AppPreferences, EyeCareManager or a raw SPUtils int entry. Set values arrive as
 * strings and are parsed per key, while get replies with whatever type the storage call returns.
 * Unknown methods or keys answer notImplemented.
 */
package cn.gallelia.leo.flutter

import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.protect.EyeCareManager
import cn.gallelia.utils.SPUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 获取、修改app配置项
 */
class AppConfigChannelHandler : MethodChannel.MethodCallHandler {

    private fun handleGet(call: MethodCall, result: MethodChannel.Result) {
        // When "key" is missing the method returns without calling result, so no reply is sent.
        val type = call.argument<String>("key") ?: return
        // Each key here must match a branch in handleSet for a value to round-trip.
        // "courseListUIStyle" reads the SPUtils entry directly and yields -1 when nothing has been
        // stored.
        when (type) {
            "followUpVideoFirst" -> result.success(AppPreferences.isFollowupVideo())
            "displayChinese" -> result.success(AppPreferences.isFollowupChinese())
            "courseListDefaultEnter" -> result.success(AppPreferences.isDefaultStudy())
            "courseListUIStyle" -> result.success(SPUtils.getInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", -1))
            "videoFormat" -> result.success(AppPreferences.isMediaFormat())
            "unlock_lessons" -> result.success(AppPreferences.isUnlockLessons())
            "VideoRate" ->
                // 视频码率
                result.success(AppPreferences.getVideoCodeRate())
            "eye_care_time_index" -> result.success(EyeCareManager.getTimeIndex())
            "eye_care_switch" -> result.success(EyeCareManager.isEyeCareEnabled())
            "videoChannel" -> result.success(AppPreferences.getVideoChannel())
            "video_lock" -> result.success(AppPreferences.isVideoLock())
            "video_lock_status" -> result.success(AppPreferences.isVideoLockStatus())
            "followUpLevel" -> result.success(AppPreferences.getRecordLevel())
            else -> result.notImplemented()
        }
    }

    /**
     * Boolean keys use toBoolean, which gives true only for "true" in any case, so "1" or "yes"
     * store false. Numeric keys use toInt, which throws NumberFormatException on text such as
     * "abc". "VideoRate" is stored as the raw string without parsing.
     */
    private fun handleSet(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key")
        val value = call.argument<String>("value")
        // The value is checked before the key. A missing or empty value is answered through
        // success with the string "value is empty", not an error, and nothing is written.
        if (value == null || value.isEmpty()) {
            result.success("value is empty")
            return
        }
        // A missing key with a non-empty value returns with no reply at all.
        if (key == null) {
            return
        }
        when (key) {
            // 课程跟读（播放）默认开启
            "followUpVideoFirst" -> {
                val followUpVideoFirst = value.toBoolean()
                AppPreferences.setFollowupVideo(followUpVideoFirst)
                result.success(true)
            }
            // 跟读（评测）直接显示中文
            "displayChinese" -> {
                val displayChinese = value.toBoolean()
                AppPreferences.setFollowupChinese(displayChinese)
                result.success(true)
            }
            "courseListDefaultEnter" -> {
                val courseListDefaultEnter = value.toBoolean()
                AppPreferences.setDefaultStudy(courseListDefaultEnter)
                result.success(true)
            }
            // 课程流UI模式
            "courseListUIStyle" -> {
                // Uses the same "CourseListUIStyle" entry that handleGet reads, so "2" is stored
                // and later returned as int 2.
                SPUtils.putInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", value.toInt())
                result.success(true)
            }
            // 记录视频格式
            "videoFormat" -> {
                val videoFormat = value.toBoolean()
                AppPreferences.setMediaFormat(videoFormat)
                result.success(true)
            }
            "unlock_lessons" -> {
                // parseBoolean gives the same result as toBoolean here: "TRUE" gives true, and
                // anything else gives false.
                AppPreferences.setUnlockLessons(java.lang.Boolean.parseBoolean(value))
                result.success(true)
            }
            "VideoRate" -> {
                // 视频码率
                AppPreferences.setVideoCodeRate(value)
                result.success(true)
            }
            "eye_care_time_index" -> {
                EyeCareManager.setTimeIndex(value.toInt())
                result.success(true)
            }
            "eye_care_switch" -> {
                EyeCareManager.setEnabled(value.toBoolean())
                result.success(true)
            }
            "videoChannel" -> {
                AppPreferences.setVideoChannel(value.toInt())
                result.success(true)
            }
            "video_lock" -> {
                val ret = value.toBoolean()
                AppPreferences.setVideoLock(ret)
                result.success(true)
            }
            "video_lock_status" -> {
                val status = value.toBoolean()
                AppPreferences.setVideoLockStatus(status)
                result.success(true)
            }
            "followUpLevel" -> {
                AppPreferences.setRecordLevel(value.toInt())
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The only accepted method names are "set" and "get". Any other name answers notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "set" -> handleSet(call, result)
            "get" -> handleGet(call, result)
            else -> result.notImplemented()
        }
    }

    companion object {
        /**
         * Dart must use the same channel name. Setting a new handler on this name replaces any
         * handler attached earlier.
         */
        fun create(messenger: BinaryMessenger): AppConfigChannelHandler {
            val channel = MethodChannel(messenger, "AppConfigChannel")
            val instance = AppConfigChannelHandler()
            channel.setMethodCallHandler(instance)
            return instance
        }
    }
}
