/*
 * An ExoPlayer event listener that logs each event through Logger and turns player state into
 * PlaybackListener calls. While the player is ready and playing, it posts a runnable on the
 * Handler that reports position and duration to the ProgressListener once a second. It tracks
 * rebuffering through two shared fields: lastResourceUri is set when the player is ready and
 * cleared when tracks change, and the buffering flag keeps the AudioView from being told more than
 * once per stall.
 */
package app.player.listener;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.logging.Logger;

import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.audio.ResourceModel;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

public class PlayerEventLogger implements Player.EventListener {

    private ProgressListener progressListener;
    private AudioView audioView;
    private PlaybackListener playerCallback;
    private String lastResourceUri;
    private Handler handler;
    private boolean buffering;
    /**
     * Created only when a ProgressListener is given. updateProgress, the only place that uses
     * them, runs only when that listener is set.
     */
    private StringBuilder timeBuilder = null;
    private Formatter formatter;
    /**
     * Each run calls updateProgress, which posts this runnable again after 1000 ms. The chain
     * stops only when stopProgressUpdates removes it.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                updateProgress();
            }
        }
    };

    public PlayerEventLogger(AudioView audioView, PlaybackListener playerCallback, ProgressListener progressListener, Handler handler) {
        this.progressListener = progressListener;
        this.playerCallback = playerCallback;
        this.handler = handler;
        this.audioView = audioView;
        if (progressListener != null) {
            timeBuilder = new StringBuilder();
            formatter = new Formatter(timeBuilder, Locale.getDefault());
        }
    }

    // 播放时回调
    private void startProgressUpdates() {
        if (progressListener != null && handler != null) {
            updateProgress();
        }
    }

    private void checkBuffering(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                ResourceModel resource = audioView.getResource(audioView.getPlayerPosition());
                // A buffering event counts as a second buffer only when the current resource's URI
                // equals the URI recorded at the last READY. For example, READY on A, then
                // BUFFERING on A, calls onSecondBuffer once. Further BUFFERING events before the
                // next READY are ignored.
                if (resource != null && !TextUtils.isEmpty(lastResourceUri) && lastResourceUri.equals(resource.getResourceUri())) {
                    if (!buffering) {
                        setBuffering(true);
                        Logger.info("EventLogger", "buffering");
                        audioView.onSecondBuffer(lastResourceUri);
                    }
                }
            } else if (state == Player.STATE_READY) {
                lastResourceUri = audioView.getResource(audioView.getPlayerPosition()).getResourceUri();
                setBuffering(false);
            }
        } catch (Exception e) {
            // The empty message is non-null, so Logger still writes the stack trace.
            Logger.error("EventLogger", "", e);
        }
    }

    private void setBuffering(boolean value) {
        buffering = value;
    }

    private void updateProgress() {
        long position = audioView.getPlayerTime();
        // Formats the position in milliseconds as a time string, reusing the same builder and
        // formatter.
        String timeString = Util.getStringForTime(timeBuilder, formatter, position);
        progressListener.updatePlayingProgress(position, audioView.getDuration(), timeString);
        handler.postDelayed(progressRunnable, 1000L);
    }

    public void stopProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.info("EventLogger", "onLoadingChanged isLoading=" + isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Logger.info("EventLogger", "onPlaybackParametersChanged =" + String.format(
                Locale.CHINA, "[speed=%.2f, pitch=%.2f]",
                playbackParameters.speed, playbackParameters.pitch));
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The callback is told first. Then ticks stop, a message for the error type is logged, and
        // the stack trace follows. An unlisted type logs only the stack trace.
        if (playerCallback != null) {
            playerCallback.errorPlayer(error);
        }
        stopProgressUpdates();
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                Logger.error("EventLogger", "onPlayerError资源出错");
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Logger.error("EventLogger", "onPlayerError渲染出错");
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                Logger.error("EventLogger", "onPlayerError播放器内部错误");
                break;
        }
        Logger.error("EventLogger", Log.getStackTraceString(error));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logger.info("EventLogger", "onPlayerStateChanged playWhenReady=" + playWhenReady + " playbackState=" + playbackState);
        switch (playbackState) {
            case Player.STATE_IDLE:
                // 空状态则不加载进度条
                break;
            case Player.STATE_BUFFERING:
                stopProgressUpdates();
                break;
            case Player.STATE_READY:
            // READY and any unlisted state share this branch. STATE_ENDED still reaches its own
            // case, because switch matches by value, not by position.
            default:
                // 就绪状态下根据 playWhenReady 开始或暂停
                if (playerCallback != null) {
                    if (playWhenReady) {
                        // Stopping before starting keeps only one runnable chain queued. Without
                        // it, each READY with playWhenReady would add another one-second chain.
                        stopProgressUpdates();
                        startProgressUpdates();
                        playerCallback.startPlaying(audioView.getPlayerPosition(), audioView.getResource(audioView.getPlayerPosition()));
                    } else {
                        stopProgressUpdates();
                        playerCallback.pausePlayer();
                    }
                }
                break;
            case Player.STATE_ENDED:
                // 播放结束则不加载进度条
                stopProgressUpdates();
                if (audioView != null && playerCallback != null) {
                    playerCallback.endPlayer();
                }
                break;
        }
        // Runs for every state after the switch, so the URI for READY is recorded after
        // startPlaying is called.
        checkBuffering(playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Logger.info("EventLogger", "onPositionDiscontinuity reason is :" + reason);
        // Reason 1 sets the flag, which holds back the next same-URI buffering report until READY
        // clears it. Any other reason clears the flag.
        setBuffering(1 == reason);
        if (progressListener != null) {
            progressListener.onPositionDiscontinuity(reason);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Logger.info("EventLogger", "onRepeatModeChanged repeatMode=" + repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        Logger.info("EventLogger", "onSeekProcessed");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Logger.info("EventLogger", "onShuffleModeEnabledChanged shuffleModeEnabled=" + shuffleModeEnabled);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Logger.info("EventLogger", "onTimelineChanged reason=" + reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Logger.info("EventLogger", "onTracksChanged");
        int index = audioView.getPlayerPosition();
        long time = audioView.getPlayerTime();
        if (playerCallback != null) {
            // If the player is already more than 1000 ms into playback, the next index is
            // reported. For example, at 5000 ms it reports index + 1, and at 0 ms it reports
            // index.
            playerCallback.skippingToQueueItem(time > 1000 ? index + 1 : index);
        }
        // Clearing this means the first buffering of the new track is not reported as a second
        // buffer.
        lastResourceUri = "";
    }
}
