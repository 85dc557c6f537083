/*
 * Checksum and url pair, held by OfflineInfo as its lesson package; both default empty.
 */
package cn.gallelia.android.course3.model.bean

data class LessonOfflineInfo(
    val checksum: String = "",
    val url: String = ""
)
