/*
 * Shows each lesson dialog over a bare FragmentActivity and drives time with Robolectric's paused
 * main looper, so delayed steps and animations run only when idle advances the clock. The tests
 * check the texts the dialogs fill in, which controls are visible, the listener calls the dialogs
 * make and whether they remove themselves.
 */
package cn.gallelia.android.course3.anim

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.gallelia.android.course3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The result, pause, gift, diploma and share dialogs shown over a lesson screen. */
@RunWith(RobolectricTestRunner::class)
class AnimDialogsTest {

    /**
     * Built per test, since JUnit makes a new instance for each test method.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun <T : DialogFragment> show(dialog: T): T {
        dialog.show(activity.supportFragmentManager, "dialog")
        // Runs the queued fragment transaction, so requireView works right after show.
        idle(0)
        return dialog
    }

    /**
     * Advances the clock by ms and runs everything due in that span; 0 runs only what is due now.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(dialog: DialogFragment, id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun resultDialogCountsTheNewCarrotsThenAsksForTheNextComponent() {
        val actions = ArrayList<String>()
        // No click is made: after 3 seconds the dialog has counted up to 13 and called onNextClick
        // by itself, and onGiftClick is never called.
        val dialog = AnimResultDialog.scoreResult(3, 13, 3, false, false, 1, false)
        dialog.setOnClickListener(object : AnimResultDialog.OnClickListener {
            override fun onNextClick(dialog: AnimResultDialog) {
                actions.add("next")
            }

            override fun onGiftClick(dialog: AnimResultDialog) {
                actions.add("gift")
            }
        })
        show(dialog)
        idle(3000)
        assertEquals("13", text(dialog, R.id.total_count))
        assertEquals(listOf("next"), actions)
    }

    @Test
    fun midtermResultDialogClosedAtOnceStartsNoCountdown() {
        val dialog = show(AnimMidtermResultDialog.scoreResult(90, 13, 3, false, false, 8))
        // Clicked straight after showing; one second later the dialog must be gone.
        dialog.requireView().findViewById<View>(R.id.refresh).performClick()
        idle(1000)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun pauseDialogOffersQuitAndContinueClosesIt() {
        var continued = false
        val dialog = PauseOrReplayDialog.pauseDialog
        dialog.setOnClickListener(object : PauseOrReplayDialog.OnClickListener {
            override fun onRefreshOrQuitClick() {}
            override fun onContinueClick() {
                continued = true
            }
        })
        show(dialog)
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.quit).visibility)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.refresh).visibility)
        // The next button is the one that continues: it calls onContinueClick and dismisses the
        // dialog.
        dialog.requireView().findViewById<View>(R.id.next).performClick()
        idle(0)
        assertTrue(continued)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun giftDialogAddsTheCarrotsShowsTheRewardAndClosesWhenDone() {
        val dialog = show(GiftDialog.getInstance(25, 5, "一本绘本", 0, 0))
        val root = dialog.requireView()
        // 15 seconds covers the whole gift sequence, after which the dialog has dismissed itself
        // with the total at 25.
        idle(15000)
        assertEquals("一本绘本", root.findViewById<TextView>(R.id.reward_message).text.toString())
        assertEquals("25", root.findViewById<TextView>(R.id.total_count).text.toString())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun giftDialogWithNoNewCarrotsEndsOnTheSameTotalAndAddsNone() {
        val dialog = show(GiftDialog.getInstance(25, 0, "一本绘本", 0, 0))
        val root = dialog.requireView()
        idle(15000)
        assertEquals("25", root.findViewById<TextView>(R.id.total_count).text.toString())
        // With no new carrots, the flying count still shows, as + 0.
        assertEquals("+ 0", root.findViewById<TextView>(R.id.fly_count).text.toString())
    }

    @Test
    fun diplomaDialogShowsTheChildsNameAndCloses() {
        val dialog = show(DiplomaDialog.getInstance("Tom", "结业证书", "完成了第一单元", null))
        // The name is shown with a suffix after a space.
        assertEquals("Tom 同学", text(dialog, R.id.name))
        assertEquals("结业证书", text(dialog, R.id.title))
        dialog.requireView().findViewById<View>(R.id.close).performClick()
        idle(0)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun shareDialogShowsTheCarrotsEarnedOrTheNotice() {
        val earned = show(ShareResultDialog.create(20, 3, 2))
        // Arguments 20, 3 and 2 pin the three figures 3, 15 and 5 in the earned layout; the know
        // button closes it.
        assertEquals("分享成功，获得3个萝卜", text(earned, R.id.part1))
        assertEquals("15", text(earned, R.id.total_count))
        assertEquals("本次共获得5个萝卜", text(earned, R.id.c_text))
        earned.requireView().findViewById<View>(R.id.know).performClick()
        idle(0)
        assertFalse(earned.isAdded)

        // Passing a notice shows that text and hides the carrot section.
        val notice = show(ShareResultDialog.create(20, 0, 0, "今天已经分享过了"))
        assertEquals("今天已经分享过了", text(notice, R.id.notice_content))
        assertEquals(View.GONE, notice.requireView().findViewById<View>(R.id.carrot_style).visibility)
    }
}
