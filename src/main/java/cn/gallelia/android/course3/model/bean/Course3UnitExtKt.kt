/*
 * Extension helpers that decide which lessons of a unit are open, report lock state and format a
 * course's end date. handleLessonStatus changes availableStatus on the unit's lessons in place.
 * The lock checks then read that field, where 0 means locked and 2 marks an opened lesson.
 */
@file:JvmName("Course3UnitExtKt")

package cn.gallelia.android.course3.model.bean

import cn.gallelia.android.course3.R
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper

/**
 * Only UNLOCK_COMPLETE changes anything. Other unlock types, and a null or empty lesson list,
 * leave every status as it was.
 */
fun Course3Unit.handleLessonStatus(progress: UnitProgress, singleCourseUnLockType: Int) {
  val lessons = this.lessons
  if (lessons.isNullOrEmpty()) {
    return
  }

  when (singleCourseUnLockType) {
    Course3Detail.UNLOCK_COMPLETE -> {
      // Users whose id is in TEACHER_WHITELIST get every lesson opened, optional ones included,
      // with no progress check.
      if (AppUserInfoHelper.getAppUserInfo().getUserId() in TEACHER_WHITELIST) {
        lessons.forEach {
          it.availableStatus = 2
        }
        return
      }

      // lessonType 小于0为可选课程，这里只处理必修课
      val requiredLessons = lessons.filter {
        it.lessonType >= 0
      }
      // Each required lesson after the first opens when the required lesson before it is complete
      // in progress. For example, with required lessons A, B and C and only A complete, B gets 2
      // and C keeps its status. Statuses are only raised here, never reset.
      requiredLessons.forEachIndexed { index, lesson ->
        if (index > 0) {
          val lessonProgress = progress.lessonPrimaryMap[requiredLessons[index - 1].id]
          if (lessonProgress?.isComplete == true) {
            lesson.availableStatus = 2
          }
        }
      }
    }
  }
}

/**
 * Course3UnitLesson是否显示锁状态
 */
fun Course3UnitLesson.isLockVisible() =
  this.availableStatus == 0

/**
 * Course3UnitLesson是否上锁
 */
fun Course3UnitLesson.isLocked() =
  this.availableStatus == 0

/**
 * Course3Unit是否显示锁状态
 */
fun Course3Unit.isLockVisible() =
  this.availableStatus == 0

private val TEACHER_WHITELIST = setOf(
  32512,
  3980399,
  5110005,
  2265,
  778573,
  778914
)

/**
 * Empty when endDate is null or empty, or when the app context is unavailable; otherwise endDate
 * is placed into a localized string resource.
 */
val Course3Detail.formatEndDate: String
  get() = if (endDate.isNullOrEmpty()) "" else FrameworkApplication.getAppContext()?.resources?.getString(
    R.string.c3_course_map_expire_date, endDate) ?: ""
