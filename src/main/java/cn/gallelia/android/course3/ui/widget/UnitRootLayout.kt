/*
 * Adds a press effect by shrinking the whole layout to 98% on touch down and restoring full size
 * on up or cancel. Every event is still passed to FrameLayout's own handling, whose result is
 * returned unchanged.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 1、添加按压效果;
 */
class UnitRootLayout @JvmOverloads constructor(
    val cxt: Context, val attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(cxt, attributeSet, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val scale = 0.98F
                this.scaleX = scale
                this.scaleY = scale
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.scaleX = 1F
                this.scaleY = 1F
            }
        }
        return super.onTouchEvent(event)
    }

}
