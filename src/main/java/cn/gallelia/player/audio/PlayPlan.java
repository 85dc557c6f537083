package cn.gallelia.player.audio;

/**
 * 播放队列 循环播放
 */
public enum PlayPlan {
    /**
     * 队列
     */
    QUEUE,
    /**
     * 循环播放
     */
    CYCLE
}
