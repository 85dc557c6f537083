/*
 * Click handler that opens the consultant-adding screen through an ARouter path and, when a course
 * detail is present, logs a notification click for that course.
 */
package cn.gallelia.android.course3.ui.widget

import android.view.View

import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.framework.model.Course3Detail

import com.alibaba.android.arouter.launcher.ARouter

class ConsultantClickListener(private val detail: Course3Detail?) : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/growth/AddQMConsultantActivity").navigation()
        detail?.run {
            AppAnchors.notificationClick(detail.id, "班级群")
        }
    }

}
