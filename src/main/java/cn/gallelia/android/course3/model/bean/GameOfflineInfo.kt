/*
 * Checksum and url pair, held by OfflineInfo as its game template package; both default empty.
 */
package cn.gallelia.android.course3.model.bean

data class GameOfflineInfo(
    val checksum: String = "",
    val url: String = ""
)
