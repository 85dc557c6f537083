/*
 * Lays a SimpleTimeBar out at 400 by 40 px over a 60-second duration and drags across it three
 * times. Only the drag made with both scrubbing and seeking enabled may report onScrubStop, and
 * stopping at the middle of the view must give about half the duration.
 */
package cn.gallelia.view

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.TimeBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleTimeBarTest {

    private fun drag(bar: SimpleTimeBar, toX: Float) {
        val t = SystemClock.uptimeMillis()
        // One gesture: a down at x 20, then a move and an up at toX, all at y 10 and sharing one
        // timestamp.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0))
        }
    }

    @Test
    fun aDragSeeksOnlyWhileScrubbingAndSeekingAreAllowed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = SimpleTimeBar(activity)
        bar.setShowTimeLabel(false)
        activity.setContentView(bar, ViewGroup.LayoutParams(400, 40))
        // Laid out by hand so the bar has its size before any touch arrives.
        bar.layout(0, 0, 400, 40)
        // With 60 000 as the duration, reported positions are in the same units, so half the track
        // is about 30 000.
        bar.setDuration(60_000)
        val stops = ArrayList<Long>()
        bar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {}
            override fun onScrubMove(timeBar: TimeBar, position: Long) {}
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                stops.add(position)
            }
        })

        bar.setSeekEnabled(false)
        drag(bar, 200f)
        bar.setSeekEnabled(true)
        bar.setScrubEnabled(false)
        drag(bar, 200f)
        // Neither drag made with one of the two switches off reports a stop.
        assertTrue(stops.isEmpty())

        bar.setScrubEnabled(true)
        drag(bar, 200f)
        assertEquals(1, stops.size)
        // The bar runs from 8dp to 400 - 8dp; the middle of the view is the middle of the media.
        assertEquals(30_000.0, stops[0].toDouble(), 1_000.0)
    }
}
