package cn.gallelia.common.utils.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager that scrolls along its orientation unless scrollEnabled is false; a list
 * that lays out inside a scrolling parent passes false and leaves the scrolling to the parent.
 */
open class LinearLayoutManagerWithoutScroll @JvmOverloads constructor(
    context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false,
    private val scrollEnabled: Boolean = true
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
