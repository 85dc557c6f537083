/*
 * Tracks how long a child spends on lesson screens and, once the total passes the chosen limit,
 * clears it and opens EyeCareActivity. Screens call startStudy and endStudy in pairs, and each end
 * adds the span since the last start to an in-memory total. That total is also written to a
 * multi-process MMKV store so that other processes can read it. checkLimitReached compares the
 * total with the limit; a non-main process that reaches the limit broadcasts to the main process,
 * whose GameTimeReceiver resets the total.
 */
package cn.gallelia.protect

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.MainThread
import app.logging.Logger
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.apk.AppUtils
import com.tencent.mmkv.MMKV

/**
 * 学习保护管理器。
 */
object EyeCareManager {

    /**
     * Null until init runs, and every access uses a safe call, so before init the total lives only
     * in memory and non-main processes read 0.
     */
    private var storage: MMKV? = null

    /** 时间比例系数 */
    private var timeFactor: Long = 1L

    /** 各档学习时间限制（15、30、45、60 分钟） */
    private val studyLimits: List<Long> = listOf(
        15L * 60 * 1000,
        30L * 60 * 1000,
        45L * 60 * 1000,
        60L * 60 * 1000)

    /**
     * Start of the current timing span; endStudy moves it to the end time, so a second end call
     * adds only the newer time.
     */
    private var startTimestamp = 0L
    /**
     * Set by each endStudy that adds time; resetStaleStudy uses it to measure the break since the
     * last lesson.
     */
    private var lastTimestamp = 0L
    /**
     * When set, the next endStudy call returns without adding time and clears the flag, so a span
     * begun before a reset is not added to the cleared total.
     */
    private var skipNextEnd = false

    /** 学习时间 */
    private var totalStudyTime = 0L

    /** 相关课程页面 */
    private val gameActivities = setOf(
        "player.view.VideoPlayerActivity",
        "course3.ui.ChildrenLessonMidtermActivity",
        "course3.ui.ChildrenLessonVideoActivity",
        "course3.ui.ChildrenLessonAdvVideoActivity",
        "course3.ui.ChildrenLessonFaceTimeActivity",
        "course3.ui.ChildrenLessonFaceTimeMuxActivity",
        "course3.ui.ChildrenLessonFollowUpActivity",
        "course3.ui.ChildrenLessonPictureBookActivity",
        "course3.ui.ChildrenLessonFaceTimeEntryActivity",
        "course3.ui.scratch.ChildrenLessonScratchActivity",
        "game",
        "flutter",
        "video.VideoPlayerActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonMidtermActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonAdvVideoActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeMuxActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonFollowUpActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonPictureBookActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeEntryActivity",
        "cn.gallelia.android.course3.ui.scratch.ChildrenLessonScratchActivity"
    )

    /** 只重置开始时间的页面 */
    private val justStartActivities = setOf(
        "course3.ui.ChildrenLessonTestActivity",
        "course3.ui.ChildrenLessonGameActivity",
        "course3.ui.AdvVideoGameActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonTestActivity",
        "cn.gallelia.android.course3.ui.ChildrenLessonGameActivity",
        "cn.gallelia.android.course3.ui.AdvVideoGameActivity"
    )

    /** 注册游戏广播的页面 */
    private val mainActivities = setOf(
        "home.view.MainActivity",
        "com.idlefish.flutterboost.containers.BoostFlutterActivity"
    )

    /**
     * 是否开启护眼功能。
     */
    fun isEyeCareEnabled(): Boolean {
        // startStudy, endStudy and checkLimitReached return early when this is false, so disabled
        // mode neither counts time nor triggers the limit.
        return SPUtils.getBoolean(FrameworkApplication.getAppContext(), "eye_care_switch", false)
    }

    /**
     * 设置护眼模式。
     */
    fun setEnabled(enabled: Boolean) {
        SPUtils.putBoolean(FrameworkApplication.getAppContext(), "eye_care_switch", enabled)
    }

    /**
     * 设置学习时间档位：[int:0-3]。
     */
    fun setTimeIndex(index: Int) {
        // The index is stored without a range check; getStudyLimit falls back to the first level
        // for values outside 0 to 3.
        SPUtils.putInt(FrameworkApplication.getAppContext(), "eye_care_time_index", index)
    }

    /**
     * 读取学习时间档位：[int:0-3]。
     */
    fun getTimeIndex(): Int {
        return SPUtils.getInt(FrameworkApplication.getAppContext(), "eye_care_time_index", 0)
    }

    /**
     * The limit is in milliseconds and is divided by timeFactor. For example, index 1 with factor
     * 60 gives 1,800,000 / 60 = 30,000 ms, while index 7 falls back to 900,000 ms.
     */
    private fun getStudyLimit(): Long {
        val index = getTimeIndex()
        // 下标不在 0~3 时取第一档
        return (if(index < 0 || index > 3) studyLimits[0] else studyLimits[index]) / timeFactor
    }

    /**
     * 设置学习时间限制的比例系数（限制时间除以该系数）。
     */
    fun setTimeFactor(factor: Long) {
        // Read only when a limit or the check interval is computed, so a change takes effect at
        // the next check.
        timeFactor = factor
    }

    /**
     * 开始学习（某个页面），[name] 为页面名。
     */
    @MainThread
    fun startStudy(name: String) {
        if (!isEyeCareEnabled()) return

        // Pages in justStartActivities only restart the span and skip the stale-break check. An
        // empty name passes both filters and is handled like a course page.
        if (name.isNotEmpty() && justStartActivities.contains(name)) {
            Logger.debug(TAG, "\n~~~$name just start~~~\n")
            startTimestamp = System.currentTimeMillis()
            return
        }
        if (name.isNotEmpty() && name !in gameActivities) return

        Logger.debug(TAG, "\n---$name start---\n")
        // The break is checked before the new start, so a long pause clears the total first.
        resetStaleStudy()
        startTimestamp = System.currentTimeMillis()
    }

    /**
     * Keeps the total only when it is nonzero and the last end was under three minutes ago, so an
     * end 2 minutes ago keeps it and 3 minutes clears it. A zero total is reset too, which also
     * clears skipNextEnd.
     */
    private fun resetStaleStudy() {
        // 如果已有累计时间，距上次学习超过三分钟则清除
        if (totalStudyTime > 0) {
            // gap = 现在时间 - 上次学习时间
            val gap = System.currentTimeMillis() - lastTimestamp
            // 3min
            if (gap >= 3 * 60 * 1000) {
                resetStudyTime()
            }
        } else {
            resetStudyTime()
        }
    }

    /**
     * 结束学习（某个页面）。
     */
    @MainThread
    fun endStudy(name: String = "") {
        if (!isEyeCareEnabled()) return

        // This check comes before the name filter, so any end call consumes the pending skip, even
        // one for a non-course page.
        if (skipNextEnd) {
            skipNextEnd = false
            return
        }
        if (name.isNotEmpty() && name !in gameActivities) return

        Logger.debug(TAG, "\n---$name end---\n")
        lastTimestamp = System.currentTimeMillis()
        // A duration of zero or less adds nothing and leaves startTimestamp unchanged.
        val duration = lastTimestamp - startTimestamp
        if (duration > 0) {
            totalStudyTime += duration
            // Persisted so that non-main processes reading key_study_time see the new total.
            val state = storage?.encode("key_study_time", totalStudyTime)
            Logger.debug(TAG, "add >>> $duration ｜ $totalStudyTime($state)")
            // With the start moved to the end time, a later end call without a new start adds only
            // the time after this point.
            startTimestamp = lastTimestamp
        } else {
            Logger.debug(TAG, "End timestamp > start timestamp")
        }
    }

    /**
     * 检测学习时间是否超过限制，超过时清零学习时间并显示护眼页面。
     * @param type 检测类型，1 时先结束当前计时，2 时计入当前课程已进行的时间。
     * @param isResume 为 true 时不计入当前课程已进行的时间。
     */
    @MainThread
    fun checkLimitReached(context: Context?, type: Int, isResume: Boolean): Boolean {
        if (!isEyeCareEnabled()) return false

        // 先结束计时，把本段时间计入学习时间
        if (type == 1) {
            // endStudy gets an empty name here, which passes the page filter and adds the open
            // span, or only consumes skipNextEnd when that flag is set.
            endStudy()
        }

        // A null context is treated as the main process.
        val isMainProcess = context?.let {
            AppUtils.isMainProcess(it) } ?: true
        var studyTime = if (isMainProcess) {
            totalStudyTime
        } else {
            // Non-main processes keep no total of their own, so they read the copy that the main
            // process writes.
            storage?.decodeLong("key_study_time", 0L) ?: 0L
        }
        if (type == 2) {
            // For type 2 the open span is added without ending it. For example, a 20-minute total
            // plus 12 minutes into the current lesson gives 32 minutes, which is over a 30-minute
            // limit. A negative elapsed time adds nothing.
            val time = if (!isResume) {
                System.currentTimeMillis() - startTimestamp
            } else {
                0L
            }
            Logger.debug(TAG, "lesson >>> $studyTime | $time")
            studyTime += if (time > 0) time else 0L
        }
        Logger.debug(TAG, "study >>> ${studyTime / 60000.0}")

        // The comparison is strictly greater than, so a total exactly at the limit does not
        // trigger.
        val needReset = studyTime > getStudyLimit()
        if (needReset) {
            // The main process clears the total itself and sets skipNextEnd for type 2, so the
            // lesson's later endStudy does not add the span begun before the limit. Other
            // processes send a broadcast without extras, which GameTimeReceiver treats as a reset.
            if (isMainProcess) {
                // 自己处理
                resetStudyTime(type == 2)
            } else {
                // 其他进程 > 通知主进程
                context?.sendBroadcast(Intent(BROADCAST_GAME))
            }
            // For type 2, time after the limit starts counting toward the next period.
            if (type == 2) {
                startTimestamp = System.currentTimeMillis()
            }
            // 显示
            context?.let { EyeCareActivity.start(it) }
        }
        // Returns true only when the limit was exceeded; the page opens only if context is
        // non-null.
        return needReset
    }

    /**
     * 学习时间清零。
     */
    fun resetStudyTime(skipNextEnd: Boolean = false) {
        // Calling with the default argument also cancels any pending skip, and zero is written to
        // storage once storage exists.
        this.skipNextEnd = skipNextEnd
        totalStudyTime = 0
        storage?.apply { encode("key_study_time", totalStudyTime) }
    }

    /**
     * @return 检测间隔。
     */
    fun getCheckInterval(): Long {
        // Any factor other than 1 shortens the interval to 30 seconds; otherwise it is 3 minutes.
        return if (timeFactor != 1L) {
            30L * 1000
        } else {
            3 * 60L * 1000
        }
    }

    fun init(context: Context) {
        // MMKV must be initialized before mmkvWithID, and multi-process mode lets other processes
        // read the shared total.
        MMKV.initialize(context)
        storage = MMKV.mmkvWithID("EyeCareManager", MMKV.MULTI_PROCESS_MODE)
        if (AppUtils.isMainProcess(context)) {
            // Only the main process clears the total at startup, so a secondary process that
            // starts later does not wipe the shared value.
            resetStudyTime()
        }
    }

    /**
     * Registers the single lazy receiver only in the main process, and only from pages in
     * mainActivities or with an empty class name; unregisterGameReceiver applies the same filters
     * so the two calls match.
     */
    fun registerGameReceiver(activity: Activity) {
        // 非主进程不注册
        if (!AppUtils.isMainProcess(activity)) return

        val localClassName: String = activity.localClassName
        if (localClassName.isNotEmpty() && localClassName !in mainActivities) return

        activity.registerReceiver(gameTimeReceiver, IntentFilter(BROADCAST_GAME))
    }

    fun unregisterGameReceiver(activity: Activity) {
        // 非主进程不反注册
        if (!AppUtils.isMainProcess(activity)) return

        val localClassName: String = activity.localClassName
        if (localClassName.isNotEmpty() && localClassName !in mainActivities) return

        activity.unregisterReceiver(gameTimeReceiver)
    }


    /*
     * private constants
     */

    private const val TAG = "EyeCareManager"

    // 广播 action
    private const val BROADCAST_GAME = "cn.gallelia.protect.game"

    /*
     * action receiver
     */

    /** 开始或结束游戏。 */
    private val gameTimeReceiver by lazy { GameTimeReceiver() }

    /**
     * Runs in the main process and turns broadcasts into start, end or reset calls on the manager.
     */
    class GameTimeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val extras: Bundle? = intent?.extras
            // Bundle.getBoolean returns false for a missing key, so isStart is null only when the
            // intent or its extras are null, as with the broadcast from checkLimitReached. Extras
            // without isStart therefore end the game span.
            val isStart: Boolean? = extras?.getBoolean("isStart")
            if (isStart == null) {
                // 没有参数时清零学习时间，并跳过下一次结束计时
                resetStudyTime(true)
                return
            }
            if (isStart) {
                // "game" is listed in gameActivities, so it passes the page filter in both calls.
                startStudy("game")
            } else {
                endStudy("game")
            }
        }
    }

}
