/*
 * A ValueAnimator started by startShimmer moves bandOffset on each frame and invalidates the view.
 * While the animator is set, dispatchDraw draws the children into an offscreen layer and paints a
 * moving gradient over them. stopShimmer cancels and clears the animator, so the next frame draws
 * the children alone. The width is read again on every update, so a resize mid-sweep is picked up.
 */
package cn.gallelia.skeleton

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * Draws its children, then a light band sweeping across them from left to right while shimmering.
 */
class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }
    private var animator: ValueAnimator? = null
    /** Left edge of the band, from -bandWidth to width. */
    private var bandOffset = 0f

    init {
        setWillNotDraw(false)
    }

    fun startShimmer() {
        // Stops a second call from stacking a new animator on a running one.
        if (animator?.isRunning == true) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val bandWidth = width * BAND_RATIO
                // Worked case: width 1000 gives a band of 400. Value 0 gives offset -400, with the
                // band just off the left edge. Value 1 gives 1000, with the band just past the
                // right edge. The band then starts over.
                bandOffset = -bandWidth + (width + bandWidth) * (it.animatedValue as Float)
                invalidate()
            }
            start()
        }
    }

    fun stopShimmer() {
        animator?.cancel()
        animator = null
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With no animator, or a zero size, the children are drawn plainly and no layer is made.
        if (animator == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        // The offscreen layer holds only the children, so SRC_ATOP composites the band against
        // them and not against what lies behind the layout.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        val bandWidth = width * BAND_RATIO
        // Rebuilt every frame because the band's start and end move. CLAMP with transparent ends
        // leaves the area outside the band clear.
        shimmerPaint.shader = LinearGradient(
            bandOffset, 0f, bandOffset + bandWidth, 0f,
            intArrayOf(Color.TRANSPARENT, HIGHLIGHT, Color.TRANSPARENT), null, Shader.TileMode.CLAMP
        )
        // SRC_ATOP keeps the band on the children's pixels only.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shimmerPaint)
        // Restoring the layer composites the children and the band back onto the canvas.
        canvas.restoreToCount(layer)
    }

    companion object {
        private const val DURATION = 1200L
        private const val BAND_RATIO = 0.4f
        /**
         * White at alpha 0x66, about 40% opacity.
         */
        private val HIGHLIGHT = Color.argb(0x66, 0xFF, 0xFF, 0xFF)
    }
}
