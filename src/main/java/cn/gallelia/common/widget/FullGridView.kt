/*
 * Grid view that measures its full content height rather than scrolling it inside its own bounds.
 */
package cn.gallelia.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * Summary：无滚动条GridView
 */
open class FullGridView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : GridView(context, attributeSet, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is replaced by AT_MOST with a very large bound that still fits the
        // spec's size bits, so the grid measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2,
                MeasureSpec.AT_MOST))
    }
}
