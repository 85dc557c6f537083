/*
 * Shows a playback progress bar bound to an ExoPlayer Player, plus an optional countdown overlay
 * in seconds. setPlayer registers a listener, and its callbacks post updateTimeline or
 * updateProgress to this view's queue. updateTimeline sets the bar's duration and then calls
 * updateProgress. updateProgress pushes the position and buffered position to the bar and
 * reschedules itself while the player is playing, buffering or ready. Each progress pass ends in
 * updateCount, which lowers the countdown started by startRecord about once per wall-clock second,
 * but not while the reported position holds the same non-zero value. Polling stops while the view
 * is not VISIBLE or is detached.
 */
package cn.gallelia.android.course3.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.gallelia.android.course3.R;
import cn.gallelia.view.SimpleTimeBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.Locale;

public class FaceTimePlayerControlView extends FrameLayout {

    /**
     * Default lower bound for the delay between progress passes, applied in the constrain step of
     * updateProgress.
     */
    public static final int DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS = 200;

    private final TextView tvSeconds;
    private final View llCounter;

    /**
     * Upper bound for the rescheduling delay, and the fixed delay used when playback speed is not
     * positive or when the player is paused but not ended or idle.
     */
    private static final int MAX_UPDATE_INTERVAL_MS = 1_000;
    @Nullable
    private final TimeBar timeBar;
    /**
     * Position written by the latest updateProgress pass; updateCount compares it with
     * mNewPosition to notice that playback has not moved.
     */
    private long mLastPosition;
    /**
     * Wall-clock time of the last countdown tick, or of startRecord before the first tick.
     */
    private long mStartMills;
    /**
     * Seconds left on the countdown shown in tvSeconds; updateCount never lets it go below zero.
     */
    private int counter;
    private boolean isRecord = false;
    /**
     * Added to both content positions; updateTimeline sets it back to zero on each call that has a
     * player.
     */
    private long currentWindowOffset;
    private boolean isAttachedToWindow;
    /**
     * Copy of mLastPosition taken by the previous updateCount pass that got past the stall check.
     */
    private long mNewPosition;
    private int timeBarMinUpdateIntervalMs = DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS;


    @Nullable
    private Player player;

    /**
     * Reused holders that timeline lookups fill in place, so no objects are allocated per update.
     */
    private final Timeline.Period period = new Timeline.Period();

    private final Timeline.Window window = new Timeline.Window();

    private ComponentListener componentListener = new ComponentListener();


    public FaceTimePlayerControlView(Context context) {
        this(context, null);
    }

    public FaceTimePlayerControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceTimePlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    public FaceTimePlayerControlView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_facetime_playcontroller, this);
        timeBar = findViewById(R.id.exo_progress);
        llCounter = findViewById(R.id.ll_counter);
        tvSeconds = findViewById(R.id.tv_seconds);
        // The cast requires the exo_progress view in the inflated layout to be a SimpleTimeBar,
        // otherwise a ClassCastException is thrown here.
        SimpleTimeBar simpleTimeBar = (SimpleTimeBar) timeBar;
        simpleTimeBar.setShowTimeLabel(false);
    }

    /**
     * updateTimeline ends by calling updateProgress, so this single call refreshes both the
     * duration and the position.
     */
    private void updateAll() {
        updateTimeline();
    }

    private void updateCount() {
        if (!isRecord) {
            return;
        }
        // Both values non-zero and equal means playback has not advanced since the last pass, so
        // the countdown does not tick.
        if (mLastPosition != 0 && mNewPosition != 0) {
            if (mLastPosition == mNewPosition) {
                return;
            }
        }

        mNewPosition = mLastPosition;
        // Example: after startRecord(3) at t=0, a pass at t=0.4 s returns here, a pass at t=1.1 s
        // ticks to 2 and resets the start time, and later passes at 2.1 s and 3.1 s tick to 1 and
        // then 0.
        if (System.currentTimeMillis() - mStartMills < 1000) {
            return;
        }

        mStartMills = System.currentTimeMillis();
        counter--;
        counter = Math.max(counter,0);
        tvSeconds.setText(String.format(Locale.getDefault(), "%ds", counter));
        // Reaching zero ends the countdown and hides the overlay; startRecord can then begin a new
        // one.
        if (counter <= 0) {
            isRecord = false;
            llCounter.setVisibility(GONE);
        }
    }

    private void updateProgress() {
        // isVisible checks only this view's own visibility flag, not the visibility of its
        // ancestors.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        long position = 0;
        long bufferedPosition = 0;
        final Player player = this.player;
        if (player != null) {
            position = currentWindowOffset + player.getContentPosition();
            bufferedPosition = currentWindowOffset + player.getContentBufferedPosition();
        }
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition(bufferedPosition);
        }
        // Stored for updateCount, which runs at the end of this pass.
        mLastPosition = position;
        // Remove scheduled updates.
        removeCallbacks(updateProgressAction);
        // Schedule an update if necessary.
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (player != null && player.isPlaying()) {
            // Example: position 12,850 ms gives 150 ms to the next full second; if the bar prefers
            // a longer delay, 150 is used; at speed 2.0 this becomes 75 ms, and the constraint
            // raises it to the 200 ms default.
            long mediaTimeDelayMs = timeBar != null ? timeBar.getPreferredUpdateDelay() : MAX_UPDATE_INTERVAL_MS;
            // Limit delay to the start of the next full second to ensure position display is smooth.
            long mediaTimeUntilNextFullSecondMs = 1000 - position % 1000;
            mediaTimeDelayMs = Math.min(mediaTimeDelayMs, mediaTimeUntilNextFullSecondMs);
            // Calculate the delay until the next update in real time, taking playback speed into
            // account.
            float playbackSpeed = player.getPlaybackParameters().speed;
            // A speed of zero or below would divide badly, so the maximum interval is used
            // instead.
            long delayMs = playbackSpeed > 0 ? (long) (mediaTimeDelayMs / playbackSpeed) : MAX_UPDATE_INTERVAL_MS;
            // Constrain the delay to avoid too frequent / infrequent updates.
            delayMs = Util.constrainValue(delayMs, timeBarMinUpdateIntervalMs, MAX_UPDATE_INTERVAL_MS);
            postDelayed(updateProgressAction, delayMs);
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS);
        }
        // The countdown rides on this polling cadence, so it only advances while progress passes
        // keep running.
        updateCount();

    }

    /**
     * Duration comes from the current window alone; an empty timeline leaves it at 0. A null
     * player returns before the bar is touched.
     */
    private void updateTimeline() {
        final Player player = this.player;
        if (player == null) {
            return;
        }
        long durationUs = 0;
        currentWindowOffset = 0;
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int currentWindowIndex = player.getCurrentWindowIndex();
            currentWindowOffset = C.usToMs(durationUs);
            timeline.getWindow(currentWindowIndex, window);
            for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                timeline.getPeriod(j, period);
            }
            durationUs += window.durationUs;
        }
        long durationMs = C.usToMs(durationUs);

        if (timeBar != null) {
            timeBar.setDuration(durationMs);
        }
        updateProgress();
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * A single Runnable instance lets removeCallbacks cancel the pending pass before a new one is
     * posted.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before updateAll so that updateProgress does not return early.
        isAttachedToWindow = true;
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Cancels the pending pass so no polling continues after detach.
        removeCallbacks(updateProgressAction);
    }

    public void setExoProgressStyle(List<Float> timePoints, List<Float[]> timeRanges) {
        SimpleTimeBar exoProgress = findViewById(R.id.exo_progress);
        // Hides the scrubber handle; the point and range marks are applied later through post on
        // the main thread rather than immediately.
        exoProgress.setScrubberDrawable(new ColorDrawable(Color.TRANSPARENT));
        exoProgress.post(new Runnable() {

            @Override
            public void run() {
                exoProgress.setTimePoint(timePoints);
                exoProgress.setTimeRange(timeRanges);
            }
        });
    }

    public void setPlayer(@Nullable Player player) {
        // Both checks hold every listener callback and view update on the main thread; a failure
        // throws from Assertions instead of updating.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(
                player == null || player.getApplicationLooper() == Looper.getMainLooper());
        final Player oldPlayer = this.player;
        // Passing the current player again is a no-op, so the listener is never added twice.
        if (oldPlayer == player) {
            return;
        }
        if (oldPlayer != null) {
            oldPlayer.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    public void startRecord(int total) {
        // A call while a countdown runs, or with zero, is ignored; only zero is rejected, so a
        // negative total starts a countdown that the first tick clamps to 0 and hides.
        if (isRecord || total == 0) {
            return;
        }
        this.isRecord = true;
        this.mStartMills = System.currentTimeMillis();
        this.counter = total;
        this.llCounter.setVisibility(VISIBLE);
        this.llCounter.startAnimation(AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in));
        this.tvSeconds.setText(String.format(Locale.getDefault(), "%ds", counter));
    }

    /**
     * Only the four overrides at the end do any work; each posts its refresh instead of running it
     * inside the player's dispatch.
     */
    private final class ComponentListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Do nothing.
        }


        @Override
        public void onSeekProcessed() {
            // Do nothing.
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            });
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            });
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateTimeline();
                }
            });
        }

        @Override
        public void onTimelineChanged(
                Timeline timeline, @Player.TimelineChangeReason int reason) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateTimeline();
                }
            });
        }
    }
}
