package cn.gallelia.common.utils.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose list does not scroll by itself: it lays out inside a scrolling
 * parent, which does the scrolling. scrollEnabled turns scrolling along the orientation back on.
 */
open class LinearLayoutManagerWithoutScroll @JvmOverloads constructor(
    context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false,
    private val scrollEnabled: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
