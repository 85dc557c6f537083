/*
 * Plays a short reward animation on a ConstraintLayout: the top counter and carrot icon slide in,
 * the icon pulses with a particle burst, a "+ n" label flies up while the total updates, then the
 * top pieces slide back out. Each stage starts the next from its end listener only while stoped is
 * false, so stop() halts the chain between stages. Separately, start() posts this Runnable to run
 * 700 ms later, and run() tells the listener the animation has ended, however far the chain has
 * got.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.framework.utils.audio.SoundPlayer

import java.util.Random

class ResultAnimBriefly(
    val view: ConstraintLayout,
    val score: Int,
    val lastComponent: Boolean,
    val reward: Boolean,
    val componentType: Int
) : ResultAnimInf, Runnable {
    var mListener: ResultAnimInf.MyListener? = null
    private val totalCount: TextView = view.findViewById(R.id.total_count) // 顶部所有carrot的textview
    private val targetCarrotPs: ImageView = view.findViewById(R.id.target_carrot_ps) // 顶部的粒子imageview
    private val targetCarrot: View = view.findViewById(R.id.target_carrot) // 顶部的carrot图标
    private val flyCount: TextView = view.findViewById(R.id.fly_count) // 向上飞的textview

    private val random = Random()
    private var audioIndex: Int = 0 // 0~2

    private val soundPoolHelper = SoundPlayer()

    private var totalCarrot: Int = 0
    private var increasedCarrot: Int = 0

    private var loopIndex: Int = 0
    /**
     * Set by start() and stop(); each stage's end listener checks it before starting the next
     * stage, but a stage that is already running is not cancelled.
     */
    var stoped: Boolean = false

    init {
        initViews()
    }

    private fun countFly(): Animator {
        // Moves the label up by exactly its own height over 600 ms; the height is read when
        // countFly() is called, at the end of the scale stage.
        val textView = ObjectAnimator.ofFloat(flyCount, "translationY", 0f, (-flyCount.height).toFloat())
        textView.duration = 600
        textView.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                flyCount.text = "+ $increasedCarrot"
                // The total jumps to its final value as the label starts to fly, e.g. start(10, 3)
                // first shows 7, then "+ 3" and 10 here.
                totalCount.text = (totalCarrot + increasedCarrot).toString()
                flyCount.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                // 数字飞的动画结束

                if (!stoped) topCarrotDisappear().start()

                flyCount.visibility = View.INVISIBLE
            }
        })
        return textView
    }

    private fun initViews() {
        audioIndex = random.nextInt(3)
    }


    /**
     * 开始顶部carrot的出现动画
     */
    private fun starsAppear() {
        topCarrotAppear().start()
    }


    private fun topCarrotAppear(): Animator {
        // Both views start offset to the right by the counter's width, so the icon travels the
        // same distance as the counter and they move as one block.
        val totalCountAnimator = ObjectAnimator.ofFloat(totalCount, "translationX", totalCount.width.toFloat(), 0f)

        val targetCarrotAnimator = ObjectAnimator.ofFloat(targetCarrot, "translationX", totalCount.width.toFloat(), 0f)

        val animatorSet = AnimatorSet()
        // The chain continues from the counter's own animator rather than the set; both children
        // take the set's 200 ms duration, so they end together.
        totalCountAnimator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                totalCount.visibility = View.VISIBLE
                targetCarrot.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {

                if (!stoped) topCarrotScale().start()
            }
        })
        animatorSet.playTogether(totalCountAnimator, targetCarrotAnimator)
        animatorSet.duration = 200 // 控制总时间
        return animatorSet
    }

    private fun topCarrotDisappear(): Animator {
        val totalCountAnimator = ObjectAnimator.ofFloat(totalCount, "translationX", 0f, totalCount.width.toFloat())

        val targetCarrotAnimator = ObjectAnimator.ofFloat(targetCarrot, "translationX", 0f,totalCount.width.toFloat())

        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                targetCarrot.visibility = View.INVISIBLE
                totalCount.visibility = View.INVISIBLE
            }
        })
        animatorSet.playTogether(targetCarrotAnimator, totalCountAnimator)
        animatorSet.duration = 200 // 控制总时间
        return animatorSet
    }

    /**
     * 顶部图标的缩放
     */
    private fun topCarrotScale(): Animator {
        // The particle image grows from nothing, overshoots to 1.5 and settles at 1.1, while the
        // icon pulses from 1 to 1.5 and back to 1; the set's 400 ms applies to all four.
        val psScaleX = ObjectAnimator.ofFloat(targetCarrotPs, "scaleX", 0f, 1.5f, 1.1f)
        val psScaleY = ObjectAnimator.ofFloat(targetCarrotPs, "scaleY", 0f, 1.5f, 1.1f)

        // 控制粒子的显隐
        psScaleY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                targetCarrotPs.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                targetCarrotPs.visibility = View.INVISIBLE
            }
        })

        val scaleX = ObjectAnimator.ofFloat(targetCarrot, "scaleX", 1f, 1.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(targetCarrot, "scaleY", 1f, 1.5f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(psScaleX, psScaleY, scaleX, scaleY)
        animatorSet.duration = 400
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // 缩放结束,执行数字的飞
                if (!stoped) countFly().start()
            }
        })
        return animatorSet
    }

    override fun run() {
        // Runs 700 ms after start() via postDelayed, not from an animator, so the listener is told
        // while the 600 ms fly stage, which starts at 600 ms, is still running.
        mListener?.onAnimationEnd()
    }

    override fun setListener(listener: ResultAnimInf.MyListener) {
        this.mListener = listener
    }

    override fun start(totalCarrot: Int, increasedCarrot: Int) {
        this.stoped = false
        // totalCarrot is taken as the total after the reward, and the old value is backed out for
        // display; a zero total stays 0 instead of becoming -increasedCarrot.
        this.totalCarrot = if (totalCarrot == 0) 0 else totalCarrot - increasedCarrot
        this.increasedCarrot = increasedCarrot
        this.loopIndex = increasedCarrot

        totalCount.text = this.totalCarrot.toString()
        starsAppear()
        // Removing first means a repeated start() leaves only one pending callback, so the
        // listener fires once, 700 ms after the latest call.
        view.removeCallbacks(this)
        view.postDelayed(this, 700)
    }

    override fun stop() {
        this.stoped = true
        view.removeCallbacks(this)
        soundPoolHelper.releaseAndClear()
    }
}
