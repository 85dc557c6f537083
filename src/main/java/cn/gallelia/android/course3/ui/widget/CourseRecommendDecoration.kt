package cn.gallelia.android.course3.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the recommended courses laid out spanCount to a row: the divider's height goes between
 * rows (and its width between columns), and is drawn under each row but the last.
 */
class CourseRecommendDecoration(private val spanCount: Int, private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val column = position % spanCount
        val lastRow = position / spanCount == (count - 1) / spanCount
        val space = divider.intrinsicWidth.coerceAtLeast(0)
        outRect.set(space * column / spanCount, 0, space - space * (column + 1) / spanCount,
            if (lastRow) 0 else divider.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position / spanCount == (count - 1) / spanCount) continue
            divider.setBounds(child.left, child.bottom, child.right, child.bottom + divider.intrinsicHeight.coerceAtLeast(0))
            divider.draw(c)
        }
    }
}
