/*
 * Forwards a long press on a course row to CaCourseBinder.handleLongPressed, returning its result,
 * which is always true, so the press is consumed.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.model.bean.CourseInfo

class QuickLongClickListener(private val itemView: View, private val binder: CaCourseBinder, private val info: CourseInfo, holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        return binder.handleLongPressed(itemView, info)
    }
}
