package cn.gallelia.android.course3.ui.binders

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the course cards of a course list: 12dp after each card but the last, along the
 * list's orientation.
 */
class CourseListDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        val space = if (last) 0 else (12 * view.resources.displayMetrics.density).toInt()
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.set(0, 0, space, 0) else outRect.set(0, 0, 0, space)
    }
}
