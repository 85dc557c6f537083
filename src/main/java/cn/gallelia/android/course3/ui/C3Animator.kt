/*
 * Builds ready-made view animations with two Android APIs: the older view Animation classes,
 * returned for the caller to pass to View.startAnimation, and property Animators that change view
 * properties directly. alphaIn, videoScaleIn and videoScaleOut start their animators themselves,
 * while every other function returns its animation unstarted so the caller chooses when to run it.
 * Several functions come in mirrored pairs (rabbitAppear/rabbitHide, videoScaleIn/videoScaleOut,
 * waveIn/waveOut), where the second plays the first's values in reverse. The functions keep no
 * state between calls, and each one builds new animation objects.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView

/**
 * Has no instance members, so callers use the companion functions as C3Animator.alphaIn(view) and
 * so on.
 */
class C3Animator {
    companion object {
        /**
         * Fades the view in from fully transparent to opaque over 1200 ms after waiting 1200 ms,
         * so the fade finishes 2400 ms after the call.
         */
        fun alphaIn(view: View) {
            val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            alphaAnim.duration = 1200
            alphaAnim.startDelay = 1200
            alphaAnim.start()
        }

        fun guideTranslateAnim(fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float): Animation {
            // Passing true makes the children share this set's accelerate-decelerate easing.
            val set = AnimationSet(true).apply {
                interpolator = AccelerateDecelerateInterpolator()
            }
            val anim1 = TranslateAnimation(
                fromXDelta, toXDelta,
                fromYDelta, toYDelta
            ).apply {
                // Each child repeats indefinitely, so the move-and-fade loop keeps going until the
                // caller clears or cancels the animation.
                repeatCount = Int.MAX_VALUE
            }
            val anim2 = AlphaAnimation(1f, 0f).apply {
                repeatCount = Int.MAX_VALUE
            }
            set.addAnimation(anim1)
            set.addAnimation(anim2)
            // The set's duration is applied to both children, so each move-and-fade pass lasts
            // 2000 ms.
            set.duration = 2000
            return set
        }

        fun musicLessonGuideAnim(fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float): Animation {
            // The translate runs once and the blink then loops: moving from 0 to 1000 ms, then
            // fading from 1000 ms onward.
            val set = AnimationSet(true)
            val trans = TranslateAnimation(
                fromXDelta, toXDelta,
                fromYDelta, toYDelta
            ).apply {
                duration = 1000
                // fillAfter keeps the view at toXDelta/toYDelta after the move, so it stays in
                // place while the alpha child goes on blinking.
                fillAfter = true
            }
            val alpha = AlphaAnimation(1f, 0f).apply {
                // REVERSE makes the passes alternate between 1→0 and 0→1, so the view blinks
                // instead of jumping back to opaque.
                repeatMode = Animation.REVERSE
                repeatCount = Int.MAX_VALUE
                duration = 1300
                // This offset holds the first fade until the 1000 ms translate has ended.
                startOffset = 1000
            }
            alpha.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                    // Clearing the offset on the first repeat means only the first pass waits 1000
                    // ms, and later blinks follow each other with no gap.
                    animation.startOffset = 0
                }

                override fun onAnimationEnd(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {

                }

            })
            set.addAnimation(trans)
            set.addAnimation(alpha)
            return set
        }

        fun rabbitAppear(rabbit: ImageView): Animator {
            // The slide starts one view width to the right of its laid-out position and ends
            // there. If called before layout, width is 0 and only the fade shows.
            val translateAnimator = ObjectAnimator.ofFloat(rabbit, View.TRANSLATION_X, rabbit.width.toFloat(), 0f)
            val alphaAnimator = ObjectAnimator.ofFloat(rabbit, View.ALPHA, 0.4f, 1f)
            // Both animators run together for 350 ms, so the rabbit slides in while brightening
            // from 40% to full opacity.
            val set = AnimatorSet().apply {
                duration = 350
                playTogether(
                    translateAnimator,
                    alphaAnimator
                )
            }
            //启动图片的帧动画
            val drawable = rabbit.drawable
            // The frame animation starts right away, when the Animator is built, not when the
            // caller later starts the returned set.
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
            return set
        }

        fun rabbitHide(rabbit: View): Animator {
            // Mirrors rabbitAppear: the view moves from its position to one width to the right
            // while dimming to 40% opacity.
            val translateAnimator = ObjectAnimator.ofFloat(rabbit, View.TRANSLATION_X, 0f, rabbit.width.toFloat())
            val alphaAnimator = ObjectAnimator.ofFloat(rabbit, View.ALPHA, 1.0f, 0.4f)
            val set = AnimatorSet()
            set.duration = 350
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The listener removes itself at the first end, so if the same set is started
                    // again, the frame animation is no longer stopped.
                    set.removeListener(this)
                    // 动画结束之后暂停帧动画
                    if (rabbit is ImageView && rabbit.drawable is AnimationDrawable) {
                        (rabbit.drawable as AnimationDrawable).stop()
                    }

                }
            })
            set.playTogether(
                translateAnimator,
                alphaAnimator
            )
            return set
        }

        //积分动效
        fun scoreInAnim(targetView: ImageView): AnimatorSet {
            // The string property names are matched to setScaleX, setScaleY and setAlpha on the
            // ImageView.
            val scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 0.4f, 1f)

            val scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 0.4f, 1f)

            val alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)

            val animatorSet = AnimatorSet()
            // The view grows from 40% to full size while fading in from invisible, with all three
            // running over 400 ms.
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
            animatorSet.duration = 400
            return animatorSet
        }

        //视频 缩放
        fun videoScaleIn(
            targetView: View,
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float
        ): Animator {
            // X.name is the property name of View.X, so the animator sets the view's absolute x,
            // which is its left edge plus translation, from startX to endX.
            val xAnimator =
                ObjectAnimator.ofFloat(targetView, View.X.name, startX, endX)
            val yAnimator =
                ObjectAnimator.ofFloat(targetView, View.Y.name, startY, endY)
            // Scaling from 0 means the view starts with no visible size and grows to full size as
            // it moves from the start point to the end point.
            val scaleXAnimator =
                ObjectAnimator.ofFloat(
                    targetView,
                    View.SCALE_X.name,
                    0f,
                    1f
                )
            val scaleYAnimator =
                ObjectAnimator.ofFloat(
                    targetView,
                    View.SCALE_Y.name,
                    0f,
                    1f
                )
            val alphaAnimator =
                ObjectAnimator.ofFloat(targetView, View.ALPHA.name, 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                xAnimator,
                yAnimator,
                scaleXAnimator,
                scaleYAnimator,
                alphaAnimator
            )
            animatorSet.duration = 250
            // The set is already running when returned, so the caller can keep it to cancel or to
            // add listeners.
            animatorSet.start()
            return animatorSet
        }

        //视频 缩放
        fun videoScaleOut(
            targetView: View,
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float,
            listener: Animator.AnimatorListener? = null
        ): Animator {
            // Mirrors videoScaleIn: the view moves from the start point to the end point while
            // shrinking to zero size and fading out.
            val xAnimator =
                ObjectAnimator.ofFloat(targetView, View.X.name, startX, endX)
            val yAnimator =
                ObjectAnimator.ofFloat(targetView, View.Y.name, startY, endY)
            val scaleXAnimator =
                ObjectAnimator.ofFloat(
                    targetView,
                    View.SCALE_X.name,
                    1f,
                    0f
                )
            val scaleYAnimator =
                ObjectAnimator.ofFloat(
                    targetView,
                    View.SCALE_Y.name,
                    1f,
                    0f
                )
            val alphaAnimator =
                ObjectAnimator.ofFloat(targetView, View.ALPHA.name, 1f, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                xAnimator,
                yAnimator,
                scaleXAnimator,
                scaleYAnimator,
                alphaAnimator
            )
            animatorSet.duration = 250
            animatorSet.start()
            // The optional listener is added to the set that is already running, so it is told
            // when this shrink ends or is cancelled.
            listener?.let {
                animatorSet.addListener(it)
            }
            return animatorSet
        }

        //波入动画

        fun waveIn(ivWaveLeft: ImageView, ivWaveRight: ImageView, duration: Long): AnimatorSet {
            // A repeatCount of 2 plays each animator three times, and each play takes duration /
            // 3, so the three plays fill about duration. For example, 900 gives three 300 ms
            // plays, and 1000 gives three 333 ms plays ending at 999 ms.
            val totalCount = 2

            val txWaveLeft =
                ObjectAnimator.ofFloat(ivWaveLeft, "translationX", 0F, ivWaveLeft.width.toFloat())
            txWaveLeft.repeatCount = totalCount
            txWaveLeft.duration = duration / 3
            val txWaveRight =
                ObjectAnimator.ofFloat(ivWaveRight, "translationX", 0F, -ivWaveRight.width.toFloat())
            txWaveRight.repeatCount = totalCount
            txWaveRight.duration = duration / 3

            // Both waves shrink from 120% to 50% and fade out on each play. With the default
            // restart mode, each repeat jumps back to full size, full opacity and the starting
            // offset.
            val sxWaveLeft = ObjectAnimator.ofFloat(ivWaveLeft, "scaleX", 1.2f, 0.5f)
            sxWaveLeft.repeatCount = totalCount
            sxWaveLeft.duration = duration / 3
            val syWaveLeft =
                ObjectAnimator.ofFloat(ivWaveLeft, "scaleY", 1.2f, 0.5f)
            syWaveLeft.repeatCount = totalCount
            syWaveLeft.duration = duration / 3

            val sxWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "scaleX", 1.2f, 0.5f)
            sxWaveRight.repeatCount = totalCount
            sxWaveRight.duration = duration / 3

            val syWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "scaleY", 1.2f, 0.5f)
            syWaveRight.duration = duration / 3
            syWaveRight.repeatCount = totalCount

            val alphaWaveLeft = ObjectAnimator.ofFloat(ivWaveLeft, "alpha", 1f, 0f)
            alphaWaveLeft.duration = duration / 3
            alphaWaveLeft.repeatCount = totalCount

            val alphaWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "alpha", 1f, 0f)
            alphaWaveRight.duration = duration / 3
            alphaWaveRight.repeatCount = totalCount
            val animatorSet = AnimatorSet()
            // All eight animators run together and share the same per-play duration, so both sides
            // move in step.
            animatorSet.playTogether(
                txWaveLeft,
                txWaveRight,
                sxWaveLeft,
                syWaveLeft,
                sxWaveRight,
                syWaveRight,
                alphaWaveLeft,
                alphaWaveRight
            )
            return animatorSet
        }

        //波出动画

        fun waveOut(ivWaveLeft: ImageView, ivWaveRight: ImageView, duration: Long): AnimatorSet {
            val totalCount = 2

            // Clears any rotation set on the view before, so the wave comes back upright.
            ivWaveLeft.rotation = 0f
            val txWaveLeft =
                ObjectAnimator.ofFloat(ivWaveLeft, "translationX", ivWaveLeft.width.toFloat(), 0F)
            txWaveLeft.repeatCount = totalCount
            txWaveLeft.duration = duration / 3

            ivWaveRight.rotation = 0f
            val txWaveRight =
                ObjectAnimator.ofFloat(ivWaveRight, "translationX", -ivWaveRight.width.toFloat(), 0F)
            txWaveRight.repeatCount = totalCount
            txWaveRight.duration = duration / 3

            // Unlike waveIn, which shrinks to 50%, this grows from zero size to full size while
            // fading in. It is repeated three times for the same total of about duration.
            val sxWaveLeft = ObjectAnimator.ofFloat(ivWaveLeft, "scaleX", 0.0f, 1f)
            sxWaveLeft.repeatCount = totalCount
            sxWaveLeft.duration = duration / 3
            val syWaveLeft =
                ObjectAnimator.ofFloat(ivWaveLeft, "scaleY", 0.0f, 1f)
            syWaveLeft.repeatCount = totalCount
            syWaveLeft.duration = duration / 3

            val sxWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "scaleX", 0.0f, 1f)
            sxWaveRight.repeatCount = totalCount
            sxWaveRight.duration = duration / 3
            val syWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "scaleY", 0.0f, 1f)
            syWaveRight.duration = duration / 3
            syWaveRight.repeatCount = totalCount

            val alphaWaveLeft = ObjectAnimator.ofFloat(ivWaveLeft, "alpha", 0f, 1f)
            alphaWaveLeft.duration = duration / 3
            alphaWaveLeft.repeatCount = totalCount

            val alphaWaveRight = ObjectAnimator.ofFloat(ivWaveRight, "alpha", 0f, 1f)
            alphaWaveRight.duration = duration / 3
            alphaWaveRight.repeatCount = totalCount
            val animatorSet = AnimatorSet()
            // The set is returned unstarted, and the width values in it were read when the
            // function was called.
            animatorSet.playTogether(
                txWaveLeft,
                txWaveRight,
                sxWaveLeft,
                syWaveLeft,
                sxWaveRight,
                syWaveRight,
                alphaWaveLeft,
                alphaWaveRight
            )
            return animatorSet
        }

    }
}
