/*
 * Listens to the cloud AnimatorSet built in CourseHomeActivity.showUnitLoading and holds all ten
 * of its animators. When the set starts it shows the cloud layer, and when the set ends it
 * schedules CloudResetRunnable to play every animator backwards.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout

import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.FrameworkApplication

internal class UnitLoadingAnimatorListener internal constructor(
        private val activity: CourseHomeActivity,
        internal val cloudLeftTopX: ObjectAnimator,
        internal val cloudLeftTopY: ObjectAnimator,
        internal val cloudLeftBottomX: ObjectAnimator,
        internal val cloudLeftBottomY: ObjectAnimator,
        internal val cloudRightTopX: ObjectAnimator,
        internal val cloudRightTopY: ObjectAnimator,
        internal val cloudRightBottomX: ObjectAnimator,
        internal val cloudRightBottomY: ObjectAnimator,
        internal val cloudRightCenterX: ObjectAnimator,
        internal val alpha: ObjectAnimator
) : AnimatorListenerAdapter() {
    /**
     * The slide-in holds for 500 ms before reversing. Each animator is reversed on its own, not
     * through the set, so this listener is not called again.
     */
    override fun onAnimationEnd(animation: Animator?) {
        //重置，以便有更新的时候，动画继续
        FrameworkApplication.getMainHandler()?.postDelayed(CloudResetRunnable(this), 500)
    }

    /**
     * Makes cloud_zone visible only once the set starts, so the clouds appear at their offset
     * start positions.
     */
    override fun onAnimationStart(animation: Animator?) {
        activity.findViewById<FrameLayout>(R.id.cloud_zone).visibility = View.VISIBLE
    }
}
