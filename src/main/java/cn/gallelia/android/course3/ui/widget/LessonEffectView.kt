/*
 * Draws one outlined shape, by default a hexagon with rounded corners, sized to fit inside the
 * view's padding. onSizeChanged stores the view size and works out the shape's diameter. When the
 * diameter changes, rebuildPolygon re-centres the spec and caches a Path from RegularPolygonShape,
 * and onDraw strokes that Path. onDraw picks the shape from numVertex: a circle for 0, a square
 * for 2, nothing of its own for 1, and the cached path otherwise. Measuring adds two pixels to the
 * height.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.gallelia.common.view.polygon.PolygonShapeSpec
import cn.gallelia.common.view.polygon.RegularPolygonShape

import kotlin.jvm.JvmOverloads

class LessonEffectView @JvmOverloads constructor(private val cxt: Context, attributeSet: AttributeSet? = null, val defStyleAttr: Int = 0) : View(cxt, attributeSet, defStyleAttr) {
    private var mPaint: Paint?
    private var mPolygonShape: RegularPolygonShape?
    private var mPolygonShapeSpec: PolygonShapeSpec?
    private var mPath: Path? = null
    /**
     * Last size passed to onSizeChanged. Both stay 0 until the first layout, so an UNSPECIFIED
     * measure before then returns 0.
     */
    private var canvasWidth: Int = 0
    private var canvasHeight: Int = 0

    init {
        mPolygonShape = RegularPolygonShape()
        mPolygonShapeSpec = PolygonShapeSpec().also {
            it.rotation = 0f
            it.numVertex = 6
            // Ten dip converted to pixels. The same value is reused as the paint's
            // CornerPathEffect radius, so the stroked path's joins are rounded to match.
            it.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f , cxt.resources.displayMetrics)
        }
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.pathEffect = CornerPathEffect( mPolygonShapeSpec!!.cornerRadius.toFloat())
            it.color = Color.parseColor("#4CFFFFFF")
            it.isAntiAlias = true
            it.isDither = true
            it.style = Paint.Style.STROKE
            // The stroke is 4 dip wide and centred on the path, so half of it falls outside the
            // diameter.
            it.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, cxt.resources.displayMetrics)
        }
    }
    /**
     * EXACTLY and AT_MOST both return the offered size, so under wrap_content the view takes all
     * the space it is given. UNSPECIFIED falls back to the smaller stored canvas side.
     */
    private fun measure(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY, MeasureSpec.AT_MOST -> {
                specSize
            }
            else -> {
                //UNSPECIFIED 时取画布宽高的较小值
                Math.min(canvasWidth, canvasHeight)
            }
        }
    }

    private fun measureHeight(measureSpecHeight: Int): Int {
        // The extra 2 px also applies to an exact height, so an EXACTLY 100 px height measures
        // 102.
        return measure(measureSpecHeight) + 2
    }

    private fun measureWidth(measureSpecWidth: Int): Int {
        return measure(measureSpecWidth)
    }

    private fun rebuildPolygon() {
        // The centre is half the summed padding plus the radius. With 10 px padding on each side
        // and a diameter of 180, centre x is 10 + 90 = 100.
        mPolygonShapeSpec!!.centerX = (paddingLeft + paddingRight) / 2f + mPolygonShapeSpec!!.diameter / 2
        mPolygonShapeSpec!!.centerY = (paddingTop + paddingBottom) / 2f + mPolygonShapeSpec!!.diameter / 2
        // Counts below 3 keep the old mPath. The circle and square branches of onDraw only need
        // the centre and diameter set above.
        if (mPolygonShapeSpec!!.numVertex < 3) {
            return
        }
        mPath = mPolygonShape!!.getPolygonPath(mPolygonShapeSpec)
    }

    private fun updatePolygonSize() {
        updatePolygonSize(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        // A null spec draws nothing.
        when (mPolygonShapeSpec?.numVertex ?: return) {
            0 -> {
                //PolygonShapeSpec num = 0 时，绘制圆
                canvas.drawCircle(mPolygonShapeSpec!!.centerX, mPolygonShapeSpec!!.centerY, mPolygonShapeSpec!!.diameter / 2, mPaint!!)
            }
            1 -> {
                super.onDraw(canvas)
            }
            2 -> {
                //PolygonShapeSpec num = 2 时，绘制矩形
                canvas.drawRect(mPolygonShapeSpec!!.centerX - mPolygonShapeSpec!!.diameter / 2, mPolygonShapeSpec!!.centerY - mPolygonShapeSpec!!.diameter / 2, mPolygonShapeSpec!!.centerX + mPolygonShapeSpec!!.diameter / 2, mPolygonShapeSpec!!.centerY + mPolygonShapeSpec!!.diameter / 2, mPaint!!)
            }
            else -> {
                //PolygonShapeSpec num > 2 时，绘制数目对应的边框
                canvas.drawPath(mPath!!, mPaint!!)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureWidth(widthMeasureSpec)
        // An unspecified height follows the measured width rather than the previous canvas size.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) width + 2 else measureHeight(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        canvasWidth = w
        canvasHeight = h
        // Padding is read only here, so a padding change alone does not resize the shape until the
        // view size changes.
        updatePolygonSize()
    }

    private fun updatePolygonSize(l: Int, t: Int, r: Int, b: Int) {
        val polygonShapeSpec = mPolygonShapeSpec ?: return
        // The diameter is the smaller inner side. A 200x202 view with 10 px padding all round
        // gives min(180, 182) = 180.
        var diameter = Math.min(canvasWidth.toFloat() - (l + r), canvasHeight.toFloat() - (t + b))
        // The path is rebuilt only when the diameter differs, so size changes that keep the inner
        // side the same skip the path work.
        if (diameter != polygonShapeSpec.diameter) {
            polygonShapeSpec.diameter = diameter
            rebuildPolygon()
        }
    }

}
