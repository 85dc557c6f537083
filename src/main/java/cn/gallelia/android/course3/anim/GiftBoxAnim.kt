/*
 * Plays a chained gift-box opening animation inside the given container: the box and cap fly in
 * and grow, bounce together, and the cap tips open. Carrots then rise and fly one by one to a
 * total counter that ticks up, a "+N" label pops up, the counter slides away, and stars burst out
 * before a closing sound and the callback. Each stage is built by a private method and started
 * from the previous stage's end listener, so the order lives in those listeners rather than in one
 * timeline. The stages share totalCarrotCount and increasedCarrot, which start sets, and one
 * SoundPlayer, which endAudio releases. Each stage reads view positions and sizes when it is
 * built, so these must already be laid out.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer

/**开宝箱，leftGap和topGap确保开宝箱时，盖子和开宝箱动画的箱子动画拼起来为一个完整的宝箱
 * @param view 总的添加动画效果的view
 * @param left 箱子正常状态左侧边距--动画移动过程
 * @param top 箱子正常状态顶部边距--动画移动过程
 * @param callback 动画结束的回调
 */
class GiftBoxAnim(val view: View, val left: Int, val top: Int,
                  val callback: GiftBoxCallback?) {

    /**
     * The box body and its lid are animated as separate views, and their offsets are tuned so they
     * look like one box.
     */
    private val gift: View = view.findViewById(R.id.gift)
    private val giftCap: View = view.findViewById(R.id.gift_cap)

    /**
     * Its text is parsed back to an Int on every carrot flight, so it must hold only digits or be
     * empty.
     */
    private var totalCount: TextView = view.findViewById(R.id.total_count)//总的金额
    /**
     * Flies from its own spot to targetCarrot's spot once per pass of addCarrot's repeating
     * animation.
     */
    private var flyCarrot: View = view.findViewById(R.id.fly_carrot)  //飞入总金额的动画金额
    private var targetCarrot: View = view.findViewById(R.id.target_carrot)  //金额动画的最后一帧
    private var flyCount: View = view.findViewById(R.id.fly_count)  //增加总金额"+ ***"

    /**
     * All five are lifted together in carrotLift, then hidden one by one during addCarrot as the
     * flights repeat.
     */
    private var carrot1: View = view.findViewById(R.id.carrot1)
    private var carrot2: View = view.findViewById(R.id.carrot2)
    private var carrot3: View = view.findViewById(R.id.carrot3)
    private var carrot4: View = view.findViewById(R.id.carrot4)
    private var carrot5: View = view.findViewById(R.id.carrot5)

    /**
     * Burst outward together in starsFly and are hidden again when that burst ends.
     */
    private var star1: View = view.findViewById(R.id.star1)
    private var star2: View = view.findViewById(R.id.star2)
    private var star3: View = view.findViewById(R.id.star3)
    private var star4: View = view.findViewById(R.id.star4)
    private var star5: View = view.findViewById(R.id.star5)
    private var star6: View = view.findViewById(R.id.star6)

    private var rewardMessageView: TextView = view.findViewById(R.id.reward_message)

    private var rewardMessage: String? = ""

    /**
     * Derived in start as the final total minus the increase; start(120, 20, msg) stores 100 here.
     */
    private var totalCarrotCount: Int = 0//打开宝箱前的总金额

    private var increasedCarrot: Int = 0//本次任务增加的金额

    /**
     * One player serves every stage and is released only when endAudio ends.
     */
    private val soundPoolHelper = SoundPlayer()

    /**开宝箱动画结束后的金币动画中，增加总金额的动画*/
    private fun addCarrot(count: Int): Animator {
        // The delta is taken once, when the set is built, from the two views' current x and y
        // (layout position plus translation), so it stays fixed across repeats.
        val xSet = ObjectAnimator.ofFloat(flyCarrot, "translationX",
                0f, targetCarrot.x - flyCarrot.x).apply {
        }
        val ySet = ObjectAnimator.ofFloat(flyCarrot, "translationY",
                0f, targetCarrot.y - flyCarrot.y).apply {
        }
        return AnimatorSet().apply {
            // The end listener fires only after every child ends, including the nested scale
            // pulse, and then writes the exact final total over the ticked value.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    flyCarrot.visibility = View.INVISIBLE
                    // Overwrites the tick-up: with an increase of 20, the repeats are capped at
                    // 14, so the counter ticks from 100 to 114 and then jumps to 120; with an
                    // increase of 0, ten flights tick it to 109 and it then drops back to 100.
                    totalCount.text = (totalCarrotCount + increasedCarrot).toString()
                    starsFly().start()
                }

                override fun onAnimationStart(animation: Animator?) {
                    flyCarrot.visibility = View.VISIBLE
                }
            })

            xSet.addListener(object : AnimatorListenerAdapter() {
                private var curRepeatCount = 0
                // Fires once, after the last pass, so carrot1 is always the last one hidden.
                override fun onAnimationEnd(animation: Animator?) {
                    carrot1.visibility = View.GONE
                }

                // A carrot is hidden on every second repeat; with a repeat count of 2, only
                // carrot5 goes here and carrot1 goes at the end, so carrot2 to carrot4 stay
                // visible.
                override fun onAnimationRepeat(animation: Animator?) {
                    curRepeatCount++
                    when (curRepeatCount) {
                        2 -> {
                            carrot5.visibility = View.GONE
                        }
                        4 -> {
                            carrot4.visibility = View.GONE
                        }
                        6 -> {
                            carrot3.visibility = View.GONE
                        }
                        8 -> {
                            carrot2.visibility = View.GONE
                        }
                    }
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")
                    // The guard keeps an empty counter from being parsed; any other non-numeric
                    // text would make toInt throw.
                    if (totalCount.text.isNotEmpty()) {
                        totalCount.text = (totalCount.text.toString().toInt() + 1).toString()
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrot_fly.mp3")
                }

            })
            // A repeat count counts passes after the first, so count - 1 gives count flights;
            // count 5 gives 4 repeats, or 5 passes, capped at 15 passes.
            xSet.repeatCount = getProperRepeatCount(count - 1)
            ySet.repeatCount = getProperRepeatCount(count - 1)
            // The set's duration is applied to its children, so each pass of the flight and each
            // scale pulse takes 150 ms.
            duration = 150
            // The scale pulse runs alongside the flights, and its own end listener starts countFly
            // independently of this set's end.
            playTogether(xSet, ySet, topCarrotScale(count))
            interpolator = AccelerateInterpolator()
            // A second end listener on the same set; it runs after the one above, in the order
            // added.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_carrots_end.mp3")
                }
            })
        }
    }

    /**开宝箱动画中，金币弹起的动画*/
    private fun carrotLift(): Animator {
        // Each carrot rises 120 px from its rest spot.
        val carrot1Set = ObjectAnimator.ofFloat(carrot1, "translationY",
                0f, -120f)
        val carrot2Set = ObjectAnimator.ofFloat(carrot2, "translationY",
                0f, -120f)
        val carrot3Set = ObjectAnimator.ofFloat(carrot3, "translationY",
                0f, -120f)
        val carrot4Set = ObjectAnimator.ofFloat(carrot4, "translationY",
                0f, -120f)
        val carrot5Set = ObjectAnimator.ofFloat(carrot5, "translationY",
                0f, -120f)

        // Nested in openCap's set, so it starts when the cap begins to open, but its own end
        // listener, not openCap's, drives the next stage.
        return AnimatorSet().apply {
            playTogether(carrot1Set, carrot2Set, carrot3Set, carrot4Set, carrot5Set)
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

                override fun onAnimationEnd(animation: Animator?) {
                    // A zero increase still plays a 10-carrot flight; the final total and the
                    // "+" count show the real increase.
                    if (increasedCarrot == 0) {
                        addCarrot(10).start()
                    } else {
                        addCarrot(increasedCarrot).start()
                    }


                }
            })
        }
    }

    /**增加金额弹出动画"+ ***"*/
    private fun countFly(count: Int): Animator {
        // The label rises by its own height, read when this animator is built.
        val countSet = ObjectAnimator.ofFloat(flyCount, "translationY",
                0f, -flyCount.height.toFloat()).apply {
            duration = 600
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    flyCount.visibility = View.INVISIBLE
                    // Once the label is gone, the counter and icon slide away.
                    topCarrotDisappear().start()

                }

                override fun onAnimationStart(animation: Animator?) {
                    (flyCount as TextView).text = "+ $count"
                    flyCount.visibility = View.VISIBLE
                }
            })
        }
        return countSet
    }

    private fun endAudio(): Animator {
        // Fading star1, which starsFly has already hidden, serves only as a 3-second timer that
        // lets the closing clip play.
        return ObjectAnimator.ofFloat(star1, "alpha", 0f).apply {
            duration = 3000
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The player is released before the callback, and no later stage plays a
                    // sound.
                    soundPoolHelper.release()
                    callback?.onAnimationEnd()
                }

                override fun onAnimationStart(animation: Animator?) {
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_gift_box_end.mp3")
                }

            })
        }
    }

    /**
     * Caps a repeat count at 14: 9 stays 9, and 20 becomes 14.
     */
    private fun getProperRepeatCount(count: Int): Int {
        if (count < 14)
            return count
        return 14
    }

    /**
     * Starts the target at the given left/top, offset from its layout slot, at half size, and
     * brings it back to its slot at full size.
     */
    private fun giftBoxMove(target: View): Animator {
        var leftGap = 0//确保开宝箱时，盖子和开宝箱动画的箱子动画拼起来为一个完整的宝箱
        var topGap = 0
        // The cap starts 40 px further left and 100 px higher than the box, so the two pieces line
        // up as one box while flying in.
        if (target == giftCap) {
            leftGap = 40
            topGap = 100
        }
        val xSet = ObjectAnimator.ofFloat(target, "translationX",
                left.toFloat() - leftGap - target.left, 0f)
        val ySet = ObjectAnimator.ofFloat(target, "translationY",
                top.toFloat() - topGap - target.top, 0f)
        val xScaleSet = ObjectAnimator.ofFloat(target, "scaleX",
                0.5f, 1f)
        val yScaleSet = ObjectAnimator.ofFloat(target, "scaleY",
                0.5f, 1f)

        return AnimatorSet().apply {
            playTogether(xSet, ySet, xScaleSet, yScaleSet)
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    gift.visibility = View.VISIBLE
                    giftCap.visibility = View.VISIBLE
                }

                // Both the box and the cap run this set, but only the box's end continues the
                // chain, so giftMove starts once.
                override fun onAnimationEnd(animation: Animator?) {
                    if (target == gift) {
                        giftMove().start()
                        soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_gift_up.mp3")
                    }
                }
            })
        }
    }

    /**整个开宝箱过程动画*/
    private fun giftMove(): Animator {
        // The box's horizontal pivot uses the cap's width. A top pivot keeps the box's upper edge
        // in place while it squashes.
        gift.pivotX = giftCap.width / 2f
        gift.pivotY = 0f

        // Four keyframes over 900 ms, one every 300 ms: at 300 ms the piece is 100 px left with
        // scaleY 0.9; at 600 ms it is 100 px up, scaleX 0.9 and scaleY 1.1; at 900 ms it is back
        // at rest.
        val giftXSet = ObjectAnimator.ofFloat(gift, "translationX", 0f, -100f, 0f, 0f)
        val giftYSet = ObjectAnimator.ofFloat(gift, "translationY", 0f, 0f, -100f, 0f)
        val giftXScaleSet = ObjectAnimator.ofFloat(gift, "scaleX",
                1f, 1f, 0.9f, 1f)
        val giftYScaleSet = ObjectAnimator.ofFloat(gift, "scaleY",
                1f, 0.9f, 1.1f, 1f)

        giftCap.pivotX = giftCap.width / 2f
        // A bottom pivot lets the cap stretch upward from where it meets the box; it gets the same
        // keyframes as the box so both move as one.
        giftCap.pivotY = giftCap.height.toFloat()
        val giftCapXSet = ObjectAnimator.ofFloat(giftCap, "translationX",
                0f, -100f, 0f, 0f)
        val giftCapYSet = ObjectAnimator.ofFloat(giftCap, "translationY", 0f, 0f, -100f, 0f)
        val giftCapXScaleSet = ObjectAnimator.ofFloat(giftCap, "scaleX",
                1f, 1f, 0.9f, 1f)
        val giftCapYScaleSet = ObjectAnimator.ofFloat(giftCap, "scaleY",
                1f, 0.9f, 1.1f, 1f)


        return AnimatorSet().apply {
            playTogether(giftXSet, giftYSet, giftXScaleSet, giftYScaleSet, giftCapXSet,
                    giftCapYSet, giftCapXScaleSet, giftCapYScaleSet)
            duration = 900
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    gift.visibility = View.VISIBLE
                    giftCap.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    openCap().start()

                }
            })
        }
    }

    private fun openCap(): Animator {
        val xSet = ObjectAnimator.ofFloat(giftCap, "translationX",
                0f, -100f)
        giftCap.pivotX = 0f
        // Integer division comes first: a height of 103 gives 103 / 5 = 20, times 4 = 80f. Scale
        // is back to 1 and rotation is 0 here, so moving the pivot doesn't shift the drawn cap.
        giftCap.pivotY = giftCap.height / 5 * 4f
        // A single value animates from the current rotation (0) to -45 degrees, tipping the cap
        // back around its left edge.
        val degreesSet = ObjectAnimator.ofFloat(giftCap, "rotation",
                -45f)
        return AnimatorSet().apply {
            // The lift is nested here, so the cap's duration of 350 ms is applied to it as well,
            // and its own start delay of 100 ms still holds.
            playTogether(xSet, degreesSet, carrotLift())
            duration = 350
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    soundPoolHelper.play(FrameworkApplication.appContext, "audio/c3_box_open.mp3")
                }
            })
        }
    }

    private fun starsFly(): Animator {
        // Each star's end translation is worked out from the container's bounds, the star's own
        // bounds and fixed pixel offsets, read when this method runs; a single value animates from
        // the current translation.
        val star1XSet = ObjectAnimator.ofFloat(star1, "translationX",
                view.left.toFloat() - star1.left - star1.width - 50)
        val star1YSet = ObjectAnimator.ofFloat(star1, "translationY",
                view.top.toFloat() + 400 - star1.top)
        val star1XScaleSet = ObjectAnimator.ofFloat(star1, "scaleX", 1f, 1.5f)
        val star1YScaleSet = ObjectAnimator.ofFloat(star1, "scaleY", 1f, 1.5f)
        val star1Rotation = ObjectAnimator.ofFloat(star1, "rotation", 360f)
        val star1AnimatorSet = AnimatorSet().apply {
            playTogether(star1XSet, star1YSet, star1XScaleSet, star1YScaleSet, star1Rotation)
        }

        val star2XSet = ObjectAnimator.ofFloat(star2, "translationX", -50f)
        val star2YSet = ObjectAnimator.ofFloat(star2, "translationY",
                view.top.toFloat() - star2.top - star2.height - 50)
        val star2XScaleSet = ObjectAnimator.ofFloat(star2, "scaleX", 1f, 1.1f)
        val star2YScaleSet = ObjectAnimator.ofFloat(star2, "scaleY", 1f, 1.1f)
        val star2Rotation = ObjectAnimator.ofFloat(star2, "rotation", 360f)
        val star2AnimatorSet = AnimatorSet().apply {
            // The stars start in a stagger of 0, 50, 0, 100, 150 and 150 ms for stars 1 to 6.
            startDelay = 50
            playTogether(star2XSet, star2YSet, star2XScaleSet, star2YScaleSet, star2Rotation)
        }

        val star3XSet = ObjectAnimator.ofFloat(star3, "translationX",
                view.right.toFloat() - star3.right + star3.width + 50)
        val star3YSet = ObjectAnimator.ofFloat(star3, "translationY",
                view.top.toFloat() + 550 - star3.top)
        val star3XScaleSet = ObjectAnimator.ofFloat(star3, "scaleX", 1f, 1.5f)
        val star3YScaleSet = ObjectAnimator.ofFloat(star3, "scaleY", 1f, 1.5f)
        val star3Rotation = ObjectAnimator.ofFloat(star3, "rotation", 360f)
        val star3AnimatorSet = AnimatorSet().apply {
            playTogether(star3XSet, star3YSet, star3XScaleSet, star3YScaleSet, star3Rotation)
        }

        val star4XSet = ObjectAnimator.ofFloat(star4, "translationX",
                view.right.toFloat() - star4.right + star4.width + 50)
        val star4YSet = ObjectAnimator.ofFloat(star4, "translationY",
                view.bottom.toFloat() - 350 - star4.bottom)
        val star4XScaleSet = ObjectAnimator.ofFloat(star4, "scaleX", 1f, 1.5f)
        val star4YScaleSet = ObjectAnimator.ofFloat(star4, "scaleY", 1f, 1.5f)
        val star4Rotation = ObjectAnimator.ofFloat(star4, "rotation", 360f)
        val star4AnimatorSet = AnimatorSet().apply {
            startDelay = 100
            playTogether(star4XSet, star4YSet, star4XScaleSet, star4YScaleSet, star4Rotation)
        }

        val star5XSet = ObjectAnimator.ofFloat(star5, "translationX", 50f)
        val star5YSet = ObjectAnimator.ofFloat(star5, "translationY",
                view.bottom.toFloat() - star5.bottom + star5.height + 50)
        val star5XScaleSet = ObjectAnimator.ofFloat(star5, "scaleX", 1f, 1.4f)
        val star5YScaleSet = ObjectAnimator.ofFloat(star5, "scaleY", 1f, 1.4f)
        val star5Rotation = ObjectAnimator.ofFloat(star5, "rotation", 360f)
        val star5AnimatorSet = AnimatorSet().apply {
            startDelay = 150
            playTogether(star5XSet, star5YSet, star5XScaleSet, star5YScaleSet, star5Rotation)
        }

        val star6XSet = ObjectAnimator.ofFloat(star6, "translationX",
                view.left.toFloat() - star6.left - star6.width - 50)
        val star6YSet = ObjectAnimator.ofFloat(star6, "translationY", 150f)
        val star6XScaleSet = ObjectAnimator.ofFloat(star6, "scaleX", 1f, 1.3f)
        val star6YScaleSet = ObjectAnimator.ofFloat(star6, "scaleY", 1f, 1.3f)
        val star6Rotation = ObjectAnimator.ofFloat(star6, "rotation", 360f)
        val star6AnimatorSet = AnimatorSet().apply {
            startDelay = 150
            playTogether(star6XSet, star6YSet, star6XScaleSet, star6YScaleSet, star6Rotation)
        }

        return AnimatorSet().apply {
            playTogether(star1AnimatorSet, star2AnimatorSet, star3AnimatorSet, star4AnimatorSet,
                    star5AnimatorSet, star6AnimatorSet)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    star1.visibility = View.VISIBLE
                    star2.visibility = View.VISIBLE
                    star3.visibility = View.VISIBLE
                    star4.visibility = View.VISIBLE
                    star5.visibility = View.VISIBLE
                    star6.visibility = View.VISIBLE
                }

                // All stars are hidden before the closing sound starts, which is why endAudio can
                // fade star1 without anything showing.
                override fun onAnimationEnd(animation: Animator?) {
                    star1.visibility = View.GONE
                    star2.visibility = View.GONE
                    star3.visibility = View.GONE
                    star4.visibility = View.GONE
                    star5.visibility = View.GONE
                    star6.visibility = View.GONE
                    endAudio().start()
                }
            })
            // Applied to every star's set, so each burst lasts 350 ms after its own delay.
            duration = 350
        }
    }

    /**展示总金币*/
    private fun topCarrotAppear(): Animator {
        // Started directly from start, alongside the box flying in, not from the chain.
        val alpha1 = ObjectAnimator.ofFloat(totalCount, "alpha", 0f, 1f)
        val alpha2 = ObjectAnimator.ofFloat(targetCarrot, "alpha", 0f, 1f)

        return AnimatorSet().apply {
            playTogether(alpha1, alpha2)
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    totalCount.visibility = View.VISIBLE
                    targetCarrot.visibility = View.VISIBLE
                }
            })
        }
    }

    /**隐藏总金币*/
    private fun topCarrotDisappear(): Animator {
        // Both slide right by the counter's width, read when this method runs, and are then
        // hidden.
        val carrotXTranslation = ObjectAnimator.ofFloat(targetCarrot, "translationX",
                0f, totalCount.width.toFloat())
        val countXTranslation = ObjectAnimator.ofFloat(totalCount, "translationX",
                0f, totalCount.width.toFloat())

        return AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    targetCarrot.visibility = View.INVISIBLE
                    totalCount.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            playTogether(countXTranslation, carrotXTranslation)
            duration = 200
        }
    }

    /**
     * Pulses the counter and icon from 1 to 1.5 and back on each pass, with one more pass than
     * there are flights, since it uses count rather than count - 1; count 5 gives 6 pulses against
     * 5 flights.
     */
    private fun topCarrotScale(count: Int): Animator {
        val countXSet = ObjectAnimator.ofFloat(totalCount, "scaleX", 1f, 1.5f, 1f)
        val countYSet = ObjectAnimator.ofFloat(totalCount, "scaleY", 1f, 1.5f, 1f)
        val carrotXSet = ObjectAnimator.ofFloat(targetCarrot, "scaleX", 1f, 1.5f, 1f)
        val carrotYSet = ObjectAnimator.ofFloat(targetCarrot, "scaleY", 1f, 1.5f, 1f)
        countXSet.repeatCount = getProperRepeatCount(count)
        countYSet.repeatCount = getProperRepeatCount(count)
        carrotXSet.repeatCount = getProperRepeatCount(count)
        carrotYSet.repeatCount = getProperRepeatCount(count)
        return AnimatorSet().apply {
            playTogether(countXSet, countYSet, carrotXSet, carrotYSet)
            duration = 100
            startDelay = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Reads the field, not count, so the label shows the real increase even when a
                    // zero increase is replaced by 10 flights.
                    countFly(increasedCarrot).start()
                }
            })
        }
    }

    /**开始进行开宝箱动画
     * @param count 返回后总的金币
     * @param increasedCarrot 本次任务的金币增加量
     * @param rewardMessage 宝箱里的奖励消息*/
    fun start(count: Int, increasedCarrot: Int, rewardMessage: String?) {
        // count is the total after the reward; start(120, 20, msg) shows 100 first, and addCarrot
        // ends at 120.
        totalCarrotCount = count - increasedCarrot
        this.increasedCarrot = increasedCarrot
        this.rewardMessage = rewardMessage
        totalCount.text = totalCarrotCount.toString()
        rewardMessageView.text = rewardMessage
        // Box and cap fly in together. The box, when it ends, starts giftMove, which leads to
        // openCap, then carrotLift, addCarrot, topCarrotScale, countFly and topCarrotDisappear.
        // The end of addCarrot also starts starsFly, then endAudio.
        AnimatorSet().apply {
            // Two separate fly-in sets run at once; the box's one carries the chain onward.
            playTogether(giftBoxMove(gift), giftBoxMove(giftCap))
            start()
        }
        topCarrotAppear().start()
    }
}
