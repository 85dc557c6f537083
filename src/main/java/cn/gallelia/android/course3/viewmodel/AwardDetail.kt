/*
 * Holds an award's title and content, both defaulting to empty strings.
 */
package cn.gallelia.android.course3.viewmodel

data class AwardDetail(val title: String = "", val content: String = "")
