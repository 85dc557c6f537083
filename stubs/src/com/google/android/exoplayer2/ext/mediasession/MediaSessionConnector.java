// Stands in for ExoPlayer's media session extension (com.google.android.exoplayer2.ext.mediasession,
// extension-mediasession): keeps a MediaSessionCompat's playback state in step with a Player and
// hands the session's play, pause and stop commands that are enabled on to the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

/**
 * Forwards only play, pause and stop and publishes only the playback state; ExoPlayer's connector
 * also handles seeking, repeat, shuffle, queue and custom actions.
 */
public final class MediaSessionConnector {
    private final MediaSessionCompat mediaSession;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updatePlaybackState();
        }
    };
    private Player player;
    /**
     * ExoPlayer's connector enables more actions by default, seeking, rewind, fast forward, repeat
     * and shuffle among them.
     */
    private long enabledPlaybackActions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (allows(PlaybackStateCompat.ACTION_PLAY)) {
                    player.play();
                }
            }

            @Override
            public void onPause() {
                if (allows(PlaybackStateCompat.ACTION_PAUSE)) {
                    player.pause();
                }
            }

            @Override
            public void onStop() {
                if (allows(PlaybackStateCompat.ACTION_STOP)) {
                    player.stop();
                }
            }
        });
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updatePlaybackState();
    }

    public void setEnabledPlaybackActions(long enabledPlaybackActions) {
        this.enabledPlaybackActions = enabledPlaybackActions;
        updatePlaybackState();
    }

    private boolean allows(long action) {
        return player != null && (enabledPlaybackActions & action) != 0;
    }

    private void updatePlaybackState() {
        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder();
        if (player == null) {
            mediaSession.setPlaybackState(state.setState(PlaybackStateCompat.STATE_NONE, 0, 0).build());
            return;
        }
        // No player error is checked, so this stub never reports STATE_ERROR, unlike ExoPlayer's
        // connector.
        int sessionState;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                sessionState = player.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_READY:
                sessionState = player.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                sessionState = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                sessionState = PlaybackStateCompat.STATE_NONE;
                break;
        }
        mediaSession.setPlaybackState(state.setActions(enabledPlaybackActions)
                .setState(sessionState, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
    }
}
