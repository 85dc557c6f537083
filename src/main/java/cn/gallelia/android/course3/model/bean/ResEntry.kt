/*
 * Pairs a resource key with its name; both default to empty strings.
 */
package cn.gallelia.android.course3.model.bean

data class ResEntry(
    val resKey: String = "",
    val resName: String = ""
)
