package cn.gallelia.android.course3.ui

/**
 * Indexed position and percent, with a mutable triggered flag and duration.
 */
data class TimePoint(
    val index: Int,
    val position: Long,
    val percent: Float,
    var triggered: Boolean = false,
    var duration: Int = 0
)
