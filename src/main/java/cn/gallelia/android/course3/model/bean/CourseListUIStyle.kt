/*
 * Layout choices for the course list. DEFAULT is saved as -1, the same value read back when
 * nothing has been saved.
 */
package cn.gallelia.android.course3.model.bean

enum class CourseListUIStyle {
  LIST,
  MAP,
  DEFAULT
}
