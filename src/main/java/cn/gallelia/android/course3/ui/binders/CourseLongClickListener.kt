/*
 * Callback for a long press on a course, returning a Boolean to its caller.
 */
package cn.gallelia.android.course3.ui.binders

import cn.gallelia.android.course3.model.bean.CourseInfo

interface CourseLongClickListener {
    fun onCourseLongClick (course: CourseInfo): Boolean
}
