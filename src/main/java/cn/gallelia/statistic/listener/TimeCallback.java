/*
 * Callback receiving one elapsed duration, measured in nanoseconds.
 */
package cn.gallelia.statistic.listener;

public interface TimeCallback {

    void onElapsed(long nanos);
}
