/*
 * Creates, configures and immediately starts property animations on a target object, and returns
 * the running ObjectAnimator so callers can cancel or chain it. Both the float path and the int
 * path follow the same order: build the animator for the named property, set its duration, apply
 * the optional timing pieces and listener, then start. animateFloatSimple is the float path with
 * no listener.
 */
package cn.gallelia.view.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;

public final class AnimationHelper {
    /**
     * The listener is attached before start(), so it also receives the start callback. A null
     * interpolator leaves the animator's default in place.
     */
    public static ObjectAnimator animateFloat(Object target, String property, long duration, TimeInterpolator interpolator, AnimatorListenerAdapter listenerAdapter, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, property, values);
        objectAnimator.setDuration(duration);
        if (interpolator != null)
            objectAnimator.setInterpolator(interpolator);
        if (listenerAdapter != null) {
            objectAnimator.addListener(listenerAdapter);
        }
        objectAnimator.start();
        return objectAnimator;
    }

    public static ObjectAnimator animateFloatSimple(Object target, String property, long duration, TimeInterpolator interpolator, float... values) {
        return animateFloat(target, property, duration, interpolator, null, values);
    }

    /**
     * The evaluator is passed straight to setEvaluator without a null check, while a null listener
     * is skipped.
     */
    public static ObjectAnimator animateInt(Object target, String property, long duration, TypeEvaluator evaluator, AnimatorListenerAdapter listenerAdapter, int... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(target, property, values);
        objectAnimator.setDuration(duration);
        objectAnimator.setEvaluator(evaluator);

        if (listenerAdapter != null)
            objectAnimator.addListener(listenerAdapter);
        objectAnimator.start();
        return objectAnimator;
    }
}
