package cn.gallelia.statistic;

/**
 * Upload modes, set statically on EventDispatcher through StatisticManager.setStrategy.
 */
public enum Strategy {
    IMMEDIATELY, TIMING, BATCH
}
