/*
 * Draws a rounded progress bar whose fill width follows a ratio, with an icon riding the fill's
 * right end and a percent caption under the bar. Layout measures the view width and sizes the
 * background and fill rectangles from the stored ratio. setRatio stores a new ratio, resizes the
 * fill against the last measured width, rebuilds the caption and requests a redraw. Drawing reads
 * only these rectangles and the caption, so a ratio set before the first layout still shows once
 * layout runs.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.gallelia.android.course3.R

class FakeProgress @JvmOverloads constructor(
        val mContext: Context,
        attributes: AttributeSet? = null
) : View(mContext, attributes) {
    /**
     * Width measured in the last layout; it stays 0 until then, so setRatio before layout leaves
     * the fill at zero width.
     */
    private var mWidth = 0f
    private var mBackRect = RectF()
    private var mProgressRect = RectF()
    private var mProgressText: String = ""
    private var mRatio = 0f
    private val mIcon: Drawable by lazy {
        mContext.resources.getDrawable(R.drawable.ic_highlight)
    }
    private val mProgressHeight: Float by lazy {
        dip2px(mContext, 16f).toFloat()//进度条高度
    }
    private val mBackRadius: Float by lazy {
        dip2px(mContext, 8f).toFloat()//背景容器圆角弧度
    }
    private val mProgressRadius: Float by lazy {
        dip2px(mContext, 15f).toFloat()//进度条圆角弧度
    }
    private val mSpace: Float by lazy {
        dip2px(mContext, 2f).toFloat()//进度条内部偏移（padding left & top & right & bottom）
    }
    private val mProgressTextMargin: Float by lazy {
        dip2px(mContext, 30f).toFloat()//进度文案margin top
    }

    private val mBackPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFCC4A")
            isAntiAlias = true
            isDither = true
        }
    }

    private val mProgressPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FF5040")
            isAntiAlias = true
            isDither = true
        }
    }

    private val mTextPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFFFFF")
            isAntiAlias = true
            isDither = true
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, mContext.resources.displayMetrics)
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating: 15dp
     * at density 1.5 is 22.5 + 0.5 = 23px.
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawRoundRect(mBackRect, mBackRadius, mBackRadius, mBackPaint)

        val iconPadding = (mSpace * 2).toInt()
        var iconRight = mProgressRect.right - iconPadding

        // Inner fill height after the inset on top and bottom, e.g. 32px bar with 4px inset gives
        // 24px.
        val progressHeight = mProgressHeight - 2 * mSpace

        // A rounded rectangle narrower than its height would look squashed, so a circle of the
        // inner height is drawn at the left instead; with the 24px example it has radius 12
        // centred at (16, 16) and the icon's right edge moves to 4 + 24 - 8 = 20.
        if (mProgressRect.width() < progressHeight) {
            val r = progressHeight / 2
            canvas?.drawCircle(r + mSpace, r + mSpace, r, mProgressPaint)
            iconRight = mSpace + progressHeight - iconPadding
        } else {
            canvas?.drawRoundRect(mProgressRect, mProgressRadius, mProgressRadius, mProgressPaint)
        }

        val iconLeft = iconRight - mIcon.intrinsicWidth
        // The icon is hidden until its left edge clears the left inset, so a short fill shows no
        // icon.
        if (iconLeft > mSpace) {
            mIcon.setBounds(iconLeft.toInt(), iconPadding, iconRight.toInt(), mIcon.intrinsicHeight + iconPadding)
            mIcon.draw(canvas!!)
        }

        if (mProgressText.isNotEmpty()) {
            // Baseline sits below the bar by the text margin, starting a sixth of the way across.
            canvas?.drawText(mProgressText, mWidth / 6, mBackRect.bottom + mProgressTextMargin, mTextPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = (this.right - this.left).toFloat()
        mBackRect.set(0f, 0f, mWidth, mProgressHeight)
        // Every layout recomputes the fill width from the last setRatio value.
        mProgressRect.set(mSpace, mSpace, mSpace, mProgressHeight - mSpace)
        // Example: width 300px, inset 4px and ratio 0.5 give 150, which is above 8, so the fill
        // ends at 146.
        val ratioRight = mWidth * mRatio
        if (ratioRight > 2 * mSpace) {
            mProgressRect.right = ratioRight - mSpace
        }
    }

    /**
     * The caption callback gets the ratio as a truncated percent, so 0.456 becomes 45.
     */
    fun setRatio(f: Float, handler: (i: Int) -> String = { "正在进入学习… ${it}%" }) {
        mRatio = f
        val right = mWidth * f
        mProgressRect.right = if (right > 2 * mSpace) {
            right - mSpace
        } else {
            mSpace
        }

        mProgressText = handler.invoke((f * 100).toInt())

        invalidate()
    }
}
