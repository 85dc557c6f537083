/*
 * Reads and writes the user's chosen course list layout in shared preferences under the key
 * "CourseListUIStyle", stored as an integer code.
 */
@file:JvmName("CourseConstantsKt")

package cn.gallelia.android.course3.model.bean

import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.utils.SPUtils

const val SP_COURSE_COMPLETED_RECORD = "course_completed_record"

fun getCourseListUIStyle(): CourseListUIStyle {
  // 新用户只有列表样式
  if (AppUserInfoHelper.getAppUserInfo().isNewUserType()) {
    return CourseListUIStyle.LIST
  }

  // 1 maps to LIST and 2 to MAP. The -1 default, a missing key or any other code gives DEFAULT,
  // which matches the codes saveCourseListUIStyle writes.
  return when (SPUtils.getInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", -1)) {
    1 -> CourseListUIStyle.LIST
    2 -> CourseListUIStyle.MAP
    else -> CourseListUIStyle.DEFAULT
  }
}

fun saveCourseListUIStyle(style: CourseListUIStyle) {
  when (style) {
    CourseListUIStyle.LIST -> SPUtils.putInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", 1)
    CourseListUIStyle.MAP -> SPUtils.putInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", 2)
    CourseListUIStyle.DEFAULT -> SPUtils.putInt(FrameworkApplication.getAppContext(), "CourseListUIStyle", -1)
  }
}
