/*
 * Callback for reacting to a tap on a course.
 */
package cn.gallelia.android.course3.ui.binders

import cn.gallelia.android.course3.model.bean.CourseInfo

interface CourseClickListener {
    fun onCourseClick(course:CourseInfo)
}
