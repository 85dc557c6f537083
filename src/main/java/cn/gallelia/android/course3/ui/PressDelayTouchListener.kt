package cn.gallelia.android.course3.ui

import android.os.Handler
import android.view.MotionEvent
import android.view.View

// Runs the runnable after a 3 s press; releasing or cancelling the touch aborts it.
internal class PressDelayTouchListener constructor(private val handler: Handler, private val runnable: Runnable) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Each press posts the runnable; only a matching up or cancel removes it.
            MotionEvent.ACTION_DOWN -> handler.postDelayed(runnable, 3000)
            MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(runnable)
            MotionEvent.ACTION_UP -> handler.removeCallbacks(runnable)
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false
    }
}
