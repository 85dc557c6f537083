/*
 * Places a RecordWaveView in a plain Robolectric activity and records, in one list, both the
 * clicks it reports through OnActionClickListener and the callbacks from
 * CircleProgressView.AnimListener. The test taps the mic, starts the record animation for 2100 ms
 * and taps the record button. It then checks the visibility switch, that start comes first and
 * that reset shows the mic again.
 */
package cn.gallelia.android.course3.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import cn.gallelia.android.course3.R
import cn.gallelia.framework.view.CircleProgressView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The record overlay of the interactive video and follow-up lessons: mic, pulse, stop. */
@RunWith(RobolectricTestRunner::class)
class RecordWaveViewTest {

    @Test
    fun tapMicStartsThePulseForTheRecordTimeThenTapStopEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = RecordWaveView(activity)
        activity.setContentView(view)
        // The lesson screens make the overlay clickable once recording is allowed.
        view.isClickable = true
        // Lets layout and any posted setup run before the listeners are set and the views are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val events = ArrayList<String>()
        view.onActionClickListener = object : RecordWaveView.OnActionClickListener {
            override fun onStartRecordClick() {
                events.add("start")
            }

            override fun onStopRecordClick() {
                events.add("stop")
            }
        }
        view.setRecordAnimListener(object : CircleProgressView.AnimListener {
            override fun animStart() {
                events.add("animStart")
            }

            override fun animEnd() {
                events.add("animEnd")
            }

            override fun animCancel() {
                events.add("animCancel")
            }
        })

        view.findViewById<View>(R.id.ivMic).performClick()
        // startRecordAnim runs in a coroutine on Dispatchers.Main; UNDISPATCHED begins it
        // immediately on this thread instead of queueing it, and later steps run as the looper
        // advances.
        GlobalScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { view.startRecordAnim(2100.0) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ivRecord).visibility)
        // Tapping ivRecord hides it straight away, before the 2100 ms animation has run out.
        view.findViewById<View>(R.id.ivRecord).performClick()
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ivRecord).visibility)
        // Advances past the 2100 ms so the animation's end callback can be delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals("start", events[0])
        // Only the first event's position is fixed. The rest are compared as a set, so the order
        // of stop, animStart and animEnd is not checked, and neither is a repeated event.
        assertEquals(setOf("start", "animStart", "stop", "animEnd"), events.toSet())
        view.reset()
        assertTrue(view.findViewById<View>(R.id.ivMic).visibility == View.VISIBLE)
    }
}
