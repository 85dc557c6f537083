/*
 * Plays the gold-carrot counter animation as a chain of stages, each started from the end listener
 * of the one before. start records the counts and, for a positive increase, slides the top counter
 * and carrot in from the right. That stage's end launches the flight stage, which moves a carrot
 * across once per added carrot while the top pair pulses. The end of the pulses floats a "+ n"
 * label, and that label's end slides the top pair back out. Every stage after the first goes
 * through startStage, so stop can pause it or keep it from starting.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer

/**
 * 只做金萝卜动画
 */
class CarrotAnim(val view: ConstraintLayout) {
    private val soundPoolHelper: SoundPlayer //音效
    private var totalCount: TextView //当前的金萝卜数
    private val flyCount: View
    private val flyCarrot: View
    private var topCarrotAppear: Animator? = null//顶部金萝卜出现的动画
    private val centerCarrot: View
    private val targetCarrot: View
    private var increasedCarrot: Int = 0//增加的金萝卜
    private var totalCarrot: Int = 0//当前总共金萝卜
    /**
     * Set by stop and cleared by start; while it is true startStage launches nothing, which breaks
     * the chain at the next stage.
     */
    private var stopped = false
    private val stages = mutableListOf<Animator>()//后续阶段的动画

    /**
     * Each chained stage is recorded before it starts so stop can find and pause it.
     */
    private fun startStage(anim: Animator) {
        if (stopped) return
        stages.add(anim)
        anim.start()
    }

    init {
        totalCount = view.findViewById(R.id.total_count)
        flyCarrot = view.findViewById(R.id.fly_carrot)
        centerCarrot = view.findViewById(R.id.c_carrot)
        targetCarrot = view.findViewById(R.id.target_carrot)
        flyCount = view.findViewById(R.id.fly_count)
        soundPoolHelper = SoundPlayer(true)
    }

    /**
     * Builds the flight stage for count added carrots, where count is at least 1 because start
     * only runs the chain for a positive increase. The translations repeat count - 1 times, so
     * count 3 gives three 150 ms flights. The sound plays at the start and on each of the two
     * repeats, each repeat adds 1 to the shown number, and the set's end writes totalCarrot + 3,
     * so the final number is exact whatever the text held before.
     */
    private fun addCarrot(count: Int): Animator {
        //飞起来的金萝卜平移
        val translationXAnim = ObjectAnimator.ofFloat(flyCarrot, "translationX", 0f, targetCarrot.x - centerCarrot.x)
        val translationYAnim = ObjectAnimator.ofFloat(flyCarrot, "translationY", 0f, targetCarrot.y - centerCarrot.y)

        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                flyCarrot.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                flyCarrot.visibility = View.INVISIBLE
                totalCount.setText("${totalCarrot + count}")

            }
        })
        translationXAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")

            }

            override fun onAnimationRepeat(animation: Animator?) {
                soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")
                val curNumStr = totalCount.text
                // Empty counter text is left unchanged so toInt is never called on it.
                if (curNumStr == null || curNumStr.isEmpty()) {
                    //没有数目不累加
                } else {
                    val curNum = totalCount.text.toString().toInt()
                    totalCount.text = "${curNum + 1}"
                }
            }
        })
        translationXAnim.repeatCount = count - 1
        translationYAnim.repeatCount = count - 1
        animatorSet.duration = 150
        // The "+ n" stage is chained from the pulse set's own end listener, not from this set's
        // end.
        animatorSet.playTogether(translationXAnim, translationYAnim, topCarrotScale(count))
        return animatorSet
    }

    /**
     * 展示增加的金萝卜数
     */
    private fun countFly(count: Int): Animator {
        // Rises by its own height, which is read when the stage is built after the pulses; the "+
        // count" text is written only when the rise starts.
        val translationYAnim = ObjectAnimator.ofFloat(flyCount, "translationY", 0f, -flyCount.height.toFloat())
        translationYAnim.duration = 600
        translationYAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                (flyCount as TextView).text = "+ $count"
                flyCount.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                //上面金萝卜的消失动画
                startStage(topCarrotDisappear())

                flyCount.visibility = View.INVISIBLE
            }
        })
        return translationYAnim
    }

    /**
     * 顶部金萝卜从右侧移动至中间
     */
    private fun topCarrotAppear(): Animator {
        // Both views start one totalCount width to the right and slide to 0. The width is read at
        // call time, so a view that has not been laid out yet (width 0) does not move.
        val totalCountTransAnim = ObjectAnimator.ofFloat(totalCount, "translationX", totalCount.width.toFloat(), 0f)
        val targetCarrotTransAnim = ObjectAnimator.ofFloat(targetCarrot, "translationX", totalCount.width.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        totalCountTransAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                totalCount.visibility = View.VISIBLE
                targetCarrot.visibility = View.VISIBLE
            }

            // Chained from one animator of the set rather than from the set; both animators share
            // the 200 ms duration and the set's 200 ms delay, so they end together.
            override fun onAnimationEnd(animation: Animator?) {
                if (increasedCarrot == 0) {
                    flyCarrot.visibility = View.INVISIBLE
                    totalCount.text = "${totalCarrot}"
                } else {
                    //添加金萝卜的行为
                    startStage(addCarrot(increasedCarrot))
                }
            }
        })
        animatorSet.playTogether(totalCountTransAnim, targetCarrotTransAnim)
        animatorSet.duration = 200
        animatorSet.startDelay = 200
        return animatorSet
    }

    /**
     * 顶部金萝卜从中间移动至右侧
     */
    private fun topCarrotDisappear(): Animator {
        // Mirrors topCarrotAppear, sliding both views one totalCount width to the right and then
        // hiding them.
        val targetCarrotTransAnim = ObjectAnimator.ofFloat(targetCarrot, "translationX", 0f, totalCount.width.toFloat())
        val totalCountTransAnim = ObjectAnimator.ofFloat(totalCount, "translationX", 0f, totalCount.width.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                targetCarrot.visibility = View.INVISIBLE
                totalCount.visibility = View.INVISIBLE
            }
        })
        animatorSet.playTogether(totalCountTransAnim, targetCarrotTransAnim)
        animatorSet.duration = 200
        return animatorSet
    }

    /**
     * 上面的金萝卜缩放来回
     */

    private fun topCarrotScale(count: Int): Animator {
        val countScaleX = ObjectAnimator.ofFloat(totalCount, "scaleX", 1.0f, 1.5f, 1.0f)
        val countScaleY = ObjectAnimator.ofFloat(totalCount, "scaleY", 1.0f, 1.5f, 1.0f)
        val carrotScaleX = ObjectAnimator.ofFloat(targetCarrot, "scaleX", 1.0f, 1.5f, 1.0f)
        val carrotScaleY = ObjectAnimator.ofFloat(targetCarrot, "scaleY", 1.0f, 1.5f, 1.0f)
        // repeatCount = count gives count + 1 pulses of 1.0 → 1.5 → 1.0, one more than the flights
        // in addCarrot: with count 3 there are four pulses.
        countScaleX.repeatCount = count
        countScaleY.repeatCount = count
        carrotScaleX.repeatCount = count
        carrotScaleY.repeatCount = count
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(countScaleX, countScaleY, carrotScaleX, carrotScaleY)
        animatorSet.duration = 100
        animatorSet.startDelay = 100
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                startStage(countFly(count))
            }
        })
        return animatorSet
    }

    //开始执行动画
    fun start(total: Int, increased: Int) {
        // Resetting stopped and stages lets the same instance start again after stop. With an
        // increase of 0 or less no stage runs and the counter text keeps whatever it already
        // shows.
        totalCarrot = total
        increasedCarrot = increased
        stopped = false
        stages.clear()
        if (increased > 0) {
            topCarrotAppear = topCarrotAppear()
            topCarrotAppear!!.start()
        }
    }

    fun stop() {
        // The appear stage is held in a field. Later stages are created inside end listeners and kept in stages.
        stopped = true
        // Paused animators never reach their end, so they chain no further stage, and stopped
        // blocks any stage a running listener still tries to start; the sound player is then
        // stopped and released.
        topCarrotAppear?.pause()
        stages.forEach { it.pause() }
        soundPoolHelper.stop()
        soundPoolHelper.releaseAndClear()
    }
}
