/*
 * Extends ImageView so the user can drag its bitmap with one finger and pinch-zoom it with two, by
 * editing the image matrix directly. Setting a bitmap resets the touch state and scales the image
 * to the view's width. A touch listener keeps a mode (NONE, DRAG or ZOOM). A first finger starts a
 * drag, a second finger switches to zoom and records the finger distance, and each move then
 * applies a translation or a scale around the finger midpoint. Zoom is clamped so the matrix's
 * absolute x scale stays between MIN_SCALE and MAX_SCALE.
 */
package cn.gallelia.leo.growth.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

class ZoomImageView : ImageView {
    private var lastPoint: PointF? = null
    private var mCurrentMatrix: Matrix? = null
    private var mImageHeight: Float = 0.toFloat()
    private var mImageWidth: Float = 0.toFloat()
    private var mViewHeight: Float = 0.toFloat()
    private var mViewWidth: Float = 0.toFloat()
    private var midPoint: PointF? = null
    private var mode = NONE
    private var oldDistance: Float = 0.toFloat()
    private var startPoint: PointF? = null

    /**
     * init runs first so the listener, matrix and points exist before initImage reads and rewrites
     * the matrix.
     */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        init()
        initImage()
    }

    /**
     * Any requested scale type becomes MATRIX, because ImageView only draws with setImageMatrix's
     * matrix under MATRIX. init bypasses this through super to start at FIT_CENTER.
     */
    override fun setScaleType(scaleType: ImageView.ScaleType) {
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun dragImage(event: MotionEvent) {
        // A second pointer arriving mid-drag is ignored here until ACTION_POINTER_DOWN switches
        // the mode to ZOOM.
        if (event.pointerCount > 1) {
            return
        }
        val x = event.x
        val y = event.y
        val dx = x - startPoint!!.x
        val dy = y - startPoint!!.y

        // The step starts from the displayed matrix and translates by the movement since the last
        // event. Example: startPoint (100,100) and finger at (110,95) translate by (10,-5).
        mCurrentMatrix!!.set(imageMatrix)
        mCurrentMatrix!!.postTranslate(dx, dy)
        setImageMatrix(mCurrentMatrix)

        // Moving startPoint keeps each translation incremental instead of cumulative.
        startPoint!!.set(x, y)
    }

    private fun getMaxScale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return MAX_SCALE * values[0]
    }

    private fun getMinScale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return MIN_SCALE * values[0]
    }

    // Limits the scale factor so that the resulting scale stays between MIN_SCALE and MAX_SCALE
    private fun getScaleType(scale: Float): Float {
        val values = FloatArray(9)
        val m = imageMatrix
        m.getValues(values)
        // Example: current x scale 3 and requested 1.5 give 4.5, which is at least 4, so the
        // method returns 4/3 and the result lands at exactly 4.
        val current = values[Matrix.MSCALE_X] * scale
        return when {
            current >= MAX_SCALE -> MAX_SCALE / values[Matrix.MSCALE_X]
            current <= MIN_SCALE -> MIN_SCALE / values[Matrix.MSCALE_X]
            else -> scale
        }
    }

    private fun getSizeMode() {
        val values = FloatArray(9)
        mCurrentMatrix!!.getValues(values)
        getWidthAndHeight(mCurrentMatrix)
    }

    private fun getWidthAndHeight(matrix: Matrix?) {
        // The cast throws unless the drawable is a BitmapDrawable, so only bitmap content is
        // supported.
        val drawable = drawable as BitmapDrawable
        val bitmap = drawable.bitmap
        if (bitmap != null) {
            val values = FloatArray(9)
            matrix?.getValues(values)
            mImageWidth = bitmap.width * values[Matrix.MSCALE_X]
            // The height also uses MSCALE_X because every postScale here applies the same factor
            // on both axes.
            mImageHeight = bitmap.height * values[Matrix.MSCALE_X]
            mViewWidth = width.toFloat()
            mViewHeight = height.toFloat()
        }
    }

    private fun init() {
        setOnTouchListener(ZoomTouchListener())

        mCurrentMatrix = Matrix()
        midPoint = PointF()
        startPoint = PointF()
        lastPoint = PointF()

        super.setScaleType(ImageView.ScaleType.FIT_CENTER)
    }

    private fun initImage() {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        mCurrentMatrix!!.set(imageMatrix)
        getWidthAndHeight(mCurrentMatrix)
        // Example: a 1080-pixel-wide view and a 540-pixel-wide bitmap at scale 1 give a factor of
        // 2, so the image fills the width.
        var scale = viewWidth / mImageWidth
        mCurrentMatrix!!.postScale(scale, scale)
        getWidthAndHeight(mCurrentMatrix)
        setImageMatrix(mCurrentMatrix)
    }

    private fun isMatrixEnable() {
        // Switching from FIT_CENTER to MATRIX on the first touch makes the following matrix edits
        // take effect.
        if (scaleType != ImageView.ScaleType.CENTER) {
            scaleType = ImageView.ScaleType.MATRIX
        } else {
            mode = NONE
        }
    }

    /**
     * Example: fingers at (100,200) and (300,400) give (200,300).
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    /**
     * Example: fingers at (0,0) and (300,400) are 500 apart.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    private fun zoomImage(event: MotionEvent) {
        if (event.pointerCount < 2) {
            return
        }

        // Ratio to the distance at the previous zoom event. Example: 300 over 200 gives 1.5.
        var scale = spacing(event) / oldDistance
        // Resetting the baseline each move makes scales compound per event instead of being
        // measured from the gesture's start.
        oldDistance = spacing(event)
        scale = getScaleType(scale)

        midPoint(midPoint!!, event)

        mCurrentMatrix!!.set(imageMatrix)
        // Scaling around the finger midpoint keeps the content under the fingers roughly in place.
        mCurrentMatrix!!.postScale(scale, scale, midPoint!!.x, midPoint!!.y)
        setImageMatrix(mCurrentMatrix)

        getSizeMode()
    }

    private inner class ZoomTouchListener : OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Masking strips the pointer index, so ACTION_POINTER_DOWN matches for any finger.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mode = DRAG
                    startPoint!!.set(event.x, event.y)
                    isMatrixEnable()
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (mode == NONE) {
                        return true
                    }
                    mode = ZOOM
                    // This baseline is what the first zoom move divides by.
                    oldDistance = spacing(event)
                }

                MotionEvent.ACTION_MOVE -> if (mode == ZOOM) {
                    zoomImage(event)
                } else if (mode == DRAG) {
                    dragImage(event)
                }

                else -> {
                }
            }
            // Returning true for every event keeps the gesture's remaining events coming to this
            // listener.
            return true
        }
    }

    /**
     * NONE, DRAG and ZOOM are the touch modes. The scale limits bound the absolute matrix scale,
     * not the per-event factor.
     */
    companion object {
        private val NONE = 0
        private var DRAG = 1
        private var ZOOM = 2
        val MAX_SCALE = 4.0f
        val MIN_SCALE = 0.2f
    }
}
