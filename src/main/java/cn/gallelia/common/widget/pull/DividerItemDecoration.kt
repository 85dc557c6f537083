/*
 * Reserves and paints a divider after each list item except the last. getItemOffsets leaves a gap
 * below each item, or to its right when the LinearLayoutManager is horizontal, as large as the
 * drawable; onDraw paints the drawable into that same gap, so the two must agree on size and side.
 * Any other layout manager counts as vertical.
 */
package cn.gallelia.common.widget.pull

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable between the rows of a list (between the columns of a horizontal one),
 * none after the last; its intrinsic height (or width) is the space it takes.
 */
class DividerItemDecoration(context: Context?, drawableRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * Null when no context is given; both callbacks then do nothing.
     */
    private val mDivider: Drawable? = context?.let { ContextCompat.getDrawable(it, drawableRes) }

    private fun horizontal(parent: RecyclerView): Boolean =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        // With 5 items, the view at adapter position 4 gets no gap.
        if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) return
        // Drawables with no intrinsic size report -1, coerced to 0 so no gap is reserved.
        if (horizontal(parent)) outRect.set(0, 0, divider.intrinsicWidth.coerceAtLeast(0), 0)
        else outRect.set(0, 0, 0, divider.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Skips the last item, which got no gap, so nothing is painted over the list's edge.
            if (parent.getChildAdapterPosition(child) >= count - 1) continue
            if (horizontal(parent)) {
                divider.setBounds(child.right, child.top, child.right + divider.intrinsicWidth.coerceAtLeast(0), child.bottom)
            } else {
                divider.setBounds(child.left, child.bottom, child.right, child.bottom + divider.intrinsicHeight.coerceAtLeast(0))
            }
            divider.draw(c)
        }
    }
}
