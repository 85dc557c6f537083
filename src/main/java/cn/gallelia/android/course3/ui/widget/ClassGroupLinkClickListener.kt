/*
 * Click handler for the class-group notification: it passes the stored URL to LinkAnalyzer as a
 * web link using the layout's context, then logs a notification click for the course.
 */
package cn.gallelia.android.course3.ui.widget

import android.view.View
import android.widget.FrameLayout

import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.utils.LinkAnalyzer

class ClassGroupLinkClickListener(private val layout: FrameLayout, private val url: String?, private val detail: Course3Detail) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        // url!! throws if the listener was built with a null URL.
        LinkAnalyzer.getInstance().analyze(layout.context, url!!, LinkAnalysisType.WEB)

        AppAnchors.notificationClick(detail.id, "班级群")
    }

}
