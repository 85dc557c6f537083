/*
 * Click handler that just runs the clock-in callback handed in by its creator.
 */
package cn.gallelia.android.course3.ui.widget

import android.view.View

import cn.gallelia.framework.model.Course3Detail

class ClockInClickListener(detail: Course3Detail, private val goClockIn: () -> Unit) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        goClockIn.invoke()
    }

}
