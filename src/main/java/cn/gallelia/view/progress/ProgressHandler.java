/*
 * Animates a ProgressTarget's percent toward a requested end value by posting message 0 to itself
 * on a looper, the main one by default, and stepping the target on each message. animateTo and
 * animateToWithDuration first snap the target to the previous end value and reset the timing
 * state. They then either start the message loop or jump straight to the new value. Each
 * handleMessage computes a step, pushes it through dispatchTarget, and then either reschedules or
 * calls reset once the end value is reached. The target reports its own changes back through
 * syncPercent, so a direct outside change replaces the end value.
 */
package cn.gallelia.view.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import cn.gallelia.view.log.Logger;

public final class ProgressHandler extends Handler {

    private float thresholdPercent = .03f; // ignore animation if increasing percent less than this value

    /**
     * Used only when no duration is given: each message then adds this much and reschedules after
     * minDelay ms, so 0.2 to 0.8 takes 60 messages.
     */
    private float minStep = 0.01f;
    private int minDelay = 1;

    /**
     * -1 when no duration was given; computeStep and computeDelay switch to minStep and minDelay
     * on a negative value.
     */
    private long durationMs;
    private long startTime;
    private long remainingMs;
    private long frameDuration;
    private boolean delayLogged;
    private boolean updatingTarget;
    /**
     * End value of the running animation, not the value shown; handleMessage never moves the
     * target past it.
     */
    private float currentPercent;

    /**
     * Weak, so the handler does not keep the view alive; each entry point returns early once it is
     * cleared.
     */
    private final WeakReference<ProgressTarget> target;

    public ProgressHandler(ProgressTarget renderer) {
        this(renderer, Looper.getMainLooper());
    }

    public ProgressHandler(ProgressTarget target, Looper looper) {
        super(looper);
        this.target = new WeakReference<>(target);
        currentPercent = target.getTargetPercent();
        reset();
    }

    // Spreads the remaining distance over the frames left in the duration.
    private float computeStep(float targetPercent) {
        if (durationMs < 0) {
            return minStep;
        } else {
            long now = SystemClock.uptimeMillis();
            long elapsedMs = now - startTime;
            long previousRemainingMs = remainingMs;
            remainingMs = durationMs - elapsedMs;
            // Frame length is the time between this message and the previous one, at least 1 ms.
            // Example: 1000 ms from 0.2 to 0.8 with the first message at 16 ms leaves 984 ms, 61
            // frames and a step of 0.6/61, about 0.0098. Once time runs out the frame count floors
            // at 1, so the whole remaining distance is one step.
            frameDuration = Math.max(previousRemainingMs - remainingMs, 1);
            long totalFrames = remainingMs / frameDuration;
            return (currentPercent - targetPercent) / Math.max(totalFrames, 1);
        }
    }

    private long computeDelay(float percentBeta, float stepValue) {
        if (durationMs < 0) {
            return minDelay;
        } else {
            // When the target moved further than the desired step, the next message waits longer
            // in proportion to the surplus: step 0.02, actual 0.03 and 16 ms frames give 1 + 0.5 ×
            // 16 = 9 ms.
            float diff = percentBeta - stepValue;
            if (diff <= 1e-5f) {
                return minDelay;
            }
            if (!delayLogged) {
                delayLogged = true;
                Logger.log("[ProgressHandler]", "Target is %s, real is %s, but desired is %s, delay to handle", target.get(), percentBeta, stepValue);
            }
            float distance = diff;
            float desired = stepValue;
            return minDelay + (long) ((distance / desired) * frameDuration);
        }
    }

    private void dispatchTarget(float percent) {
        if (target != null && target.get() != null) {
            // The flag lets syncPercent tell this call's echo from an outside change, so
            // currentPercent keeps the end value.
            updatingTarget = true;
            target.get().setTargetProgress(percent);
            updatingTarget = false;
        }
    }

    public void reset() {
        startTime = durationMs = remainingMs = -1;
        frameDuration = minDelay;
        delayLogged = updatingTarget = false;
        removeMessages(0);
    }

    public void animateTo(float percent) {
        animateToWithDuration(percent, -1);
    }

    public void animateToWithDuration(float percent, long downDuration) {
        if (target == null || target.get() == null) {
            return;
        }

        Logger.log("[ProgressHandler]", "Current percent %s, final percent %s, duration %s ms", currentPercent, percent, downDuration);
        ProgressTarget target = this.target.get();
        // Snaps to the previous end value so an animation still running is finished at once before
        // the new one starts.
        dispatchTarget(currentPercent);
        reset();
        currentPercent = percent;
        // Only a rise of more than 0.03 from the shown value animates; a smaller rise, such as 0.5
        // to 0.52, or any fall is applied at once.
        if (percent - target.getTargetPercent() > thresholdPercent) {
            // Without a positive duration startTime stays -1 and fixed steps are used.
            if (downDuration > 0) {
                startTime = SystemClock.uptimeMillis();
                durationMs = downDuration;
                remainingMs = downDuration;
            }
            sendEmptyMessage(0);
        } else {
            dispatchTarget(percent);
        }
    }

    public void syncPercent(float percent) {
        // Set only while dispatchTarget runs, so this is the target echoing the handler's own
        // value; anything else is an outside change that becomes the new end value.
        if (updatingTarget) {
            updatingTarget = false;
        } else {
            currentPercent = percent;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (target == null || target.get() == null) {
            return;
        }

        ProgressTarget target = this.target.get();
        float oldPercent = target.getTargetPercent();
        float stepValue = computeStep(oldPercent);
        float newProgress = Math.min(oldPercent + stepValue, currentPercent);

        dispatchTarget(newProgress);

        float percentBeta = target.getTargetPercent() - oldPercent;
        // Stops at the end value, at 1, or when both the end and shown values are 0.
        boolean finished = (currentPercent == 0 && target.getTargetPercent() == 0)
                || target.getTargetPercent() >= 1
                || target.getTargetPercent() >= currentPercent;

        if (finished) {
            Logger.log("[ProgressHandler]", "Final percent %s, cost %s ms", currentPercent, durationMs);
            reset();
        } else {
            long delay = computeDelay(percentBeta, stepValue);
            sendEmptyMessageDelayed(0, delay);
        }
    }

}
