/*
 * Draws a seek bar for an ExoPlayer TimeBar and turns drags on it into scrub callbacks. The player
 * pushes position, buffered position and duration through the TimeBar setters, each of which
 * repaints, and onDraw turns them into fractions of the span that barLeft and barRight compute. A
 * drag runs from ACTION_DOWN to stopScrubbing with its own mScrubPosition, which the drawing and
 * the label show instead of mPosition until the drag ends.
 */
package cn.gallelia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.TimeBar
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A flat progress bar for a player: played, buffered and unplayed parts, a scrubber, and marks
 * for points (fractions 0..1 of the duration) and ranges ([start, length] as fractions). A drag
 * seeks only while scrubbing and seeking are both enabled and the bar is seekable. The time label
 * (position / duration) is drawn at the end unless turned off; a simple bar draws no scrubber.
 */
class SimpleTimeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), TimeBar {

    /**
     * Copy-on-write: each forEach below walks a snapshot, so a listener may remove itself inside
     * its callback, and adding the same listener twice keeps one entry.
     */
    private val mListeners = CopyOnWriteArraySet<TimeBar.OnScrubListener>()
    /**
     * Every size in this class is in dp times this density: 8dp insets, a 4dp-thick bar, a 6dp
     * scrubber radius and 11dp label text.
     */
    private val mDensity = resources.displayMetrics.density
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 11 * mDensity }
    private val mRect = RectF()
    private var mPosition = 0L
    private var mBuffered = 0L
    private var mDuration = C.TIME_UNSET
    private var mScrubbing = false
    /**
     * Meaningful only while mScrubbing is true; setPosition calls from the player during a drag
     * update mPosition, but the scrubber stays under the finger.
     */
    private var mScrubPosition = 0L
    /**
     * This flag, mSeekEnabled, mSeekable, isEnabled and a positive duration must all hold for
     * onTouchEvent to take a gesture; their setters do not repaint because they only gate touch.
     */
    private var mScrubEnabled = true
    private var mSeekEnabled = true
    private var mSeekable = true
    private var mShowTimeLabel = true
    private var mSimpleBar = false
    private var mScrubber: Drawable? = null
    private var mTimePoints: List<Float> = emptyList()
    private var mTimeRanges: List<Array<Float>> = emptyList()
    var playedColor = Color.parseColor("#FFB400")
    var bufferedColor = Color.parseColor("#80FFFFFF")
    var unplayedColor = Color.parseColor("#40FFFFFF")
    var markColor = Color.WHITE

    fun setScrubEnabled(enabled: Boolean) {
        mScrubEnabled = enabled
    }

    fun setSeekEnabled(enabled: Boolean) {
        mSeekEnabled = enabled
    }

    fun setSeekable(seekable: Boolean) {
        mSeekable = seekable
    }

    fun setShowTimeLabel(show: Boolean) {
        mShowTimeLabel = show
        invalidate()
    }

    fun setSimpleBar(simple: Boolean) {
        mSimpleBar = simple
        invalidate()
    }

    fun setScrubberDrawable(drawable: Drawable?) {
        mScrubber = drawable
        invalidate()
    }

    fun setTimePoint(points: List<Float>?) {
        mTimePoints = points ?: emptyList()
        invalidate()
    }

    fun setTimeRange(ranges: List<Array<Float>>?) {
        mTimeRanges = ranges ?: emptyList()
        invalidate()
    }

    override fun addListener(listener: TimeBar.OnScrubListener) {
        mListeners.add(listener)
    }

    override fun removeListener(listener: TimeBar.OnScrubListener) {
        mListeners.remove(listener)
    }

    override fun setKeyTimeIncrement(time: Long) {}

    override fun setKeyCountIncrement(count: Int) {}

    override fun setPosition(position: Long) {
        mPosition = position
        invalidate()
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        mBuffered = bufferedPosition
        invalidate()
    }

    override fun setDuration(duration: Long) {
        mDuration = duration
        // Losing the duration mid-drag ends the drag as cancelled, so listeners get onScrubStop
        // with canceled true and mPosition is left alone.
        if (mScrubbing && duration == C.TIME_UNSET) stopScrubbing(true)
        invalidate()
    }

    override fun getPreferredUpdateDelay(): Long {
        // Milliseconds per pixel of bar, the time after which the scrubber would move one pixel:
        // 300000 ms over a 600 px bar gives 500. An unknown or non-positive duration, or no room
        // for the bar, gives Long.MAX_VALUE.
        val barWidth = barRight() - barLeft()
        return if (barWidth <= 0 || mDuration <= 0 || mDuration == C.TIME_UNSET) Long.MAX_VALUE else (mDuration / barWidth).toLong()
    }

    override fun setAdGroupTimesMs(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {}

    private fun label(): String = "${format(if (mScrubbing) mScrubPosition else mPosition)}/${format(mDuration)}"

    /**
     * Minutes are not wrapped into hours: 3725000 ms gives s = 3725 and prints 62:05. Negative and
     * unset times print 00:00.
     */
    private fun format(ms: Long): String {
        val s = if (ms == C.TIME_UNSET || ms < 0) 0 else ms / 1000
        return String.format("%02d:%02d", s / 60, s % 60)
    }

    private fun barLeft(): Float = paddingLeft + 8 * mDensity

    /**
     * Space for the label is reserved at the width of 00:00/00:00 plus an 8dp gap, whatever the
     * actual label reads.
     */
    private fun barRight(): Float = width - paddingRight - 8 * mDensity - if (mShowTimeLabel) mTextPaint.measureText("00:00/00:00") + 8 * mDensity else 0f

    private fun fraction(time: Long): Float = if (mDuration <= 0 || mDuration == C.TIME_UNSET) 0f else (time.toFloat() / mDuration).coerceIn(0f, 1f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((24 * mDensity).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val left = barLeft()
        val right = barRight()
        if (right <= left) return
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // Half the bar thickness, also used as the corner radius so segment ends are fully round;
        // point marks get 1.5 times it, a 3dp radius.
        val half = 2 * mDensity
        fun bar(from: Float, to: Float, color: Int) {
            mPaint.color = color
            mRect.set(left + (right - left) * from, cy - half, left + (right - left) * to, cy + half)
            canvas.drawRoundRect(mRect, half, half, mPaint)
        }
        val played = fraction(if (mScrubbing) mScrubPosition else mPosition)
        // Layers paint over each other in this order: unplayed track, buffered, played, ranges,
        // points, scrubber. Buffered is drawn to at least the played fraction so no gap shows
        // between the two.
        bar(0f, 1f, unplayedColor)
        bar(0f, Math.max(played, fraction(mBuffered)), bufferedColor)
        bar(0f, played, playedColor)
        for (range in mTimeRanges) {
            // Ranges with fewer than two values are skipped, and the end is clamped to 1, so [0.8,
            // 0.5] covers 0.8 to 1.
            if (range.size >= 2) bar(range[0], (range[0] + range[1]).coerceAtMost(1f), markColor)
        }
        mPaint.color = markColor
        for (point in mTimePoints) {
            canvas.drawCircle(left + (right - left) * point, cy, half * 1.5f, mPaint)
        }
        if (!mSimpleBar) {
            val x = left + (right - left) * played
            val scrubber = mScrubber
            if (scrubber != null) {
                // The drawable is centred on x using half its intrinsic size, or a 6dp half-size
                // when it reports none, as a ColorDrawable does.
                val w = if (scrubber.intrinsicWidth > 0) scrubber.intrinsicWidth / 2 else (6 * mDensity).toInt()
                val h = if (scrubber.intrinsicHeight > 0) scrubber.intrinsicHeight / 2 else (6 * mDensity).toInt()
                scrubber.setBounds((x - w).toInt(), (cy - h).toInt(), (x + w).toInt(), (cy + h).toInt())
                scrubber.draw(canvas)
            } else {
                mPaint.color = playedColor
                canvas.drawCircle(x, cy, 6 * mDensity, mPaint)
            }
        }
        if (mShowTimeLabel) {
            canvas.drawText(label(), right + 8 * mDensity, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint)
        }
    }

    private fun positionAt(x: Float): Long {
        val left = barLeft()
        val right = barRight()
        // Clamped, so a drag past either end seeks to 0 or to the duration. With left 20, right
        // 620 and x 320, the fraction is 0.5, giving 90000 of a 180000 ms duration.
        return ((x - left) / (right - left)).coerceIn(0f, 1f).times(mDuration).toLong()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here.
        if (!isEnabled || !mScrubEnabled || !mSeekEnabled || !mSeekable || mDuration <= 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                mScrubbing = true
                mScrubPosition = positionAt(event.x)
                mListeners.forEach { it.onScrubStart(this, mScrubPosition) }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (mScrubbing) {
                mScrubPosition = positionAt(event.x)
                mListeners.forEach { it.onScrubMove(this, mScrubPosition) }
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (mScrubbing) {
                mScrubPosition = positionAt(event.x)
                stopScrubbing(false)
            }
            MotionEvent.ACTION_CANCEL -> if (mScrubbing) stopScrubbing(true)
        }
        return true
    }

    /**
     * The flag is cleared and mPosition updated before listeners run, so the bar already shows the
     * chosen point when onScrubStop fires, until the player reports its own position.
     */
    private fun stopScrubbing(canceled: Boolean) {
        mScrubbing = false
        parent?.requestDisallowInterceptTouchEvent(false)
        if (!canceled) mPosition = mScrubPosition
        mListeners.forEach { it.onScrubStop(this, mScrubPosition, canceled) }
        invalidate()
    }
}
