package cn.gallelia.statistic;

/**
 * Upload modes, set statically on StatisticManager2 through StatisticManager.setStrategy.
 */
public enum Strategy {
    IMMEDIATELY, TIMING, BATCH
}
