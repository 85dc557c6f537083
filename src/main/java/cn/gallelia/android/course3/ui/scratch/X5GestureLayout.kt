/*
 * Watches single-finger drags on their way to the children and reports the first clear swipe
 * direction of each gesture to actionListener without taking the events. Streams with several
 * pointers are dropped in dispatch. Moves are classified against the touch slop, and the result is
 * latched until the gesture ends.
 */
package cn.gallelia.android.course3.ui.scratch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import kotlin.math.abs

class X5GestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    interface GestureActionListener {
        fun onAction(action: Int)
    }

    private val minDistance by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    var actionListener: GestureActionListener? = null
    private var sX = 0f
    private var sY = 0f
    private var mAction = ACTION_NONE
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Events with two or more pointers reach neither this layout nor its children.
        if (ev.pointerCount <= 1) {
            return super.dispatchTouchEvent(ev)
        }
        return false
    }
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                sX = ev.x
                sY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val diffX = ev.x - sX
                val diffY = ev.y - sY
                val absDx = abs(diffX)
                val absDy = abs(diffY)
                // Horizontal wins when dx exceeds the slop and dy/dx is below 0.6. For example, dx
                // 40 and dy 20 give 0.5 and report RIGHT, while dy 30 gives 0.75 and falls through
                // to the vertical test.
                if (absDx > minDistance && (absDy / absDx) < MAX_TAN && mAction == ACTION_NONE) {
                    val action = if (diffX > 0) ACTION_RIGHT else ACTION_LEFT
                    mAction = action
                    actionListener?.onAction(action)
                } else if (absDy > minDistance && mAction == ACTION_NONE) {
                    val action = if (diffY > 0) ACTION_DOWN else ACTION_UP
                    mAction = action
                    actionListener?.onAction(action)
                }
            }
            else -> {
                // Any other action, such as up or cancel, clears the latch so the next gesture can
                // report.
                mAction = ACTION_NONE
            }
        }
        // Leaves interception to FrameLayout's default, so detection by itself does not take
        // events from the children.
        return super.onInterceptTouchEvent(ev)
    }
    companion object {
        const val ACTION_LEFT = 0
        const val ACTION_UP = 1
        const val ACTION_RIGHT = 2
        const val ACTION_DOWN = 3
        const val ACTION_NONE = -1
        private const val MAX_TAN = 0.6f
    }
}
