/*
 * Plays a result sequence on a ConstraintLayout: fireworks with a random cheer, star pops, then
 * the carrot counter slides in, the stars fly into it, a "+n" label updates the total and the
 * counter slides out. Each step builds a fresh Animator whose end listener starts the next: start
 * → starsAppear (repeated) → starsFlay → topCarrotAppear → starFly → topCarrotScale → countFly →
 * topCarrotDisappear. The stoped flag, loopIndex and the two carrot counts are shared by these
 * callbacks. Separately, start posts this Runnable to notify the listener after 3100 ms, and stop
 * removes that post.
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
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer
import com.airbnb.lottie.LottieAnimationView
import java.util.Random

/**
 * 结果弹出页
 */

class ResultAnim(
    val view: ConstraintLayout,
    val score: Int,
    val lastComponent: Boolean,
    val reward: Boolean,
    val componentType: Int
) : ResultAnimInf, Runnable {
    private lateinit var totalCount: TextView
    private lateinit var fireworks: LottieAnimationView
    private lateinit var flyStar1: ImageView
    private lateinit var flyStar2: ImageView
    private lateinit var flyStar3: ImageView
    private lateinit var flyStarBg1: ImageView
    private lateinit var flyStarBg2: ImageView
    private lateinit var flyStarBg3: ImageView
    /**
     * Pop-up image over the carrot, scaled and shown only while topCarrotScale runs.
     */
    private lateinit var targetCarrotPs: ImageView
    /**
     * Fly target for every star; addCarrot reads its x and y when the fly animators are built.
     */
    private lateinit var targetCarrot: View
    /**
     * Label that rises by its own height to show "+ increasedCarrot".
     */
    private lateinit var flyCount: TextView

    /**
     * Moves a star from its layout spot to 40 px up-left of targetCarrot's position while
     * shrinking it to nothing; the star is visible only during the flight.
     */
    private fun addCarrot(view: View): Animator {
        val translationX = ObjectAnimator.ofFloat(view, "translationX", 0f, targetCarrot.x - view.x - 40f)
        val translationY = ObjectAnimator.ofFloat(view, "translationY", 0f, targetCarrot.y - view.y - 40f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                view.visibility = View.INVISIBLE
            }
        })
        // starFly sets 500 ms on the parent set as well, and an AnimatorSet's duration overrides
        // its children's.
        animatorSet.duration = 500
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY)
        return animatorSet
    }

    private fun countFly(): Animator {
        val animator = ObjectAnimator.ofFloat(flyCount, "translationY", 0f, -flyCount.height.toFloat())
        animator.duration = 600
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // The total label jumps to the sum here; with start(10, 3) it reads 7 before this
                // and 10 after.
                flyCount.text = "+ $increasedCarrot"
                totalCount.text = "${totalCarrot + increasedCarrot}"
                flyCount.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Slide-out is the last step of the chain, and it ends with both counter views
                // hidden.
                topCarrotDisappear().start()
                flyCount.visibility = View.INVISIBLE
            }
        })
        return animator
    }

    /**
     * This block runs before the property initializers below, so it only looks up views and
     * touches none of the later fields.
     */
    init {
        fireworks = view.findViewById(R.id.fireworks)
        totalCount = view.findViewById(R.id.total_count)
        flyCount = view.findViewById(R.id.fly_count)

        flyStar1 = view.findViewById(R.id.fly_star1)
        flyStar2 = view.findViewById(R.id.fly_star2)
        flyStar3 = view.findViewById(R.id.fly_star3)

        flyStarBg1 = view.findViewById(R.id.fly_star_bg1)
        flyStarBg2 = view.findViewById(R.id.fly_star_bg2)
        flyStarBg3 = view.findViewById(R.id.fly_star_bg3)

        targetCarrotPs = view.findViewById(R.id.target_carrot_ps)
        targetCarrot = view.findViewById(R.id.target_carrot)
    }

    // 总萝卜
    private var totalCarrot = 0
    // 增量萝卜
    private var increasedCarrot = 0

    /**
     * Number of star pops left; seeded with increasedCarrot and decremented after each pop.
     */
    private var loopIndex = 0
    private val random = Random()
    private val soundPoolHelper: SoundPlayer = SoundPlayer()
    /**
     * Four cheer clips; initViews stores one, picked at random, in fireworks.tag for rabbitAppear
     * to play.
     */
    private val audioCheer = arrayOf(
        "audio/c3_whoohoo.mp3",
        "audio/c3_yahoo.mp3",
        "audio/c3_yay.mp3",
        "audio/c3_yippee.mp3"
    )

    private var audioIndex = 0

    /**
     * Checked only in the starsAppear end listener and the starFly end listener; once set, the
     * chain halts at the next of those points.
     */
    var stoped = false

    private fun initViews() {
        // nextInt(4) returns 0..3, covering every audioCheer entry.
        fireworks.tag = audioCheer[random.nextInt(4)]
        audioIndex = random.nextInt(3)
    }

    /**
     * 小兔子动画
     */
    private fun rabbitAppear() {
        // Listeners are removed before one is added, so calling start again does not stack cheer
        // sounds.
        fireworks.setImageAssetsFolder("c3animation/result_fireworks/images/")
        fireworks.setAnimation("c3animation/result_fireworks/data.json")
        fireworks.removeAllAnimatorListeners()
        fireworks.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                soundPoolHelper.play(FrameworkApplication.getAppContext(), fireworks.tag as String)
            }
        })
        fireworks.playAnimation()
    }

    /**
     * 星星
     */
    private fun starAppear(view: View): Animator {
        // Grows the star from 0 to 1.5 and settles at 1 in 200 ms; it is made visible as the scale
        // begins.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.5f, 1f)
        scaleY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
            }
        })
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 200
        return animatorSet
    }

    /**
     * 星星背景
     */
    private fun starBgAppear(viewBG: View): Animator {
        // Pulses the background from 1 to 1.5 and back after a 100 ms delay, so it ends 300 ms
        // after starting; that end drives the next pop.
        val scaleX = ObjectAnimator.ofFloat(viewBG, "scaleX", 1f, 1.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(viewBG, "scaleY", 1f, 1.5f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 200
        animatorSet.startDelay = 100
        return animatorSet
    }

    /**
     * 星星背景消失
     */
    private fun starBgDisappear(): Animator {
        // Fades all three backgrounds at once, whichever ones were popped.
        val a1 = ObjectAnimator.ofFloat(flyStarBg1, "alpha", 1f, 0f)
        val a2 = ObjectAnimator.ofFloat(flyStarBg2, "alpha", 1f, 0f)
        val a3 = ObjectAnimator.ofFloat(flyStarBg3, "alpha", 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(a1, a2, a3)
        animatorSet.duration = 200
        animatorSet.startDelay = 200
        return animatorSet
    }

    /**
     * 飞行动画
     */
    private fun starFly(): AnimatorSet {
        // All three stars fly together after 200 ms, whatever the carrot increment was.
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (stoped) return
                topCarrotScale().start()

                soundPoolHelper.play(FrameworkApplication.getAppContext(), "audio/c3_result_fly_star.mp3")
            }
        })
        // Each addCarrot call reads targetCarrot's position now, after topCarrotAppear has slid it
        // back to translationX 0.
        animatorSet.playTogether(addCarrot(flyStar1), addCarrot(flyStar2), addCarrot(flyStar3))
        animatorSet.duration = 500
        animatorSet.startDelay = 200
        return animatorSet
    }

    private fun starsAppear() {
        // Star order by count: 3 → star1, 2 → star2, anything else → star3. So start(…, 3) pops
        // star1, star2, star3; an increment of 0 or 1 pops only star3.
        val view = when (loopIndex) {
            2 -> flyStar2
            3 -> flyStar1
            else -> flyStar3
        }

        val viewBG = when (loopIndex) {
            2 -> flyStarBg2
            3 -> flyStarBg1
            else -> flyStarBg3
        }

        starAppear(view).start()
        starBgAppear(viewBG).also { animator ->
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (stoped) return
                    // With loopIndex 1 this becomes 0 and the flight begins; with 0 it becomes -1,
                    // so the flight still begins after one pop.
                    loopIndex--
                    if (loopIndex <= 0) {
                        starsFlay()
                    } else {
                        starsAppear()
                    }
                }
            })
        }.start()
    }

    /**
     * Background fade and counter slide-in start together; only the slide-in continues the chain.
     */
    private fun starsFlay() {
        starBgDisappear().start()
        topCarrotAppear().start()
    }

    private fun topCarrotAppear(): Animator {
        // Both views move on translationX from totalCount's width to 0, sliding in from the right
        // together.
        val translationX = ObjectAnimator.ofFloat(totalCount, "translationX", totalCount.width.toFloat(), 0f)
        val translationY = ObjectAnimator.ofFloat(targetCarrot, "translationX", totalCount.width.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        // The listener sits on the totalCount animator, and its end starts the star flight.
        translationX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                totalCount.visibility = View.VISIBLE
                targetCarrot.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                starFly().start()
            }
        })
        animatorSet.playTogether(translationX, translationY)
        animatorSet.duration = 200
        return animatorSet
    }

    private fun topCarrotDisappear(): Animator {
        // Mirror of topCarrotAppear, moving both views right by totalCount's width.
        val translationX = ObjectAnimator.ofFloat(totalCount, "translationX", 0f, totalCount.width.toFloat())
        val translationY = ObjectAnimator.ofFloat(targetCarrot, "translationX", 0f, totalCount.width.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                targetCarrot.visibility = View.INVISIBLE
                totalCount.visibility = View.INVISIBLE
            }
        })
        animatorSet.playTogether(translationY, translationX)
        animatorSet.duration = 200
        return animatorSet
    }

    private fun topCarrotScale(): Animator {
        // Pop-up goes 0 → 1.5 → 1.1 and is hidden again at the end.
        val scaleX = ObjectAnimator.ofFloat(targetCarrotPs, "scaleX", 0f, 1.5f, 1.1f)
        val scaleY = ObjectAnimator.ofFloat(targetCarrotPs, "scaleY", 0f, 1.5f, 1.1f)
        scaleY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                targetCarrotPs.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                targetCarrotPs.visibility = View.INVISIBLE
            }
        })

        // The target carrot pulses 1 → 1.5 → 1 over the same 400 ms.
        val targetScaleX = ObjectAnimator.ofFloat(targetCarrot, "scaleX", 1f, 1.5f, 1f)
        val targetScaleY = ObjectAnimator.ofFloat(targetCarrot, "scaleY", 1f, 1.5f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY, targetScaleX, targetScaleY)
        animatorSet.duration = 400
        // The count label rises only after the pulse finishes.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                countFly().start()
            }
        })
        return animatorSet
    }

    var mListener: ResultAnimInf.MyListener? = null

    /**
     * Runs from the 3100 ms post made in start, separate from the animator chain.
     */
    override fun run() {
        mListener?.onAnimationEnd()
    }

    override fun setListener(listener: ResultAnimInf.MyListener) {
        mListener = listener
    }

    /**
     * Resets stoped so a restarted instance runs the chain again.
     */
    override fun start(totalCarrot: Int, increasedCarrot: Int) {
        stoped = false

        // Shows the total before this round: start(10, 3) shows 7, while a total of 0 shows 0 and
        // countFly later shows the increment alone.
        this.totalCarrot = if (totalCarrot == 0) {
            0
        } else {
            totalCarrot - increasedCarrot
        }

        this.increasedCarrot = increasedCarrot

        // The increment sets how many star pops run before the flight.
        loopIndex = increasedCarrot

        totalCount.text = "${this.totalCarrot}"

        //小兔子动画
        rabbitAppear()

        starsAppear()

        // Removing any earlier post first leaves at most one pending listener call.
        view.removeCallbacks(this)
        view.postDelayed(this, 3100)
    }

    override fun stop() {
        stoped = true

        view.removeCallbacks(this)
        // Releases the sound player; the cheer and fly sounds play through this instance.
        soundPoolHelper.releaseAndClear()
    }

    /**
     * Placed after the random and audioCheer initializers, which must exist before initViews reads
     * them.
     */
    init {
        initViews()
    }
}
