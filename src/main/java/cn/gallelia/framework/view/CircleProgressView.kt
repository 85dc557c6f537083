/*
 * Draws a full faint ring and, over it, an arc in the progress colour whose sweep is the progress
 * share of 360 degrees, starting at twelve o'clock and going clockwise. setProgress clamps the
 * value and calls invalidate so onDraw repaints with it. The two colours are plain properties read
 * at each draw, so changing them shows only at the next redraw.
 */
package cn.gallelia.framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
open class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /** Told when a progress animation driven by the owner starts, ends or is cancelled. */
    interface AnimListener {
        fun animStart()
        fun animEnd()
        fun animCancel()
    }

    private var mProgress = 0
    /**
     * A 3 dp stroke converted to pixels by the screen density.
     */
    private val mStroke = resources.displayMetrics.density * 3
    private val mRect = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = mStroke
    }
    var ringColor = Color.parseColor("#33000000")
    var progressColor = Color.parseColor("#FFB400")

    fun setProgress(progress: Int) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getProgress(): Int = mProgress

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the rect edge, so insetting by half the stroke keeps the whole
        // line inside the padding.
        mRect.set(paddingLeft + mStroke / 2, paddingTop + mStroke / 2, width - paddingRight - mStroke / 2, height - paddingBottom - mStroke / 2)
        mPaint.color = ringColor
        canvas.drawArc(mRect, 0f, 360f, false, mPaint)
        mPaint.color = progressColor
        // For example progress 25 gives a sweep of 90 degrees, from the top (-90) round to three
        // o'clock.
        canvas.drawArc(mRect, -90f, 360f * mProgress / 100, false, mPaint)
    }
}
