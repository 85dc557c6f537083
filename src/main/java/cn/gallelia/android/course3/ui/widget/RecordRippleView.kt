/*
 * Draws rings that spread outward from a central circle of radius mRippleRadius. A main-thread
 * Handler drives them by invalidating the view every 110 ms while running. Each entry of
 * mStrokeWidthArr is one ring's current stroke width. drawRipple draws each non-negative entry,
 * fading it as it widens, then grows every entry by one dip and wraps entries past mMaxStrokeWidth
 * back to 0. onMeasure derives mMaxStrokeWidth from the measured width and resets the array; start
 * and stop reset it too.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.gallelia.android.course3.R
import cn.gallelia.utils.PhoneUtils

import kotlin.jvm.JvmOverloads

class RecordRippleView @JvmOverloads constructor(
    val cxt: Context,
    val attributeSet: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : View(cxt, attributeSet, defStyleAttr) {

    /**
     * One dip in pixels, used both as the per-frame growth of each ring and as the gap between the
     * circle and a ring's inner edge.
     */
    private val mOffset = PhoneUtils.dip2px(cxt, 1F)

    private lateinit var mPaint: Paint
    private var mRippleRadius: Int = 0
    private lateinit var mStrokeWidthArr: IntArray
    private var mRippleCount: Int = 0
    private var mRippleSpacing: Int = 0
    private var mMaxStrokeWidth: Int = 0
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mRunning = false

    private fun drawRipple(canvas: Canvas) {
        mStrokeWidthArr.forEach { strokeWidth ->
            if (strokeWidth < 0 || mMaxStrokeWidth == 0) {
                return@forEach
            }

            mPaint.strokeWidth = strokeWidth.toFloat()
            // Alpha falls linearly from 200 to 0 as the ring widens. With max 100 and stroke 50,
            // it is 200 - 100 = 100.
            mPaint.alpha = 200 - (200 * strokeWidth / mMaxStrokeWidth)

            // The stroke is centred on the radius, so adding half the stroke keeps the ring's
            // inner edge mOffset outside mRippleRadius.
            val radius = mRippleRadius + (strokeWidth / 2).toFloat() + mOffset
            val cx = (mWidth / 2).toFloat()
            val cy = (mHeight / 2).toFloat()
            canvas.drawCircle(cx, cy, radius, mPaint)
        }

        // Widths advance after drawing, so negative entries climb toward 0 and start showing once
        // they reach it.
        for (index in mStrokeWidthArr.indices) {
            mStrokeWidthArr[index] += mOffset
            if (mStrokeWidthArr[index] > mMaxStrokeWidth) {
                mStrokeWidthArr[index] = 0
            }
        }
    }

    private fun initArray() {
        mStrokeWidthArr = IntArray(mRippleCount)
        for (i in mStrokeWidthArr.indices) {
            // Unary minus binds first. With max 100 and count 3, (-100)/3 = -33, giving starts 0,
            // -33 and -66 to stagger the rings.
            mStrokeWidthArr[i] = -mMaxStrokeWidth / mRippleCount * i
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RecordRippleView)
        val paintColor = typedArray.getColor(
            R.styleable.RecordRippleView_rippleColor,
            ContextCompat.getColor(context, R.color.colorPrimary)
        )
        // Defaults are 2 rings, with 16 px for spacing and radius.
        mRippleCount = typedArray.getInt(R.styleable.RecordRippleView_rippleCount, 2)
        mRippleSpacing =
            typedArray.getDimensionPixelSize(R.styleable.RecordRippleView_rippleSpacing, 16)
        mRippleRadius =
            typedArray.getDimensionPixelSize(R.styleable.RecordRippleView_rippleRadius, 16)
        mRunning =
            typedArray.getBoolean(R.styleable.RecordRippleView_rippleAutoRunning, false)
        typedArray.recycle()

        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.color = paintColor
    }

    val isRunning
        get() = mRunning

    /**
     * Every message redraws, but only MSG_START reschedules, and only while running. MSG_STOP
     * therefore causes a single last redraw.
     */
    var mHandler: Handler? =
        Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                invalidate()
                if (msg.what == 0 && mRunning) {
                    msg.target.sendEmptyMessageDelayed(0, 110)
                }
                return true
            }
        }
        )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a start made before attach from running two loops.
        if (mRunning) {
            mHandler?.removeMessages(MSG_START)
            mHandler?.sendEmptyMessage(MSG_START)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler?.apply {
            // All pending frames are dropped, but mRunning is kept, so reattaching resumes the
            // animation.
            removeCallbacksAndMessages(null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!mRunning) {
            return
        }
        drawRipple(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With the defaults, the wanted side is 2*(2*16+16) = 96 px, capped by each spec.
        val totalWidth = 2 * (mRippleCount * mRippleSpacing + mRippleRadius)
        mWidth = View.resolveSize(
            totalWidth, widthMeasureSpec
        )
        mHeight = View.resolveSize(
            totalWidth, heightMeasureSpec
        )
        setMeasuredDimension(mWidth, mHeight)
        // Only the width is used. A 96 px width with radius 16 gives a maximum stroke of 48 - 16 =
        // 32.
        mMaxStrokeWidth = mWidth / 2 - mRippleRadius
        // Every measure pass restarts the rings from their staggered starts.
        initArray()
    }

    fun start() {
        if (mRunning) {
            return
        }
        initArray()
        mRunning = true
        mHandler?.sendEmptyMessage(MSG_START)
    }

    fun stop() {
        // The flag is cleared before MSG_STOP is sent, so the final redraw finds onDraw returning
        // early and the rings disappear.
        mRunning = false
        initArray()
        mHandler?.removeMessages(MSG_START)
        mHandler?.sendEmptyMessage(MSG_STOP)
    }

    companion object {
        private const val MSG_START = 0
        private const val MSG_STOP = 1
    }
}
