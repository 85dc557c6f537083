/*
 * Integer codes for whether a course is unavailable, available today, or available earlier.
 */
package cn.gallelia.framework.model

object CourseStatus {
    const val UNAVAILABLE = 0
    const val AVAILABLE_TODAY = 1
    const val AVAILABLE_BEFORE_TODAY = 2
}
