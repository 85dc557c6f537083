package cn.gallelia.android.user.screenshot;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The two view animations of the account screens: a loading image spinning, and a field shaking
 * at wrong input.
 */
public class ViewAnimUtil {

    /**
     * Spins the view about its centre, one turn a second, until its animation is cleared.
     */
    public static void startRotate(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    /**
     * Moves the view sideways to and fro a few times.
     */
    public static void shake(View view) {
        if (view == null) {
            return;
        }
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
