/*
 * List view that measures its full content height rather than scrolling it inside its own bounds.
 */
package cn.gallelia.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * Summary：无滚动条ListView
 */
open class FullListView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ListView(context, attributeSet, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is replaced by AT_MOST with a very large bound that still fits the
        // spec's size bits, so the list measures every item.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2,
                MeasureSpec.AT_MOST))
    }
}
