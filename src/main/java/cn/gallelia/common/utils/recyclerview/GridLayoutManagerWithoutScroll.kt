package cn.gallelia.common.utils.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A GridLayoutManager whose grid does not scroll by itself; a scrolling parent does.
 */
open class GridLayoutManagerWithoutScroll(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
