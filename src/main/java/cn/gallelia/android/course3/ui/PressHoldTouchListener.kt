/*
 * Fires a runnable after a finger stays down for three seconds. If the finger lifts or the gesture
 * is cancelled sooner, the pending post is dropped.
 */
package cn.gallelia.android.course3.ui

import android.os.Handler
import android.view.MotionEvent
import android.view.View

internal class PressHoldTouchListener(
    private val handler: Handler,
    private val runnable: Runnable
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(runnable, 3000)
            MotionEvent.ACTION_UP -> handler.removeCallbacks(runnable)
            MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(runnable)
        }
        // Returning false leaves the event unconsumed, so the view's normal touch and click
        // handling still runs.
        return false
    }
}
