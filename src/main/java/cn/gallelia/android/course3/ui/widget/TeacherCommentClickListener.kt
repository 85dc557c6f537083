/*
 * Click handler that opens the teacher comment screen and, when a course detail is present, logs a
 * notification click labelled for viewing comments.
 */
package cn.gallelia.android.course3.ui.widget

import android.view.View
import android.widget.FrameLayout

import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.TeacherCommentActivity
import cn.gallelia.framework.model.Course3Detail

class TeacherCommentClickListener(private val layout: FrameLayout, private val detail: Course3Detail?, i: Int) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        // layout.context!! throws if the context is null.
        TeacherCommentActivity.enter(layout.context!!, false)
        detail?.run {
            AppAnchors.notificationClick(detail.id, "查看点评")
        }

    }
}
