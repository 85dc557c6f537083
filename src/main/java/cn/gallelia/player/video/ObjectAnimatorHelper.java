/*
 * Builds, configures and starts a float ObjectAnimator in one call, and returns it so the caller
 * can hold it or test isRunning.
 */
package cn.gallelia.player.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

class ObjectAnimatorHelper {
    static ObjectAnimator startAnimator(Object target, String propertyName, long duration,
                                        TimeInterpolator interpolator,
                                        AnimatorListenerAdapter animatorListener,
                                        float... values) {
        // A null interpolator keeps the animator's default, and a null listener adds none. The
        // animator is already running when it is returned.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }

        animator.start();
        return animator;
    }
}
