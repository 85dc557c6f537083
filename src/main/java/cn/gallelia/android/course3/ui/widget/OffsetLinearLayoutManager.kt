package cn.gallelia.android.course3.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose scroll offset is the real distance scrolled: it remembers
 * the height of each row it has laid out and adds up the rows above the first visible one.
 */
class OffsetLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private val mHeights = HashMap<Int, Int>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        recordHeights()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        recordHeights()
        return scrolled
    }

    private fun recordHeights() {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            mHeights[getPosition(child)] = child.height
        }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        val first = findFirstVisibleItemPosition()
        val firstView = findViewByPosition(first) ?: return 0
        var offset = -firstView.top
        for (i in 0 until first) {
            offset += mHeights[i] ?: 0
        }
        return offset
    }
}
