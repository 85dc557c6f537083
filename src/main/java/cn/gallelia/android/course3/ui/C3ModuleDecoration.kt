/*
 * Reserves a gap the height of the drawable under each RecyclerView row except the last adapter
 * position, and draws the drawable into that gap. getItemOffsets and onDraw apply the same
 * last-row test, so the reserved space and the drawn divider line up.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under every row but the last, across the row's width; no divider when the
 * drawable is null.
 */
open class C3ModuleDecoration(context: Context, private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items only position 4 counts as last. intrinsicHeight is -1 for a drawable with
        // no size, so it is clamped to 0.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (last) 0 else divider?.intrinsicHeight?.coerceAtLeast(0) ?: 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Skips the last row; with no adapter, count - 1 is -1 and every child is skipped.
            if (parent.getChildAdapterPosition(child) >= count - 1) continue
            // Starting below the bottom margin puts the divider inside the offset that
            // getItemOffsets reserved.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(child.left, top, child.right, top + divider.intrinsicHeight.coerceAtLeast(0))
            divider.draw(c)
        }
    }
}
