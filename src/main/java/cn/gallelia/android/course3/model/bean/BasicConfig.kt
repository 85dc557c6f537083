/*
 * Configuration data carrying an introduction title, which is an empty string unless one is given.
 */
package cn.gallelia.android.course3.model.bean

data class BasicConfig(
  val introductionTitle: String = ""
)
