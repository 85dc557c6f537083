/*
 * Plays a gift-box reward sequence: the box shakes, its lid opens, carrots rise out and fly one at
 * a time to a counter that ticks up, a "+N" label floats away, and the counter slides off; with no
 * reward only a music icon pulses. Each stage is returned as an Animator, and the next stage is
 * started from the previous stage's onAnimationEnd, so the chain runs openCap → carrotLift →
 * addCarrot (with topCarrotScale) → countFly → topCarrotDisappear. totalCarrotCount and addCount
 * are shared by that chain and must be set by startOpenCapAnimation before the lid opens.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer

/**
 * All child views are looked up once here, so the root view must already contain every one of
 * these ids.
 */
class ResultFinishAnim(val view: View, val soundPoolHelper: SoundPlayer) {
    private val gift = view.findViewById<View>(R.id.gift)
    private val giftCap = view.findViewById<View>(R.id.gift_cap)
    private val music = view.findViewById<View>(R.id.music)
    private var totalCount = view.findViewById<TextView>(R.id.total_count)
    private var flyCarrot = view.findViewById<View>(R.id.fly_carrot)
    private var targetCarrot = view.findViewById<View>(R.id.target_carrot)
    private var flyCount = view.findViewById<View>(R.id.fly_count)

    private var carrot1 = view.findViewById<View>(R.id.carrot1)
    private var carrot2 = view.findViewById<View>(R.id.carrot2)
    private var carrot3 = view.findViewById<View>(R.id.carrot3)
    private var carrot4 = view.findViewById<View>(R.id.carrot4)
    private var carrot5 = view.findViewById<View>(R.id.carrot5)
    private var rewardMessageView = view.findViewById<TextView>(R.id.reward_message)

    /**
     * The count shown before the reward (final total minus addCount); addCarrot's end listener
     * adds its count to this base.
     */
    private var totalCarrotCount = 0
    /**
     * Number of carrots to fly; carrotLift's end listener reads it when the lift finishes to
     * decide whether addCarrot runs.
     */
    private var addCount = 0

    /**
     * 飞胡萝卜的动画
     */
    private fun addCarrot(count: Int): Animator {
        //胡萝卜从盒子上方飞向顶部胡萝卜，同时顶部胡萝卜缩放
        val flyCarrotTranslationX = ObjectAnimator.ofFloat(flyCarrot, "translationX", 0f, targetCarrot.x - flyCarrot.x)
        val flyCarrotTranslationY = ObjectAnimator.ofFloat(flyCarrot, "translationY", 0f, targetCarrot.y - flyCarrot.y)
        val flyCarrotAnim = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    flyCarrot.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    flyCarrot.visibility = View.INVISIBLE
                    //飞胡萝卜结束后增加字体数值相对应
                    totalCount.text = (totalCarrotCount + count).toString()
                }
            })
        }
        // Counts finished flights; it is local, so each addCarrot call starts again from zero.
        var curRepeatCount = 0
        flyCarrotTranslationX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator?) {
                curRepeatCount++
                when (curRepeatCount) {
                    2 -> carrot5.visibility = View.GONE
                    4 -> carrot4.visibility = View.GONE
                    6 -> carrot3.visibility = View.GONE
                    8 -> carrot2.visibility = View.GONE
                }
                soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")
                // The counter goes up by one per finished flight; empty text is skipped so toInt
                // is not called on it.
                if (totalCount.text.isNotEmpty()) {
                    val newValue = totalCount.text.toString().toInt() + 1
                    totalCount.text = "$newValue"
                }
            }

            // The last flight ends without a repeat callback, so its sound and the hiding of
            // carrot1 happen here.
            override fun onAnimationEnd(animation: Animator?) {
                carrot1.visibility = View.GONE
                soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")
            }
        })
        // repeatCount counts extra runs, so count - 1 gives exactly count flights: with count 3
        // the repeats show base+1 and base+2, and the set's end listener writes base+3.
        val repeat = count - 1
        flyCarrotTranslationX.repeatCount = repeat
        flyCarrotTranslationY.repeatCount = repeat
        // An AnimatorSet's duration is applied to its child animations, so each flight cycle lasts
        // 150 ms.
        flyCarrotAnim.duration = 150
        // The counter pulse runs alongside the flights; its end is what continues the chain to
        // countFly.
        flyCarrotAnim.playTogether(flyCarrotTranslationX, flyCarrotTranslationY, topCarrotScale(count))
        return flyCarrotAnim
    }

    private fun carrotLift(): Animator {
        // All five pile carrots rise 120 px together, as if lifted out of the opened box.
        val carrot1TranslationY = ObjectAnimator.ofFloat(carrot1, "translationY", 0f, -120f)
        val carrot2TranslationY = ObjectAnimator.ofFloat(carrot2, "translationY", 0f, -120f)
        val carrot3TranslationY = ObjectAnimator.ofFloat(carrot3, "translationY", 0f, -120f)
        val carrot4TranslationY = ObjectAnimator.ofFloat(carrot4, "translationY", 0f, -120f)
        val carrot5TranslationY = ObjectAnimator.ofFloat(carrot5, "translationY", 0f, -120f)
        val carrotAnim = AnimatorSet().apply {
            playTogether(carrot1TranslationY, carrot2TranslationY, carrot3TranslationY, carrot4TranslationY, carrot5TranslationY)
            duration = 350
            startDelay = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    carrot1.visibility = View.VISIBLE
                    carrot2.visibility = View.VISIBLE
                    carrot3.visibility = View.VISIBLE
                    carrot4.visibility = View.VISIBLE
                    carrot5.visibility = View.VISIBLE
                }

                // The flight phase starts here, and addCount is read at this moment, not when the
                // animator was built.
                override fun onAnimationEnd(animation: Animator?) {
                    // With nothing to add, the base count is shown and no carrot flies.
                    if (addCount == 0) {
                        flyCarrot.visibility = View.INVISIBLE
                        totalCount.text = "$totalCarrotCount"
                    } else {
                        addCarrot(addCount).start()
                    }
                }
            })
        }

        return carrotAnim
    }

    //数字向上飞出
    private fun countFly(count: Int): Animator {
        // The label rises by its own height, which is read when countFly is called, so it must
        // already be laid out.
        val countAnim = ObjectAnimator.ofFloat(flyCount, "translationY", 0f, -flyCount.height.toFloat())
        countAnim.duration = 600
        countAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                //增加的胡萝卜个数
                (flyCount as TextView).text = "+ $count"
                flyCount.visibility = View.VISIBLE
            }

            // The counter slides away only after the "+N" label has gone.
            override fun onAnimationEnd(animation: Animator?) {
                flyCount.visibility = View.INVISIBLE
                //顶部胡萝卜消失
                topCarrotDisappear().start()
            }
        })
        return countAnim
    }

    //礼物左右晃动+上下跳动
    private fun giftMove(): Animator {
        //左右移动
        val moveLeftRight = ObjectAnimator.ofFloat(gift, "translationX", 0f, -100f, 0f, 0f)
        //上下移动
        val moveUpDown = ObjectAnimator.ofFloat(gift, "translationY", 0f, 0f, -100f, 0f)
        //左右拉伸
        val moveTransformX = ObjectAnimator.ofFloat(gift, "scaleX", 1f, 1f, 0.9f, 1f)
        //上下压缩
        val moveTransformY = ObjectAnimator.ofFloat(gift, "scaleY", 1f, 0.9f, 1.1f, 1f)

        //盖子的位移
        giftCap.pivotY = giftCap.height.toFloat()
        //左右移动
        val moveCapLeftRight = ObjectAnimator.ofFloat(giftCap, "translationX", 0f, -100f, 0f, 0f)
        //上下移动
        val moveCapUpDown = ObjectAnimator.ofFloat(giftCap, "translationY", 0f, 0f, -100f, 0f)
        //左右拉伸
        val moveCapTransformX = ObjectAnimator.ofFloat(giftCap, "scaleX", 1f, 1f, 0.9f, 1f)
        //上下压缩
        val moveCapTransformY = ObjectAnimator.ofFloat(giftCap, "scaleY", 1f, 0.9f, 1.1f, 1f)

        // Box and lid get identical keyframes, so they move as one piece.
        val animatorSet = AnimatorSet().apply {
            playTogether(moveLeftRight, moveUpDown, moveTransformX, moveTransformY,
                    moveCapLeftRight, moveCapUpDown, moveCapTransformX, moveCapTransformY)
            duration = 1000
        }

        return animatorSet
    }

    //顶部胡萝卜+盒子入场
    private fun topCarrotAppear(): Animator {
        // Both fade in from fully transparent, whatever their alpha was before.
        val totalCountAlpha = ObjectAnimator.ofFloat(totalCount, "alpha", 0f, 1f)
        val totalCarrotAlpha = ObjectAnimator.ofFloat(targetCarrot, "alpha", 0f, 1f)

        return AnimatorSet().apply {
            playTogether(totalCountAlpha, totalCarrotAlpha)
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    totalCount.visibility = View.VISIBLE
                    targetCarrot.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                }
            })
        }
    }

    //顶部胡萝卜+盒子滑出
    private fun topCarrotDisappear(): Animator {
        // Counter and carrot both shift right by the counter's width; the translation is left in
        // place and visibility hides them afterwards.
        val carrotMove = ObjectAnimator.ofFloat(targetCarrot, "translationX", 0f, totalCount.width.toFloat())
        val countMove = ObjectAnimator.ofFloat(totalCount, "translationX", 0f, totalCount.width.toFloat())
        return AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    targetCarrot.visibility = View.INVISIBLE
                    totalCount.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            playTogether(countMove, carrotMove)
            duration = 200
        }
    }

    //顶部胡萝卜收到后缩放
    private fun topCarrotScale(count: Int): Animator {
        //个数
        val totalCountScaleX = ObjectAnimator.ofFloat(totalCount, "scaleX", 1f, 1.5f, 1f)
        val totalCountScaleY = ObjectAnimator.ofFloat(totalCount, "scaleY", 1f, 1.5f, 1f)
        //胡萝卜
        val carrotTotalScaleX = ObjectAnimator.ofFloat(targetCarrot, "scaleX", 1f, 1.5f, 1f)
        val carrotTotalScaleY = ObjectAnimator.ofFloat(targetCarrot, "scaleY", 1f, 1.5f, 1f)

        //数字一个个增加，跟随胡萝卜飞行的个数
        totalCountScaleX.repeatCount = count
        totalCountScaleY.repeatCount = count

        carrotTotalScaleX.repeatCount = count
        carrotTotalScaleY.repeatCount = count

        return AnimatorSet().apply {
            playTogether(totalCountScaleX, totalCountScaleY, carrotTotalScaleX, carrotTotalScaleY)
            duration = 100
            startDelay = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The "+N" label starts only after every pulse has finished.
                    countFly(count).start()
                }
            })
        }
    }

    fun musicScale(): Animator {
        // Two pulses of decreasing size, 1.3 then 1.2, slowed toward the end by the decelerate
        // interpolator.
        val musicScaleX = ObjectAnimator.ofFloat(music, "scaleX", 1f, 1.3f, 1f, 1.2f, 1f)
        val musicScaleY = ObjectAnimator.ofFloat(music, "scaleY", 1f, 1.3f, 1f, 1.2f, 1f)
        return AnimatorSet().apply {
            playTogether(musicScaleX, musicScaleY)
            duration = 1200
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // The sound plays as the pulse begins.
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_gift_box_end.mp3")
                }
            })
        }
    }

    fun openCap(): Animator {

        val carrotCapMoveIn = ObjectAnimator.ofFloat(giftCap, "translationX", 0f, -50f)
        // Pivot at the left edge makes the lid swing on a hinge there.
        giftCap.pivotX = 0f
        // With a single value, the animator runs from the lid's current rotation to -36 degrees.
        val carrotCapScale = ObjectAnimator.ofFloat(giftCap, "rotation", -36f)

        return AnimatorSet().apply {
            // carrotLift is nested here, and its own end listener continues the chain into the
            // flights.
            playTogether(carrotCapMoveIn, carrotCapScale, carrotLift())
            duration = 350
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_box_open.mp3")
                }
            })
        }
    }


    /**
     * Only the shake runs here; it is not linked to startOpenCapAnimation.
     */
    fun start() {
        giftMove().start()
    }

    fun startOpenCapAnimation(totalCarrotCount: Int,
                              addCount: Int,
                              rewardMessage: String) {
        // The passed total already includes the reward, so the base is reduced first: total 10
        // with add 3 shows 7, and the flights count it back up to 10.
        this.totalCarrotCount = totalCarrotCount - addCount
        this.addCount = addCount
        totalCount.text = "${this.totalCarrotCount}"
        rewardMessageView.text = rewardMessage

        // The counter fade-in and the lid opening start at the same time; an addCount of zero or
        // less skips the carrots and only pulses the music icon.
        if (this.addCount > 0) {
            topCarrotAppear().start()
            openCap().start()
        } else {
            musicScale().start()
        }
    }


}
