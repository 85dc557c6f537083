/*
 * Receives position updates and position discontinuity reasons from PlayerEventLogger.
 */
package app.player.listener;

/**
 * 进度条回调监听器
 */
public interface ProgressListener {

    void updatePlayingProgress(long progress, long duration, String timeString);

    void onPositionDiscontinuity(int reason);
}
