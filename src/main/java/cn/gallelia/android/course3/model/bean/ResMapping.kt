/*
 * Holds the list of resource entries, which is empty by default.
 */
package cn.gallelia.android.course3.model.bean

data class ResMapping(
    val resouceMapping: List<ResEntry> = listOf()
)
