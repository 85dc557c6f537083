/*
 * Keeps a per-course record of the latest studied unit and lesson, plus a per-user course unlock
 * flag, in shared preferences through SPUtils. The two update methods set the unlock flag from API
 * course detail, using the first lesson's availableStatus. markLatestStudyLesson saves a position
 * only when that flag is true or the lock-type config is on, so the flag should be written first.
 * The getters read the saved ids back, or give 0 when a jump type is set.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.utils.SPUtils

object LessonPositionHelper {
    private const val spLatestLesson = "latest_lesson"
    private const val spLatestUnit = "latest_unit"
    private const val spCourseUnlock = "course_unlock"
    /**
     * Read from the current user info on each access. Unlock keys include this value, but lesson and unit
     * keys do not.
     */
    private val mUserId get() = AppUserInfoHelper.getAppUserInfo().getUserId()

    fun getLatestLessonId(courseId: Long): Long {
        // 0 is also the default when nothing is stored, so callers cannot tell "jump type set"
        // from "no saved lesson".
        return if (AppPreferences.isJumpTypeSet()) {
            0
        } else {
            SPUtils.getLong(FrameworkApplication.getAppContext(), spLatestLesson + courseId, 0)
        }
    }

    fun getLatestUnitId(courseId: Long): Long {
        return if (AppPreferences.isJumpTypeSet()) {
            0
        } else {
            SPUtils.getLong(FrameworkApplication.getAppContext(), spLatestUnit + courseId, 0)
        }
    }

    fun markLatestStudyLesson(courseDetail: Course3Detail?, unitId: Long, lessonId: Long) {
        if (courseDetail == null) {
            return
        }
        //仅类型为 1 的课程记录位置信息
        if (courseDetail.type != 1) {
            return
        }
        // Either this config or the stored unlock flag is enough to allow the write.
        val config = AppPreferences.isLockTypeDefault()
        //课程已解锁，或配置允许时记录最近学习位置
        if (SPUtils.getBoolean(
                FrameworkApplication.getAppContext(),
                mUserId.toString() + spCourseUnlock + courseDetail.id, false
            ) || config
        ) {
            // Unit and lesson keys leave out the user id, so every account on the device shares
            // one saved position per course.
            SPUtils.putLong(
                FrameworkApplication.getAppContext(),
                spLatestUnit + courseDetail.id,
                unitId
            )
            SPUtils.putLong(
                FrameworkApplication.getAppContext(),
                spLatestLesson + courseDetail.id,
                lessonId
            )
        }
    }

    fun updateListModeUnLockStateFromApi(courseDetail: Course3Detail?) {
        if (courseDetail == null) {
            return
        }
        //仅类型为 1 的课程记录解锁状态
        if (courseDetail.type != 1) {
            return
        }
        // When there is no first unit or first lesson, the method returns early and any earlier
        // flag is kept.
        val unit = courseDetail.units?.firstOrNull() ?: return
        val lessonInfo = unit.lessons?.firstOrNull() ?: return
        // Only a status of exactly 0 counts as locked; any other value stores true.
        if (lessonInfo.availableStatus == 0) {
            SPUtils.putBoolean(
                FrameworkApplication.getAppContext(),
                mUserId.toString() + spCourseUnlock + courseDetail.id, false
            )
        } else {
            SPUtils.putBoolean(
                FrameworkApplication.getAppContext(),
                mUserId.toString() + spCourseUnlock + courseDetail.id, true
            )
        }
    }

    fun updateUnLockStateFromApi(courseDetail: Course3Detail?) {
        if (courseDetail == null) {
            return
        }
        //仅类型为 1 的课程记录解锁状态
        if (courseDetail.type != 1) {
            return
        }
        val unitInfo = courseDetail.units?.firstOrNull()?.id
        // The method goes on only when the current unit is the first unit. With units [5, 9] and
        // current unit 9, nothing is written.
        if (unitInfo != courseDetail.currentUnit?.id) {
            return
        }
        val unit = courseDetail.currentUnit ?: return
        val lessonInfo = unit.lessons?.firstOrNull() ?: return
        if (lessonInfo.availableStatus == 0) {
            SPUtils.putBoolean(
                FrameworkApplication.getAppContext(),
                mUserId.toString() + spCourseUnlock + courseDetail.id, false
            )
        } else {
            SPUtils.putBoolean(
                FrameworkApplication.getAppContext(),
                mUserId.toString() + spCourseUnlock + courseDetail.id, true
            )
        }
    }
}
