/*
 * Draws a rounded horizontal bar that shows progress out of a total, with the bar split into equal
 * segments by thin vertical dividers. The constructor reads colors, border width, divider width,
 * corner radius, progress and total from XML attributes. onLayout derives the bar rectangle from
 * the view size, the padding and half the border width, then builds the divider rectangles and the
 * progress path. setProgress rebuilds the same geometry from the last layout and invalidates.
 * onDraw only paints the precomputed shapes, in order: inner fill, progress path, dividers, then
 * the border stroke on top.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.gallelia.android.course3.R

class CLProgressView @JvmOverloads constructor(private val cxt: Context, attributeSet: AttributeSet? = null, val defStyleAttr: Int = 0) : View(cxt, attributeSet, defStyleAttr) {
    private var width: Float = 0.toFloat()
    private var height: Float = 0.toFloat()
    private val WHITE = Color.parseColor("#FFFFFF")
    private val GRAY = Color.parseColor("#E7E7E7")
    private val GREEN = Color.parseColor("#7ED321")
    private var total = 1f
    /**
     * One rectangle per boundary between segments, rebuilt on every layout and every setProgress
     * call.
     */
    private val dividerArray = ArrayList<RectF>()
    /**
     * 画笔
     */
    private var mPaint = Paint()

    /**
     * Eight values, as x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, in the order Path.addRoundRect expects.
     */
    private val radiusArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    private val progressPath = Path()
    private var borderColor = 0
    private var borderWidth = 0f
    private var progressColor = 0
    private var innerColor = 0
    private var dividerWidth = 0f
    private var radius = 0f
    private var progress = 0f
    private val mBackRect = RectF()
    private val mGreenRect = RectF()

    init {
        val array = cxt.obtainStyledAttributes(attributeSet, R.styleable.CLProgressView)
        borderColor = array.getColor(R.styleable.CLProgressView_CLProgressBorderColor, Color.WHITE)
        borderWidth = array.getDimensionPixelSize(R.styleable.CLProgressView_CLProgressBorderWidth,
                1).toFloat()
        progressColor = array.getColor(R.styleable.CLProgressView_CLProgressProgressColor, GREEN)
        innerColor = array.getColor(R.styleable.CLProgressView_CLProgressInnerColor, GRAY)
        dividerWidth = array.getDimensionPixelSize(R.styleable.CLProgressView_CLProgressDividerWith,
                1).toFloat()
        radius = array.getDimensionPixelSize(R.styleable.CLProgressView_CLProgressRadius, 16).toFloat()
        progress = array.getFloat(R.styleable.CLProgressView_CLProgressProgress, 0f)
        total = array.getFloat(R.styleable.CLProgressView_CLProgressTotal, 1f)
        array.recycle()

        mPaint = Paint()
        mPaint.apply {
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            isSubpixelText = true
            isFakeBoldText = true
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, cxt.resources.displayMetrics)
            color = WHITE
        }
    }

    /**
     * Total segments need total - 1 dividers, and the first one sits one segment width from the
     * left edge. For example, a width of 300 and a total of 3 give a segment of 100 and dividers
     * at left+100 and left+200.
     */
    private fun initDividerArray() {
        dividerArray.clear()
        val inset = borderWidth / 2
        // A fractional total is truncated here but still used unchanged as the segment divisor.
        val maxSeconds = total.toInt() - 1
        val divider = mBackRect.width() / total
        val left = mBackRect.left + divider
        // Dividers narrow to 2 px above 20 segments and to 1 px above 30 so they do not crowd the
        // bar.
        val divider1 = if (total > 30) 1f else if (total > 20) 2f else dividerWidth
        val top = mBackRect.top + inset
        val bottom = mBackRect.bottom - inset
        for (i in 0 until maxSeconds) {
            val l = left + divider * i
            dividerArray.add(RectF(l, top, l + divider1, bottom))
        }
    }

    private fun updateProgress() {
        // The ratio is capped at 1, so progress beyond total still fills exactly the bar width.
        val pr = if (progress / total > 1) 1f else progress / total
        val margin = mBackRect.width() * pr
        mGreenRect.set(mBackRect.left, mBackRect.top, mBackRect.left + margin, mBackRect.bottom)
        // A sliver narrower than the corner radius is trimmed top and bottom so it stays inside
        // the rounded left end. For example, radius 16 and margin 10 give calMargin 5, which
        // removes 5 px on each side. At margin 0 the rectangle collapses to zero height.
        if (margin < radius) {
            val calMargin = radius - margin * 1.1f
            mGreenRect.set(mBackRect.left, mBackRect.top + calMargin, mBackRect.left + margin, mBackRect.bottom - calMargin)
        }
        // Only a complete bar rounds all four corners. Otherwise the right edge stays square and
        // only the left corners match the background.
        if (progress >= total) {
            radiusArray[0] = radius; radiusArray[1] = radius
            radiusArray[2] = radius; radiusArray[3] = radius
            radiusArray[4] = radius; radiusArray[5] = radius
            radiusArray[6] = radius; radiusArray[7] = radius
        } else {
            radiusArray[0] = radius; radiusArray[1] = radius
            radiusArray[2] = 0f; radiusArray[3] = 0f
            radiusArray[4] = 0f; radiusArray[5] = 0f
            radiusArray[6] = radius; radiusArray[7] = radius
        }
        progressPath.reset()
        progressPath.addRoundRect(mGreenRect, radiusArray, Path.Direction.CW)
        progressPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        mPaint?.run {
            color = innerColor
            style = Paint.Style.FILL
            strokeWidth = 0f
            canvas.drawRoundRect(mBackRect, radius, radius, mPaint)

            color = progressColor
            canvas.drawPath(progressPath, mPaint)

            // Dividers are skipped entirely once there are more than 50 of them.
            if (dividerArray.size <= 50) {
                color = WHITE
                for (item in dividerArray) {
                    canvas.drawRect(item, mPaint)
                }
            }

            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            canvas.drawRoundRect(mBackRect, radius, radius, mPaint)
        }
    }

    /**
     * Layout is the only place mBackRect is set, so all geometry depends on the view having been
     * laid out at least once.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = right.toFloat() - left
        height = bottom.toFloat() - top
        val inset = borderWidth / 2
        mBackRect.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        initDividerArray()
        updateProgress()
    }

    fun setProgress(progress: Int, total: Int) {
        this.progress = progress.toFloat()
        // Clamping to at least 1 keeps the divisions by total in updateProgress and
        // initDividerArray away from zero.
        this.total = Math.max(1, total).toFloat()
        updateProgress()
        initDividerArray()
        invalidate()
    }
}
