/*
 * Playback callbacks. PlayerEventLogger calls start, pause, skip, end and error from ExoPlayer
 * events.
 */
package app.player.listener;

import cn.gallelia.player.audio.ResourceModel;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlaybackListener {
    void startPlaying(int index, ResourceModel resourceModel);

    void pausePlayer();

    void skippingToQueueItem(int index);

    void endPlayer();

    void errorPlayer(ExoPlaybackException exoPlaybackException);

    void replay();
}
