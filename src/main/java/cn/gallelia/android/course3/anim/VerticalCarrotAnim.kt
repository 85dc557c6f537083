/*
 * Plays a three-stage counter animation on a layout that holds a total counter, a carrot icon and
 * a floating increment label. First the counter and carrot slide in from the right; then the
 * increment floats up and fades; finally the counter shows the new total and both slide back out.
 * Each stage starts the next from its end listener, so callers only invoke playAddCarrotAnim. One
 * SoundPlayer plays a sound at the start of each stage and is released when the last stage ends.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer

class VerticalCarrotAnim(val view: View) {

    /**
     * All three views are looked up once, at construction, so the passed view must already contain
     * these ids.
     */
    private val totalCount = view.findViewById<TextView>(R.id.total_count)
    private val carrot = view.findViewById<View>(R.id.carrot)
    private val flyCount = view.findViewById<TextView>(R.id.fly_count)

    private val mSoundPoolHelper = SoundPlayer()

    /**
     * Final stage: slides the counter and carrot right by the counter's width over 200 ms, then
     * hides them and releases the sound player.
     */
    private fun addCarrotDisappear(): Animator {
        val carrotTransX = ObjectAnimator.ofFloat(carrot, "translationX", 0f, totalCount.width.toFloat())
        val countTextTransX = ObjectAnimator.ofFloat(totalCount, "translationX", 0f, totalCount.width.toFloat())
        val set = AnimatorSet()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                mSoundPoolHelper.play(FrameworkApplication.getAppContext(), "audio/c3_anim_toggle.mp3")
            }

            override fun onAnimationEnd(animation: Animator?) {
                carrot.visibility = View.INVISIBLE
                totalCount.visibility = View.INVISIBLE
                mSoundPoolHelper.release()
            }
        })
        set.playTogether(countTextTransX, carrotTransX)
        set.duration = 200
        return set
    }

    /**
     * The label rises by its own height over 500 ms and fades out during the last 200 ms, after a
     * 300 ms delay. When it ends, the counter shows the sum (for example 85 + 15 = 100) and the
     * exit stage starts.
     */
    private fun countFly(totalCarrotCount: Int, increasedCarrotCount: Int): Animator {
        val flyY = ObjectAnimator.ofFloat(flyCount, "translationY", 0f, -flyCount.height.toFloat())
        flyY.duration = 500
        flyY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                mSoundPoolHelper.play(FrameworkApplication.getAppContext(), "audio/c3_anim_carrot_add.mp3")
            }

            override fun onAnimationEnd(animation: Animator?) {
                totalCount.text = (totalCarrotCount + increasedCarrotCount).toString()
                flyCount.visibility = View.INVISIBLE
                addCarrotDisappear().start()
            }
        })
        val flyAlpha = ObjectAnimator.ofFloat(flyCount, "alpha", 1f, 0f)
        flyAlpha.duration = 200
        flyAlpha.startDelay = 300
        val set = AnimatorSet()
        set.playTogether(flyY, flyAlpha)
        return set
    }

    fun playAddCarrotAnim(totalCarrotCount: Int, increasedCarrotCount: Int) {
        // The counter starts from the old value: for arguments (100, 15) it first shows 85.
        val theCount = totalCarrotCount - increasedCarrotCount
        // Both views slide in from one counter-width to the right back to rest. The width is read
        // now, so a view not yet laid out has width 0 and does not visibly slide.
        val countTransX = ObjectAnimator.ofFloat(
            totalCount,
            "translationX",
            totalCount.width.toFloat(), 0f
        )
        val carrotTransX = ObjectAnimator.ofFloat(
            carrot,
            "translationX",
            totalCount.width.toFloat(), 0f
        )
        countTransX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                totalCount.text = theCount.toString()
                totalCount.visibility = View.VISIBLE
                carrot.visibility = View.VISIBLE
                mSoundPoolHelper.play(FrameworkApplication.getAppContext(), "audio/c3_anim_toggle.mp3")
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The label shows, for example, "+ 15" before the fly stage starts.
                flyCount.text = "+ $increasedCarrotCount"
                flyCount.visibility = View.VISIBLE
                countFly(theCount, increasedCarrotCount).start()
            }
        })
        val set = AnimatorSet()
        set.playTogether(countTransX, carrotTransX)
        set.start()
    }
}
