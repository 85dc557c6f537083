/*
 * Draws three star bitmaps, using the enabled image for the first star of them and the disabled
 * image for the rest. onDraw calls drawStar three times in total, and the shared index counter
 * picks each call's slot: bottom-left tilted, top-centre enlarged, then bottom-right tilted.
 * Setting star clamps the value, resets the counter and redraws.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import cn.gallelia.android.course3.R

class LeoLessonListItemImageDecor : View {

    /**
     * Loaded on first draw. The drawable must be a BitmapDrawable, or the cast throws.
     */
    private val starEnable by lazy {
        (ResourcesCompat.getDrawable(context.resources, R.drawable.leo_ic_lesson_list_item_image_decor_enable, null) as BitmapDrawable).bitmap
    }
    private val starDisable by lazy {
        (ResourcesCompat.getDrawable(context.resources, R.drawable.leo_ic_lesson_list_item_image_decor_disable, null) as BitmapDrawable).bitmap
    }

    var star = 0
        set(value) {
            // Clamped to 0..3, so 5 becomes 3 and -1 becomes 0.
            var realVal = if (value < 0) {
                0
            } else if (value > 3) {
                3
            } else {
                value
            }
            if (field == realVal) {
                return
            }
            field = realVal
            index = 1
            invalidate()
        }


    val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }
    /**
     * Slot of the next drawStar call, from 1 to 3. onDraw sets it back to 1 after each pass.
     */
    private var index = 1
    private val centerPoint = PointF()
    private val bitmapCenterPoint = PointF()
    private val starMatrix = Matrix()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : super(context, attrs, defStyleAttr)

    fun drawStar(canvas: Canvas, bitmap: Bitmap) {

        when (index) {
            1 -> {
                // The bitmap sits in the bottom-left corner and turns 15 degrees counter-clockwise
                // about its own centre.
                bitmapCenterPoint.set(bitmap.width / 2f, height - bitmap.height / 2f)
                starMatrix.setTranslate(0f, height - bitmap.height / 1f)
                starMatrix.postRotate(-15f, bitmapCenterPoint.x, bitmapCenterPoint.y)
            }
            2 -> {
                // The pivot is 13.75 dp down at the horizontal centre. The bitmap is placed 5 dp
                // from the top and grown 1.3 times about that pivot.
                bitmapCenterPoint.set(centerPoint.x, context.dp2px(13.75f))
                starMatrix.setTranslate(centerPoint.x - bitmap.width / 2, context.dp2px(5f))
                starMatrix.postScale(1.3f, 1.3f, bitmapCenterPoint.x, bitmapCenterPoint.y)
            }
            3 -> {
                bitmapCenterPoint.set(width - bitmap.width / 2f, height - bitmap.height / 2f)
                starMatrix.setTranslate(width - bitmap.width / 1f, height - bitmap.height / 1f)
                starMatrix.postRotate(15f, bitmapCenterPoint.x, bitmapCenterPoint.y)
            }
            else -> {

            }
        }
        canvas.drawBitmap(bitmap, starMatrix, paint)
        // Advancing here is what moves each following call to the next slot.
        index++
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            starMatrix.reset()
            centerPoint.set(width / 2f, height / 2f)
            if (star > 0) {
                repeat(star) {
                    drawStar(canvas, starEnable)
                }
            }
            // Enabled stars fill the first slots. With star 2, slots 1 and 2 are enabled and slot
            // 3 is disabled.
            repeat(3 - star) {
                drawStar(canvas, starDisable)
            }
            index = 1
        }
    }

}
