/*
 * Hosts an ExoPlayer in a PlayerView with an overlay of controls, loading and error views and a
 * timed progress bar, and leaves onMediaReady to subclasses. Deferred work goes through Handler
 * messages to handleMessage on the main thread: once-a-second progress ticks, hiding the controls
 * after three seconds, and pausing when the progress animation ends. On API 24 and later the
 * player lives from onStart to onStop, otherwise from onResume to onPause. Each release writes the
 * player's position into mediaState so that prepareSource seeks back there. Orientation changes
 * from the rotation button, the back key and the sensor all pass through applyOrientation.
 */
package cn.gallelia.android.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.gallelia.android.media.audio.AudioFocusController;
import cn.gallelia.android.media.dub.model.bean.MediaState;
import cn.gallelia.view.SimpleTimeBar;
import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.progress.ProgressHandler;
import cn.gallelia.view.progress.ProgressTarget;

import app.resources.binding.BindingUtils;

import util.timeformat.TimeFormat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseMediaActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, View.OnTouchListener, TimeBar.OnScrubListener, ProgressTarget {
    /**
     * Message what-values dispatched by handleMessage; they only need to differ from each other
     * within this handler.
     */
    private static final int MSG_HIDE_CONTROLS = 1006;
    private static final int PLAYER_UPDATE_PROGRESS = 1000;
    private static final int MSG_MEDIA_READY = 1001;
    private static final int MSG_RD_MEDIA_SOURCE = 1002;
    private static final int MSG_PREPARE_MEDIA_SOURCE = 1003;
    private static final int MSG_MEDIA_START_PROGRESS_ANIMATION = 1004;
    private static final int MSG_ANIMATION_END = 1005;

    /**
     * Orientation codes for applyOrientation and lastOrientation. AUTO makes applyOrientation do
     * nothing, PORTRAIT maps to SCREEN_ORIENTATION_PORTRAIT, LANDSCAPE_0 to LANDSCAPE and
     * LANDSCAPE_180 to REVERSE_LANDSCAPE.
     */
    private static final int SENSOR_ORIENTATION_AUTO = -1;
    private static final int SENSOR_ORIENTATION_PORTRAIT = 0;
    private static final int SENSOR_ORIENTATION_LANDSCAPE_0 = 1;
    private static final int SENSOR_ORIENTATION_LANDSCAPE_180 = 2;

    protected SimpleTimeBar timeBar;
    protected TextView positionText;
    protected TextView durationText;

    protected ImageView backButton;
    protected ImageView rotationButton;
    protected TextView mediaTitle;
    protected ProgressBar loadingProgress;
    protected TextView loadingText;
    protected ImageView guideButton;
    private View loadingView;
    private View errorView;

    /**
     * Source-only marker for int parameters holding the SENSOR_ORIENTATION_ codes; it lists no
     * allowed values, so it documents intent but lets any int through.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SensorOrientationType {
    }

    /**
     * Last orientation applied, by the sensor or the controls. It starts at -1, which the sensor path never
     * produces, so the first real reading is always applied.
     */
    private int lastOrientation = -1;

    /**
     * True while the portrait layout is applied, and setPortrait is its only writer; it decides
     * whether the sensor is ignored, whether back leaves the activity and whether the title is
     * shown.
     */
    private boolean portrait = true;
    protected Handler handler;
    protected PlayerView playerView;
    protected SimpleExoPlayer player;
    protected ImageView playOrPauseButton;
    protected View maskBottom;
    /**
     * Playback settings and saved position shared by the lifecycle methods. Nothing in this class
     * assigns it, so the methods that read it return early while it is null. The state listener is
     * the exception: it reads the start and end positions directly once playback is READY.
     */
    protected MediaState mediaState;

    private ProgressHandler progressController;
    /**
     * Last value accepted by setTargetProgress, always kept within 0..1.
     */
    private float targetPercent;
    private AudioFocusController audioFocusHelper;
    /**
     * Written only when focus is lost while play was requested; true tells onFocusGain to restart
     * playback.
     */
    private boolean restoreVolumeOnResume;

    private OrientationEventListener orientationListener;
    /**
     * While true, the sensor never switches to portrait, and in portrait it is ignored entirely;
     * nothing in this class sets it to false.
     */
    private boolean rotationEnabled = true;

    /**
     * Refreshes the time bar and clock texts and reschedules itself every 1000 ms, but only while
     * playWhenReady is set, so pausing ends the chain until the state listener starts it again.
     */
    private void updateProgress() {
        if (player == null || timeBar == null || positionText == null || durationText == null) {
            return;
        }
        // Any pending tick is dropped first because ticks are started both by the state listener
        // and by this method's own delayed message; without this, two chains could run and refresh
        // twice a second.
        handler.removeMessages(PLAYER_UPDATE_PROGRESS);
        if (player.getPlayWhenReady()) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            timeBar.setPosition(position);
            timeBar.setDuration(duration);
            positionText.setText(TimeFormat.formatDurationClock(position));
            durationText.setText(TimeFormat.formatDurationClock(duration));

            Message message = handler.obtainMessage(PLAYER_UPDATE_PROGRESS);
            handler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * AUTO neither records nor changes anything. Every other code is stored in lastOrientation,
     * sets the system UI flags and rebuilds the player layout through setPortrait. It also pins
     * the activity to a fixed orientation, so the system never rotates on its own and the sensor
     * listener decides instead.
     */
    private void applyOrientation(@SensorOrientationType int orientation) {
        if (orientation != SENSOR_ORIENTATION_AUTO) {
            lastOrientation = orientation;
            setSystemUiMode(orientation);
        }

        switch (orientation) {
            case SENSOR_ORIENTATION_PORTRAIT:
                setPortrait(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SENSOR_ORIENTATION_LANDSCAPE_0:
                setPortrait(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case SENSOR_ORIENTATION_LANDSCAPE_180:
                setPortrait(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * Turns continuous sensor readings in degrees into orientation codes and applies only real
     * changes; the listener stays enabled until onDestroy.
     */
    private void enableOrientationListener() {
        orientationListener = new OrientationEventListener(BaseMediaActivity.this) {
            @Override
            public void onOrientationChanged(final int orientation) {
                // ORIENTATION_UNKNOWN, reported when the device lies close to flat, becomes AUTO,
                // which changes nothing.
                if (orientation == ORIENTATION_UNKNOWN) {
                    applyOrientation(SENSOR_ORIENTATION_AUTO);
                    return;
                }

                // In portrait the sensor cannot leave portrait; only the rotation button moves the
                // layout to landscape.
                if (portrait && rotationEnabled) {
                    // disable orientation change under portrait
                    return;
                }
                final int newOrientation;
                // The bands 0..45, 316..359 and 136..225 count as portrait and are dropped while
                // rotationEnabled, so in landscape the sensor only flips between the two landscape
                // sides. For example, 100 gives LANDSCAPE_180 (reverse landscape) and 270 gives
                // LANDSCAPE_0.
                if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
                    newOrientation = SENSOR_ORIENTATION_PORTRAIT;
                    if (rotationEnabled) {
                        return;
                    }
                } else if (orientation > 45 && orientation <= 135) {
                    newOrientation = SENSOR_ORIENTATION_LANDSCAPE_180;
                } else if (orientation > 135 && orientation <= 225) {
                    newOrientation = SENSOR_ORIENTATION_PORTRAIT;
                    if (rotationEnabled) {
                        return;
                    }
                } else if (orientation > 225) {
                    newOrientation = SENSOR_ORIENTATION_LANDSCAPE_0;
                } else {
                    // Reached only for negative readings other than ORIENTATION_UNKNOWN, which are
                    // treated as portrait.
                    newOrientation = SENSOR_ORIENTATION_PORTRAIT;
                    if (rotationEnabled) {
                        return;
                    }
                }

                // The listener fires repeatedly as the device moves, so readings in an unchanged
                // band are dropped rather than requesting the orientation and rebuilding the
                // player layout each time.
                if (lastOrientation == newOrientation) {
                    return;
                }

                lastOrientation = newOrientation;
                applyOrientation(newOrientation);
            }
        };
        orientationListener.enable();
    }

    /**
     * Selects the lifecycle split. On API 24 and later the player is kept between onStart and
     * onStop, so it keeps running while visible in multi-window; below that it is kept between
     * onResume and onPause.
     */
    public static boolean isAndroidNOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * A missing player counts as waiting, so showControls keeps the loading spinner and text up
     * until a player exists and leaves the idle and buffering states.
     */
    private boolean isBufferingOrIdle() {
        if (player == null) {
            return true;
        }
        int state = player.getPlaybackState();
        return state == Player.STATE_BUFFERING || state == Player.STATE_IDLE;
    }

    protected abstract void onMediaReady();

    /**
     * Reflects requested play, not actual output: a buffering player with play requested counts as
     * playing.
     */
    private boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    private void setSystemUiMode(@SensorOrientationType int orientation) {
        Window window = getWindow();
        switch (orientation) {
            case SENSOR_ORIENTATION_LANDSCAPE_0:
            case SENSOR_ORIENTATION_LANDSCAPE_180:
                // Landscape hides the status and navigation bars in sticky immersive mode, so a
                // swipe shows them briefly and they hide again.
                window.getDecorView().setSystemUiVisibility(0
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                break;
            case SENSOR_ORIENTATION_PORTRAIT:
                // Portrait starts from the current flags so that unrelated bits survive the else
                // branch.
                int flags = window.getDecorView().getSystemUiVisibility();
                // isFullScreenMode returns true here, so the choice rests on
                // Activity.isImmersive(). In that case all flags are replaced by a layout that
                // draws behind the status bar while the bars stay visible.
                if (isImmersive() && isFullScreenMode()) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    // Otherwise only the five bits set for landscape are cleared.
                    flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    flags &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                window.getDecorView().setSystemUiVisibility(flags);
                break;
            default:
                break;
        }


    }

    /**
     * Fixed at true, which makes the portrait branch of setSystemUiMode depend only on
     * isImmersive().
     */
    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    private boolean isPlaybackEnded() {
        return player != null && player.getPlaybackState() == Player.STATE_ENDED;
    }

    /**
     * How long the controls stay up after showControlsAndScheduleHide before MSG_HIDE_CONTROLS
     * hides them.
     */
    private static final long HIDE_CONTROLS_DELAY_TIME = 3000;

    /**
     * Removing any pending hide first restarts the 3000 ms countdown on each call, so an earlier
     * message cannot hide the controls early.
     */
    private void scheduleHideControls() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        Message message = handler.obtainMessage(MSG_HIDE_CONTROLS);
        handler.sendMessageDelayed(message, HIDE_CONTROLS_DELAY_TIME);
    }

    /**
     * Shows the content view below the player only in portrait and rebuilds the player's
     * constraints. Top, start and end always attach to the parent (id 0 is
     * ConstraintSet.PARENT_ID); the bottom attaches only in landscape, so the player fills the
     * screen there.
     */
    private void setPortrait(boolean portrait) {
        this.portrait = portrait;
        DisplayUtils.setVisibility(portrait ? View.VISIBLE : View.GONE, findViewById(R.id.content));
        if (playerView != null) {
            ConstraintSet set = new ConstraintSet();
            set.connect(playerView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set.connect(playerView.getId(), ConstraintSet.START, 0, ConstraintSet.START);
            set.connect(playerView.getId(), ConstraintSet.END, 0, ConstraintSet.END);
            set.connect(playerView.getId(), ConstraintSet.BOTTOM, this.portrait ?
                    ConstraintSet.UNSET : 0, ConstraintSet.BOTTOM);
            if (this.portrait) {
                final int w = DisplayUtils.getScreenWidth(this);
                // Portrait height follows 16:9 from the screen width; with integer division, a
                // width of 1080 gives 1080 * 9 / 16 = 607.
                final int h = w * 9 / 16;
                set.constrainWidth(playerView.getId(), w);
                set.constrainHeight(playerView.getId(), h);
            }
            // The player's parent must be a ConstraintLayout, or this cast throws.
            set.applyTo((ConstraintLayout) playerView.getParent());
        }
        updateBackButtonMargin(this.portrait);
    }

    /**
     * Portrait restores the feedback styling applied in onCreate, while landscape clears the
     * padding. The top margin becomes 16 dp in portrait and 20 dp in landscape, and is set only
     * when the button sits in a ConstraintLayout.
     */
    private void updateBackButtonMargin(boolean portrait) {
        if (backButton == null) {
            return;
        }
        if (portrait) {
            BindingUtils.applyFeedback(backButton, this, 1);
        } else {
            backButton.setPadding(0, 0, 0, 0);
        }
        final ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = DisplayUtils
                    .dpToPx(this, portrait ? 16.0F : 20.0F);
        }
    }

    /**
     * While play is requested, shows the controls and starts the three-second hide; otherwise
     * cancels any pending hide so the controls stay up while paused.
     */
    private void toggleControls() {
        if (isPlaying()) {
            showControlsAndScheduleHide();
        } else {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            showControls();
        }
    }

    /**
     * Resets the state so the next prepareSource starts playing by itself and does not seek to a
     * saved position, though a start position still applies. Runs on a fresh create, on a new
     * intent and on a playback error.
     */
    protected void prepareMediaStateForPlayback() {
        if (mediaState == null) {
            return;
        }
        mediaState.setAutoPlay(true);
        mediaState.setVideoPosition(C.TIME_UNSET);
    }

    protected void hideLoadingAndError() {
        DisplayUtils.setVisibility(View.INVISIBLE, errorView, loadingView);
    }

    /**
     * Marks playerView activated, which onTouch reads as meaning the controls are visible. The
     * loading indicators show only while buffering or idle, and the title only in landscape.
     */
    protected void showControls() {
        if (playerView != null) {
            playerView.setActivated(true);
        }

        boolean isWaiting = isBufferingOrIdle();
        DisplayUtils.setVisibility(View.VISIBLE, maskBottom, timeBar, positionText, durationText,
                rotationButton, playOrPauseButton);
        DisplayUtils.setVisibility(isWaiting ? View.VISIBLE : View.GONE,
                loadingProgress, loadingText);
        DisplayUtils.setVisibility(portrait ? View.GONE : View.VISIBLE, mediaTitle);
    }

    /**
     * Clears the activated flag and hides every control, including the loading indicators.
     */
    protected void hideControls() {
        if (playerView != null) {
            playerView.setActivated(false);
        }
        DisplayUtils.setVisibility(View.GONE, maskBottom, timeBar, positionText, durationText,
                rotationButton, playOrPauseButton, loadingProgress, loadingText, mediaTitle);
    }

    /**
     * Shows exactly one of the error and loading views; INVISIBLE rather than GONE keeps their
     * layout space.
     */
    protected void updateLoadingOrError(boolean isError) {
        DisplayUtils.setVisibility(isError ? View.VISIBLE : View.INVISIBLE, errorView);
        DisplayUtils.setVisibility(isError ? View.INVISIBLE : View.VISIBLE, loadingView);
    }

    /**
     * Builds the player once and attaches the listener and view, so playerView must still exist.
     * MSG_MEDIA_READY is posted on every call, even when a player already existed, so onMediaReady
     * runs on the next turn of the main loop each time.
     */
    protected void initializePlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this)
                    .build();
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
        }
        handler.obtainMessage(MSG_MEDIA_READY).sendToTarget();
    }

    /**
     * The position is saved while the player is still alive. Nulling the field lets onResume and
     * initializePlayer build a new one.
     */
    protected void releasePlayer() {
        if (player != null) {
            saveMediaPosition();
            player.release();
            player = null;
        }
    }

    protected void showLoading() {
        DisplayUtils.setVisibility(View.VISIBLE, loadingView);
        DisplayUtils.setVisibility(View.INVISIBLE, errorView);
    }

    @Override
    public void onScrubMove(TimeBar source, long position) {
        // Don't change scrub position
    }

    @Override
    public void onScrubStart(TimeBar source, long position) {
        // Don't change scrub position
    }

    /**
     * Start and move are ignored, so dragging only moves the bar; the seek happens once on release
     * and is skipped when the scrub is canceled.
     */
    @Override
    public void onScrubStop(TimeBar source, long position, boolean canceled) {
        if (player != null && !canceled) {
            player.seekTo(position);
        }
    }

    /**
     * Called from the state listener. In idle, buffering and ready, the play button is activated
     * while paused and the screen stays on only while play is requested. Paused controls stay up
     * with no hide scheduled, while playing controls get the three-second hide. Ended and unknown
     * states mark the button activated and keep the controls up.
     */
    protected void updateControlsForState(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                if (playOrPauseButton != null) {
                    playOrPauseButton.setActivated(!playWhenReady);
                }
                if (!playWhenReady) {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    showControls();
                } else {
                    showControlsAndScheduleHide();
                }
                if (playerView != null) {
                    playerView.setKeepScreenOn(playWhenReady);
                }
                break;
            case Player.STATE_ENDED:
            default:
                if (playOrPauseButton != null) {
                    playOrPauseButton.setActivated(true);
                }
                handler.removeMessages(MSG_HIDE_CONTROLS);
                showControls();
                break;
        }
    }

    /**
     * Restarts the progress at 0 and, when a duration is known, animates it to 1 over that
     * duration. Reaching 1 posts MSG_ANIMATION_END, which pauses the player; with no duration the
     * bar stays at 0 and nothing pauses. Clearing a pending MSG_ANIMATION_END first keeps an older
     * run from pausing the new one.
     */
    protected void startProgressAnimation(long durationMs) {
        handler.removeMessages(MSG_ANIMATION_END);
        setTargetProgress(0);
        if (durationMs != C.TIME_UNSET) {
            animateProgress(1, durationMs);
        }
    }

    /**
     * Does nothing while mediaState is null, even if a player exists.
     */
    protected void pausePlayer() {
        if (mediaState == null) {
            return;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Returns true for each id it handles so the Handler stops there, and false for any other id.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAYER_UPDATE_PROGRESS:
                updateProgress();
                return true;
            case MSG_RD_MEDIA_SOURCE:
                prepareSource(true);
                return true;
            case MSG_PREPARE_MEDIA_SOURCE:
                prepareSource(false);
                return true;
            case MSG_MEDIA_READY:
                onMediaReady();
                return true;

            case MSG_HIDE_CONTROLS:
                hideControls();
                return true;

            case MSG_MEDIA_START_PROGRESS_ANIMATION:
                // The state listener boxes the duration into a Long through obtainMessage; any
                // other payload is ignored.
                if (msg.obj instanceof Long) {
                    startProgressAnimation((Long) msg.obj);
                }
                return true;

            case MSG_ANIMATION_END:
                pausePlayer();
                return true;

            default:
                return false;
        }
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }

    /**
     * Applies mediaState to the player: title, a progressive source built with the bandwidth
     * meter, seek, volume, auto play and repeat mode. The source is built even when no player
     * exists.
     */
    protected void prepareSource(boolean resume) {
        if (mediaState == null) {
            return;
        }
        if (mediaTitle != null) {
            mediaTitle.setText(mediaState.getTitle());
        }

        String videoUrl = mediaState.getVideoUrl();
        Uri videoUri = Uri.parse(videoUrl);

        MediaSource mediaSource = createMediaSource(videoUri, true);

        if (player != null) {
            final long videoPosition = mediaState.getVideoPosition();
            final boolean hasVideoPosition = (videoPosition != C.TIME_UNSET);
            final long startPosition = mediaState.getStartPosition();
            final boolean hasStartPosition = (startPosition != C.TIME_UNSET);

            // A position saved by an earlier release wins over the start position. With
            // videoPosition 42000 and startPosition 5000 the player seeks to 42000; with
            // videoPosition unset and startPosition 5000 it seeks to 5000.
            if (hasVideoPosition) {
                player.seekTo(videoPosition);
            } else if (hasStartPosition) {
                player.seekTo(startPosition);
            }

            // The seek comes before prepare, and prepare is told to reset the position only when
            // neither value is set; otherwise the reset would discard the seek.
            player.prepare(mediaSource, !hasStartPosition && !hasVideoPosition, false);
            // Mute is all-or-nothing: volume is either 0 or 1.
            player.setVolume(mediaState.isVideoMute() ? 0 : 1);

            // With auto play off, playWhenReady is left unchanged, so a freshly built player stays
            // paused at the restored position.
            if (mediaState.isAutoPlay()) {
                player.setPlayWhenReady(true);
            }
            player.setRepeatMode(mediaState.getRepeatMode());
        }
    }

    /**
     * Builds a new bandwidth meter on each call and hands it, together with the flag, to
     * MediaDataSources.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        return MediaDataSources
                .INSTANCE.createDataSourceFactory(bandwidthMeter, useBandwidthMeter);
    }

    /**
     * Entry point for subclasses; unlike prepareSource, it passes false for the bandwidth meter
     * flag.
     */
    protected MediaSource buildMediaSource(Uri uri) {
        return createMediaSource(uri, false);
    }

    /**
     * Util.inferContentType returns TYPE_OTHER for URIs it does not recognise as DASH, HLS or
     * SmoothStreaming, and only those get a progressive source. A ".m3u8" URI, for example, is
     * inferred as HLS and throws IllegalStateException here.
     */
    private MediaSource createMediaSource(Uri videoUri, boolean useBandwidthMeter) {
        int type = Util.inferContentType(videoUri, null);
        //noinspection SwitchIntDef
        switch (type) {
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(
                        buildDataSourceFactory(useBandwidthMeter)).createMediaSource(videoUri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Receives player callbacks on the thread that built the player and turns them into control
     * updates and handler messages.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateControlsForState(playWhenReady, playbackState);
            // Each time the player becomes ready with play requested, including after buffering or
            // a resume, the progress ticks restart and the progress animation starts again from 0.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                handler.obtainMessage(PLAYER_UPDATE_PROGRESS).sendToTarget();
                final long end = mediaState.getEndPosition();
                final long start = mediaState.getStartPosition();
                final long durationMs;
                // Start 5000 and end 12000 give a 7000 ms animation, after which the player is
                // paused. If either value is unset, C.TIME_UNSET is sent and no animation runs.
                if (end != C.TIME_UNSET && start != C.TIME_UNSET) {
                    durationMs = end - start;
                } else {
                    durationMs = C.TIME_UNSET;
                }
                handler.obtainMessage(MSG_MEDIA_START_PROGRESS_ANIMATION, durationMs)
                        .sendToTarget();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Only resets mediaState to auto play from the start; the player is not prepared again
            // here, so recovery depends on a later prepareSource.
            prepareMediaStateForPlayback();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            player.getPlayerError();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler messages are delivered to this activity's handleMessage on the main thread.
        handler = new Handler(this);
        setContentView(R.layout.dub_ac_base_media);

        // The listeners below attach without null checks, so these ids must exist in the layout.
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        playerView.setOnTouchListener(this);

        timeBar = findViewById(R.id.progress);
        timeBar.addListener(this);
        positionText = findViewById(R.id.position);
        durationText = findViewById(R.id.duration);
        maskBottom = findViewById(R.id.mask_bottom);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        rotationButton = findViewById(R.id.rotation);
        rotationButton.setOnClickListener(this);

        playOrPauseButton = findViewById(R.id.playOrPause);
        playOrPauseButton.setOnClickListener(this);
        mediaTitle = findViewById(R.id.media_title);
        loadingProgress = findViewById(R.id.media_loading);
        loadingText = findViewById(R.id.media_loading_text);

        guideButton = findViewById(R.id.guide);
        guideButton.setOnClickListener(this);

        BindingUtils.applyFeedback(backButton, this, 1);
        BindingUtils.applyFeedback(guideButton, this, 1);

        loadingView = findViewById(R.id.loading);

        errorView = findViewById(R.id.error);
        errorView.setOnClickListener(this);

        // Only a fresh start resets the state; on recreation from saved state, the saved position
        // and auto play flag are left alone.
        if (savedInstanceState == null) {
            prepareMediaStateForPlayback();
        }

        enableOrientationListener();

        audioFocusHelper = new AudioFocusCallback(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.playOrPause) {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        } else if (id == R.id.rotation) {
            // The rotation button's activated flag tracks landscape. When it is set, a click
            // returns to portrait and clears it; otherwise a click goes to LANDSCAPE_0 and sets
            // it. onBackPressed also clears it, keeping the two in sync.
            final boolean land = v.isActivated();
            applyOrientation(land ? SENSOR_ORIENTATION_PORTRAIT : SENSOR_ORIENTATION_LANDSCAPE_0);
            v.setActivated(!land);
            toggleControls();
        } else if (id == R.id.error) {
            // Retrying shows the controls and, through initializePlayer, posts MSG_MEDIA_READY, so
            // onMediaReady runs again.
            showControls();
            initializePlayer();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Order matters here. releasePlayer saves the old position and turns auto play off, then
        // prepareMediaStateForPlayback overwrites both, so the new intent starts from the
        // beginning and plays. The following onResume finds no player and builds one.
        super.onNewIntent(intent);
        releasePlayer();
        prepareMediaStateForPlayback();
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait and resets the rotation button; the activity
        // is left only from portrait.
        if (!portrait) {
            if (rotationButton != null) {
                rotationButton.setActivated(false);
            }
            applyOrientation(SENSOR_ORIENTATION_PORTRAIT);
            toggleControls();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAndroidNOrLater()) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 24 and later, a player is also built here when none exists, for example after
        // onNewIntent released it.
        if (!isAndroidNOrLater() || player == null) {
            initializePlayer();
        }

        // Focus is requested here and abandoned in onPause whenever supportsBackgroundAudio
        // returns true.
        if (supportsBackgroundAudio()) {
            audioFocusHelper.requestFocus();
        }
    }

    /**
     * Subclasses may return false to skip the audio focus requests in onResume and onPause.
     */
    protected boolean supportsBackgroundAudio() {
        return true;
    }

    @Override
    public void onPause() {
        if (!isAndroidNOrLater()) {
            releasePlayer();
        }

        if (supportsBackgroundAudio()) {
            audioFocusHelper.abandonFocus();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (isAndroidNOrLater()) {
            releasePlayer();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        playerView = null;
        timeBar = null;
        positionText = null;
        durationText = null;
        maskBottom = null;
        backButton = null;
        rotationButton = null;
        playOrPauseButton = null;
        mediaTitle = null;
        loadingProgress = null;
        loadingText = null;
        guideButton = null;
        loadingView = null;
        errorView = null;
        // Clears every pending message so that no delayed hide, tick or ready callback runs after
        // destruction; the view fields are nulled before this.
        handler.removeCallbacksAndMessages(null);
        // Stops the sensor callbacks enabled in onCreate.
        orientationListener.disable();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only while play is requested and playback has not ended. ACTION_DOWN toggles the
        // controls, using playerView's activated flag as their visibility state, and returning
        // true consumes the touch. When paused or ended, touches pass through and the controls
        // stay as they are.
        if (v.getId() == R.id.video_view && !isPlaybackEnded() && isPlaying()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (playerView != null && playerView.isActivated()) {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    hideControls();
                } else {
                    showControlsAndScheduleHide();
                }
                return true;
            }
        }
        return false;
    }

    protected void showControlsAndScheduleHide() {
        scheduleHideControls();
        showControls();
    }

    /**
     * Turning auto play off means a later prepareSource seeks to this position without starting
     * playback.
     */
    protected void saveMediaPosition() {
        if (mediaState == null) {
            return;
        }
        if (player != null) {
            mediaState.setAutoPlay(false);
            mediaState.setVideoPosition(player.getCurrentPosition());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current position is written into mediaState before the state is stored under
        // "media_state".
        saveMediaPosition();

        if (mediaState != null) {
            outState.putParcelable("media_state", mediaState);
        }
    }

    /**
     * Created lazily on the first animateProgress; until then, setTargetProgress syncs nothing.
     */
    protected ProgressHandler getProgressController() {
        if (progressController == null) {
            progressController = new ProgressHandler(this);
        }
        return progressController;
    }

    @Override
    public void setTargetProgress(@FloatRange(from = 0, to = 1) float percent) {
        // Clamps to 0..1, so 1.3 becomes 1 and -0.2 becomes 0. Each call that lands on 1 posts
        // MSG_ANIMATION_END, which pauses the player.
        float next = Math.max(0, Math.min(1, percent));
        if (progressController != null) {
            progressController.syncPercent(next);
        }
        if (targetPercent != next) {
            targetPercent = next;
        }
        if (targetPercent == 1) {
            handler.obtainMessage(BaseMediaActivity.MSG_ANIMATION_END).sendToTarget();
        }
    }

    @Override
    public float getTargetPercent() {
        return targetPercent;
    }

    public void animateProgress(float percent, long durationMills) {
        getProgressController().animateToWithDuration(percent, durationMills);
    }

    /**
     * Links audio focus events to the player, keeping the player's volume and the controller's
     * volume in step.
     */
    private class AudioFocusCallback extends AudioFocusController {
        AudioFocusCallback(Context context) {
            super(context);
        }

        @Override
        public void onFocusGain() {
            if (player == null) {
                return;
            }

            // If play is still requested, or no resume is pending, the player is only faded in and
            // its play state is left unchanged.
            if (player.getPlayWhenReady() || !restoreVolumeOnResume) {
                // Nothing to resume, just fade the volume in.
                fadeIn();
            } else {
                // The flag is cleared first so a repeated gain cannot restart playback twice.
                // Volume starts at 0 on both player and controller, and play resumes only if focus
                // is granted again.
                restoreVolumeOnResume = false;
                player.setVolume(0);
                setVolume(0);
                if (requestFocus()) {
                    player.setPlayWhenReady(true);
                    fadeIn();
                }
            }
        }

        @Override
        public void onFocusLoss(boolean canDuck) {
            if (player != null) {
                if (player.getPlayWhenReady()) {
                    restoreVolumeOnResume = canDuck;
                }
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void applyVolume(float volume) {
            if (player != null) {
                player.setVolume(volume);
            }
        }
    }

}
