/*
 * Expands a card's course text to unlimited lines when its more link is clicked and shows the
 * collapse control, which the adapter's collapseView click reverses back to two lines.
 */
package cn.gallelia.android.course3.ui.adapter

import android.view.View
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.common.widget.textview.EllipseTextView

class ExpandOnMoreClickListener(private val itemView: View) : EllipseTextView.OnMoreClickListener {

    override fun onMoreClick() {
        val courseInfo = itemView.findViewById<EllipseTextView>(R.id.courseView)
        courseInfo.maxLines = Int.MAX_VALUE
        val collapseView = itemView.findViewById<TextView>(R.id.collapseView)
        collapseView.visibility = View.VISIBLE
    }

}
