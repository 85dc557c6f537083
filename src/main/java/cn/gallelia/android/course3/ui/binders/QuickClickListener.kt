/*
 * Forwards a tap on a row's quick-course overlay to CaCourseBinder.handleQuickCourseClick, passing
 * the row view and course captured at bind time.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.model.bean.CourseInfo

class QuickClickListener(private val itemView: View, private val binder: CaCourseBinder, private val info: CourseInfo, holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        binder.handleQuickCourseClick(itemView, info)
    }
}
