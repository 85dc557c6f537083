/*
 * Draws a 61 dp ring centred in the view, and its look follows lock. Locked means a faint dashed
 * stroke, and unlocked means a slightly brighter solid one. The paint is built once from the
 * initial lock value, and the setter changes it in place and then redraws.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class LeoLessonListItemDecor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : View(context, attrs, defStyleAttr) {

    // Declared before paint so the initial paint is built in the locked state
    var lock = true
        set(value) {
            // Returning on an equal value avoids rebuilding the dash effect and an extra redraw.
            if (field == value) {
                return
            }
            field = value
            if (value) {
                paint.color = Color.parseColor("#33FFFFFF")
                // Dashes alternate 12 dp drawn and 15 dp gap, starting at phase 0.
                paint.pathEffect = DashPathEffect(floatArrayOf(context.dp2px(12f), context.dp2px(15f)), 0f)
            } else {
                paint.color = Color.parseColor("#40FFFFFF")
                paint.pathEffect = null
            }
            invalidate()
        }

    val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor(if (lock) "#33FFFFFF" else "#40FFFFFF")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = context.dp2px(6f)
        strokeMiter
        pathEffect = if (lock) {
            DashPathEffect(floatArrayOf(context.dp2px(12f), context.dp2px(15f)), 0f)
        } else {
            null
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            // The radius is fixed, so it does not shrink to fit the view's size.
            it.drawCircle(width / 2f, height / 2f, context.dp2px(61f), paint)
        }

    }

}

/**
 * Converts dp to pixels with a half-pixel offset but keeps the result as a Float. At density 2, 6
 * dp gives 12.5.
 */
fun Context.dp2px(dp: Float) = dp * this.resources.displayMetrics.density + 0.5f
