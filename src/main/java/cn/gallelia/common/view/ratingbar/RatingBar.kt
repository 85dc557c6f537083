/*
 * Keeps the value in mRating, clamped to 0..numStars. Both the public property and touch go
 * through setRating, which repaints and notifies only when the value changes; fromUser tells the
 * two sources apart. Star size is worked out from the current size in both onDraw and
 * onTouchEvent, so hit-testing uses the same grid that is drawn.
 */
package cn.gallelia.common.view.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A row of stars. A tap or a drag sets the rating in whole stars (0 when left of the first star).
 * Filled stars use the filled drawable when one is set, otherwise they are drawn.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: RatingBar?, rating: Float, fromUser: Boolean)
    }

    var numStars = 5
    var isIndicator = false
    private var mRating = 0f
    private var mListener: OnRatingChangeListener? = null
    private var mFilled: Drawable? = null
    private var mEmpty: Drawable? = null
    /**
     * Gap between stars: 6dp converted to pixels.
     */
    private val mStarSpacing = resources.displayMetrics.density * 6
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mStar = Path()

    /**
     * Setting from code reports fromUser as false.
     */
    var rating: Float
        get() = mRating
        set(value) = setRating(value, false)

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        mListener = listener
    }

    fun setFilledDrawable(drawable: Drawable?) {
        mFilled = drawable
        invalidate()
    }

    fun setEmptyDrawable(drawable: Drawable?) {
        mEmpty = drawable
        invalidate()
    }

    private fun setRating(value: Float, fromUser: Boolean) {
        val rating = value.coerceIn(0f, numStars.toFloat())
        // An unchanged value neither repaints nor notifies. A drag that stays over one star
        // therefore fires the listener once.
        if (rating == mRating) return
        mRating = rating
        invalidate()
        mListener?.onRatingChange(this, rating, fromUser)
    }

    /**
     * The side of each star is the smaller of the content height and an equal share of the width
     * left after the gaps. For example, at density 1 with width 200, height 30 and no padding:
     * (200 - 24) / 5 = 35.2, so the side is 30.
     */
    private fun starSize(): Float = Math.min(height.toFloat() - paddingTop - paddingBottom,
        (width - paddingLeft - paddingRight - mStarSpacing * (numStars - 1)) / numStars)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val star = (resources.displayMetrics.density * 24).toInt()
        // Asks for 24dp stars plus the gaps. At density 2 that is 5 × 48 + 4 × 12 = 288 pixels
        // plus padding. resolveSize lets the parent's spec override it.
        val w = paddingLeft + paddingRight + star * numStars + (mStarSpacing * (numStars - 1)).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(star + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets a parent handle the gesture when the bar is read-only or disabled.
        if (isIndicator || !isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val x = event.x - paddingLeft
                // Divides x by the star pitch (size plus gap) and rounds up. With a pitch of 41.2,
                // x = 38 gives 1 and x = 42 gives 2. x = 300 gives 8, which setRating clamps to
                // numStars.
                val star = Math.ceil((x / (starSize() + mStarSpacing)).toDouble()).toFloat()
                // A touch at or left of the content's left edge clears the rating.
                setRating(if (x <= 0) 0f else star, true)
                if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        val size = starSize()
        // A view too small for a star draws nothing.
        if (size <= 0) return
        for (i in 0 until numStars) {
            val left = paddingLeft + i * (size + mStarSpacing)
            val top = paddingTop.toFloat()
            // A fractional rating set from code rounds half up: 2.5 fills 3 stars and 2.4 fills 2.
            val filled = i < Math.round(mRating)
            val drawable = if (filled) mFilled else mEmpty
            if (drawable != null) {
                drawable.setBounds(left.toInt(), top.toInt(), (left + size).toInt(), (top + size).toInt())
                drawable.draw(canvas)
            } else {
                mPaint.color = if (filled) Color.parseColor("#FFC107") else Color.parseColor("#DDDDDD")
                starPath(left + size / 2, top + size / 2, size / 2)
                canvas.drawPath(mStar, mPaint)
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, r: Float) {
        mStar.reset()
        for (k in 0 until 10) {
            // Ten points, 36° apart, starting straight up, alternating between the outer radius
            // and 0.45 of it.
            val radius = if (k % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (k == 0) mStar.moveTo(x, y) else mStar.lineTo(x, y)
        }
        mStar.close()
    }
}
