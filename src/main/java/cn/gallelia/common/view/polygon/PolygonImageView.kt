/*
 * Lets the ImageView draw its picture normally into an offscreen bitmap the size of the whole
 * view. It then fills a polygon path with a paint shaded by that bitmap, so only the pixels inside
 * the hexagon reach the screen.
 */
package cn.gallelia.common.view.polygon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that shows its picture cut to a regular hexagon with rounded corners.
 */
class PolygonImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val mShape = RegularPolygonShape()
    private val mSpec = PolygonShapeSpec()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCornerRadius(radius: Float) {
        mSpec.cornerRadius = radius
        // The CornerPathEffect is what rounds the corners when the path is drawn. The radius
        // stored in the spec is not read by the path builder.
        mPaint.pathEffect = CornerPathEffect(radius)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // With no drawable or no room inside the padding, the view draws as a plain ImageView.
        if (drawable == null || w <= 0 || h <= 0) {
            super.onDraw(canvas)
            return
        }
        // A fresh bitmap is made on every draw.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        super.onDraw(Canvas(bitmap))
        mPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The smaller side sets the diameter, so the hexagon fits inside the padding box. For
        // example, a 200 by 120 content area gives a diameter of 120 centred in the box.
        mSpec.diameter = Math.min(w, h).toFloat()
        mSpec.centerX = paddingLeft + w / 2f
        mSpec.centerY = paddingTop + h / 2f
        canvas.drawPath(mShape.getPolygonPath(mSpec), mPaint)
    }
}
