/*
 * Rounds the corners of its children to mRadius, which is read from the round attribute and
 * defaults to 20 pixels. On Lollipop and later it clips to an outline built from the current size.
 * On older versions it clips the drawing canvas to a rounded path instead. Both shapes are rebuilt
 * only in onSizeChanged, so a changed mRadius takes effect after the next size change.
 */
package cn.gallelia.android.course3.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import cn.gallelia.android.course3.R

class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mRadius: Float = 20f
    private lateinit var mRect: RectF
    private val clip = Path()
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
        }
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout)
        mRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_round, 20f)
        typedArray.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The path is filled only in onSizeChanged, and only on these older versions.
            canvas.clipPath(clip)
        }
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        mRect = RectF(0F, 0F, w.toFloat(), h.toFloat())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = OutlineProvider(mRect, mRadius)
        } else {
            clip.reset()
            // The eight values are the x and y radius for each of the four corners, all set to
            // mRadius.
            clip.addRoundRect(mRect, floatArrayOf(mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius), Path.Direction.CW)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class OutlineProvider(
        val rect: RectF,
        val radius: Float
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The float bounds are truncated to ints, so a 320.0 by 180.0 rect gives 0, 0, 320,
            // 180.
            outline.setRoundRect(
                rect.left.toInt(),
                rect.top.toInt(),
                rect.right.toInt(),
                rect.bottom.toInt(),
                radius
            )
        }
    }

}
