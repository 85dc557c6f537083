/*
 * Plays a list of ResourceModel entries through one SimpleExoPlayer as a single
 * ConcatenatingMediaSource, driven by the host's lifecycle callbacks. onCreate, startPlayer and
 * addResource fill resourceList. initializePlayer builds the player (in onStart above API 23, in
 * onResume otherwise), and initResources or startPlayer turn each entry into a MediaSource before
 * preparing the player. Each entry's source comes from a matching DataSourcePair or from the
 * MediaSourceProvider default. Releasing the player records its window, position and
 * play-when-ready state so the next prepare resumes there. switchCodeRate inserts a rebuilt copy
 * of the current item right after it; the inner listener then seeks into the copy and removes the
 * old item.
 */
package cn.gallelia.player.audio;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.player.util.MediaSourceProvider;
import cn.gallelia.player.util.ToastUtils;
import cn.gallelia.player.util.UriUtils;
import cn.gallelia.player.video.VideoView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;

import app.logging.Logger;
import app.player.DataSourcePair;
import app.player.listener.BufferListener;
import app.player.listener.PlaybackListener;
import app.player.listener.PlayerEventLogger;
import app.player.listener.ProgressListener;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class AudioView {

    /**
     * Normal speed and pitch, for callers resetting setSpeed.
     */
    public static final PlaybackParameters SPEED_DEFAULT = PlaybackParameters.DEFAULT;
    private static final String TAG = "AudioView";
    /**
     * Window i of the source built by initUri() is resourceList entry i; the public adders skip
     * null entries and entries with an empty URI.
     */
    private final ArrayList<ResourceModel> resourceList = new ArrayList<>();
    /**
     * Searched in insertion order by getMediaSource; the first pair whose source type equals the
     * resource type builds the source.
     */
    private final ArrayList<DataSourcePair> sources = new ArrayList<>();
    /**
     * Completes a rate switch in two steps: onTimelineChanged seeks into the inserted copy, then
     * onTracksChanged removes the old item.
     */
    private final Player.EventListener mEventListener = new Player.EventListener() {

        // Set right after the seek to the copy, so that the next tracks change removes the old
        // item at mediaIndex exactly once.
        private boolean pendingSourceRemoval;

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters params) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // The context is weakly held and nulled by onDestroy, so there may be nothing to show
            // a toast against.
            Context context = mContext.get();
            if (context == null) {
                return;
            }

            // switchCodeRate raises this flag: loading true shows the in-progress toast, and the
            // first loading-false callback shows the new rate description and clears it, so later
            // loading changes show nothing.
            if (isShowSwitchLoading) {
                if (mExoPlayerView != null) {
                    ToastUtils.showToast(context, isLoading ? "清晰度切换中..." : "已经切换至 " + mExoPlayerView.getCodeRate().getDescription(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                isShowSwitchLoading = isLoading;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

            // Only acts while a switch is pending; the addMediaSource call in switchCodeRate
            // changes the timeline and lands here.
            if (!isSwitch) {
                return;
            }

            // The copy was inserted at mediaIndex + 1, directly after the playing item, so the
            // next window is the copy; C.INDEX_UNSET (-1) means there is none yet.
            int nextIndex = player.getNextWindowIndex();

            // When the copy isn't in the timeline yet, isSwitch stays true so a later timeline
            // change tries again.
            if (nextIndex < 0 || (!timeline.isEmpty() && nextIndex >= timeline.getWindowCount())) {
                return;
            }

            // Cleared before seeking so the timeline changes caused by the seek and the removal
            // don't start a second switch.
            isSwitch = false;

            pendingSourceRemoval = true;

            // Resumes the copy at the progress captured in switchCodeRate, in milliseconds.
            player.seekTo(nextIndex, mediaProgress);

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelections) {


            try {
                // With only one window there is no separate old item to drop; getWindowCount
                // reports 1 for an empty timeline.
                if (getWindowCount() > 1) {

                    if (pendingSourceRemoval) {
                        pendingSourceRemoval = false;
                        // mediaIndex still points at the old item because the copy went in after
                        // it; e.g. old at 2 and copy at 3, and after removal the copy becomes
                        // window 2.
                        mMediaSource.getMediaSource(mediaIndex).releaseSource(null);
                        mMediaSource.removeMediaSource(mediaIndex);
                    }
                }
            } catch (Exception e) {
                // Removal errors are printed and swallowed so the listener keeps working.
                e.printStackTrace();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onSeekProcessed() {
        }
    };
    /**
     * Nulled by onDestroy, after which initializePlayer throws.
     */
    private WeakReference<Context> mContext;
    private String mKeyScheme;
    private boolean isShowSwitchLoading;//是否正在显示加载清晰度加载条
    /**
     * CYCLE sets repeat-all in initUri() and lets seekTo pass any index; QUEUE bounds seekTo by
     * the list size.
     */
    private PlayPlan mPlayPlan = PlayPlan.QUEUE;
    /**
     * Written by updateResumePosition on release and reset by clearResumePosition; initResources
     * seeks here before preparing.
     */
    private long resumePosition;
    private int resumeWindow;
    /**
     * 点击切换清晰度，是否结束切换
     */
    private boolean isSwitch;
    /**
     * Captured in switchCodeRate together with mediaProgress and read back by the listener to seek
     * and remove.
     */
    private int mediaIndex;//切换清晰度时，当前播放源位置
    private long mediaProgress;//切换清晰度时，当前播放进度
    private PlaybackListener mPlayStateListener;
    private VideoView mExoPlayerView;
    private PlayerEventLogger mEventLogger;
    private SimpleExoPlayer player;
    /**
     * Raw rate key; getCurrentRate maps it to a label.
     */
    private String mCurrentRate = "";
    /**
     * Built by the no-argument initUri() and then edited in place by switchCodeRate and the
     * listener; null until the first prepare.
     */
    private ConcatenatingMediaSource mMediaSource;
    private ProgressListener mUpdatePlayTimeListener;
    private BufferListener mSecondBufferListener;
    private final OkHttpClient mOkHttpClient;
    /**
     * Passed to the media sources and the event logger.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * initResources and onResume copy this to playWhenReady; releasePlayer saves the player's
     * value back and onPause clears it.
     */
    private boolean shouldAutoPlay = true;

    /**
     * Installs a new CookieManager that accepts cookies only from the original server as the
     * JVM-wide default; the check compares against the fresh instance, so each construction
     * replaces the default.
     */
    public AudioView(Context context, OkHttpClient okHttpClient) {
        this.mContext = new WeakReference<>(context);
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // No resume point, so the first prepare starts at the beginning.
        clearResumePosition();
        mOkHttpClient = okHttpClient;
        setCurrentRate("");
    }


    /**
     * @param bucket 目标源
     */
    private MediaSource getMediaSource(ResourceModel bucket) {
        // The course parameters are appended before source lookup, so both the typed factories and
        // the default provider see them.
        int resourceType = bucket.getResourceType();
        Uri fromParseUri = Uri.parse(bucket.getResourceUri());
        fromParseUri = UriUtils.appendCourseParams(fromParseUri, bucket.getCourseId(), bucket.getLessonId(), bucket.getEncryptVersion());

        for (DataSourcePair source : sources) {
            if (resourceType == source.getSourceType()) {
                boolean forceOther = false;
                try {
                    // The forceOther flag is read from the final URI; any throwable, such as from
                    // an opaque URI, is logged and the flag stays false.
                    forceOther = fromParseUri.getBooleanQueryParameter("forceOther", false);
                } catch (Throwable e) {
                    Logger.error("AudioView", "Get forceOther param error!", e);
                }
                return MediaSourceProvider.buildMediaSourceForType(
                        fromParseUri, source.getPrimaryFactory(),
                        source.getFallbackFactory(),
                        mainHandler, forceOther);
            }
        }
        // Used when no registered pair matches the resource type.
        MediaSourceProvider mediaSourceProvider = MediaSourceProvider.getInstance(mContext.get(), mOkHttpClient);

        return mediaSourceProvider.createMediaSource(fromParseUri, mainHandler);
    }

    /**
     * Returns 0 without a player and 1 for an empty timeline (prepared but not loaded); otherwise
     * the real window count.
     */
    private int getWindowCount() {

        if (player == null) {
            return 0;
        }

        if (player.getCurrentTimeline().isEmpty()) {
            return 1;
        }

        return player.getCurrentTimeline().getWindowCount();
    }

    /**
     * Needs both a non-empty list and a player; returns early without preparing if either is
     * missing.
     */
    private void initResources() {
        Uri[] uris = getUri();
        if (uris == null || uris.length == 0) {
            return;
        }
        if (mContext != null && mContext.get() != null) {
            if (mContext.get() instanceof Activity) {
                // Returns when a storage-permission request was just made, so preparing waits for
                // a later onResume.
                if (Util.maybeRequestReadExternalStoragePermission((Activity) mContext.get(), uris)) {
                    return;
                }
            }
        }
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(shouldAutoPlay);
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            // Seeking before prepare makes the new source start at the saved window; a TIME_UNSET
            // position means that window's default position.
            player.seekTo(resumeWindow, resumePosition);
        }
        // Passes resetPosition false when resuming so the seek above survives; a fresh start
        // resets the position.
        player.prepare(initUri(), !haveResumePosition, false);
    }

    /**
     * Builds one child per resource in list order, so window index equals list index, and keeps
     * the concatenation for later rate switches.
     */
    private MediaSource initUri() {
        MediaSource[] mediaSources = new MediaSource[resourceList.size()];
        for (int i = 0; i < resourceList.size(); i++) {
            mediaSources[i] = getMediaSource(resourceList.get(i));
        }
        // Repeat mode follows the plan only at this point; a later setPlayPlan changes it on the
        // next prepare.
        if (mPlayPlan == PlayPlan.CYCLE) {
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else {
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        }

        // Non-atomic with lazy preparation, so children are prepared as playback reaches them;
        // shuffle starts from an empty order and is not enabled by this class.
        mMediaSource = new ConcatenatingMediaSource(
                false,
                true,
                new ShuffleOrder.DefaultShuffleOrder(0),
                mediaSources);

        return mMediaSource;
    }

    /**
     * Rebuilds the source for one entry, wrapped modulo the list size (size 3, index 4 gives entry
     * 1), as a nested child for switchCodeRate to insert; mMediaSource is not replaced.
     */
    private MediaSource initUri(int mediaIndex) {

        MediaSource mediaSource = getMediaSource(resourceList.get(mediaIndex % resourceList.size()));

        return new ConcatenatingMediaSource(
                false,
                true,
                new ShuffleOrder.DefaultShuffleOrder(0),
                mediaSource);
    }

    /**
     * Does nothing once a player exists, so a view passed in then is not bound; setExoPlayerView
     * binds a view at any time.
     */
    private void initializePlayer(final VideoView exoPlayerView) {
        if (player == null) {
            if (mContext == null || mContext.get() == null) {
                throw new RuntimeException("上下文为空");
            }
            player = new SimpleExoPlayer.Builder(mContext.get()).build();
            // Callers also reach the player from other threads (the FaceTime mux from the camera's),
            // which the ExoPlayer this was written for only warned of; 2.14 throws unless told not to.
            player.setThrowsWhenUsingWrongThread(false);

            // The logger takes the play-state and progress listeners held at this moment, so their
            // setters must run before the player is created for those listeners to reach it.
            mEventLogger = new PlayerEventLogger(this, mPlayStateListener, mUpdatePlayTimeListener, mainHandler);
            Log.d("audioView", "addListener(mEventLogger)");
            player.addListener(mEventLogger);
            player.addListener(mEventListener);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .build();
            // With handleAudioFocus true the player requests and responds to audio focus itself.
            player.setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true);
            // Keeps the CPU awake during playback through a partial wake lock.
            player.setWakeMode(C.WAKE_MODE_LOCAL);
            // Pauses when output becomes noisy, such as when headphones are unplugged.
            player.setHandleAudioBecomingNoisy(true);
            if (exoPlayerView != null) {
                mExoPlayerView = exoPlayerView;
                if (mExoPlayerView.getPlayView() != null) {
                    mExoPlayerView.getPlayView().setPlayer(player);
                }
            }
        }
    }

    /**
     * Non-seekable windows save TIME_UNSET so a resume uses the default position; a negative
     * position is clamped to 0.
     */
    private void updateResumePosition() {
        if (player == null) {
            return;
        }
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    //-----------------------------------视图生命周期------------------------------------------
    public void onCreate() {
        // An empty array clears resourceList.
        onCreate(new ResourceModel[0]);
    }

    /**
     * Only replaces the list; a null array leaves it untouched, and nothing is prepared here.
     */
    public void onCreate(ResourceModel... resource) {
        if (resource != null) {
            resourceList.clear();
            for (ResourceModel url : resource) {
                if (url != null && !TextUtils.isEmpty(url.getResourceUri())) {
                    resourceList.add(url);
                }
            }
        }
    }

    public void onStart() {
        onStart(null);
    }

    public void onStart(final VideoView exoPlayerView) {
        // Above API 23 the player lives from onStart to onStop; at or below it, from onResume to
        // onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer(exoPlayerView);
        }
    }

    public void onResume() {
        onResume(null);
    }

    /**
     * At or below API 23 the player is created here; in both branches initResources then prepares
     * an idle or new player, or does nothing if no player exists.
     */
    public void onResume(final VideoView exoPlayerView) {
        if (Util.SDK_INT <= 23) {
            initializePlayer(exoPlayerView);
        } else if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
            // The kept player goes on from where it was paused, playing if auto-play is set.
            player.setPlayWhenReady(shouldAutoPlay);
            return;
        }
        initResources();
    }

    /**
     * Above API 23 the player is kept but paused, and shouldAutoPlay is cleared; the next onResume
     * or release therefore keeps playback paused until setShouldAutoPlay(true).
     */
    public void onPause() {
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        } else {
            setPlayWhenReady(false);
            setShouldAutoPlay(false);
        }
    }

    public void onStop() {
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Saves the resume state and releases the player like releasePlayer, then drops the view and
     * the context for good.
     */
    public void onDestroy() {
        if (player != null) {
            updateResumePosition();
            shouldAutoPlay = player.getPlayWhenReady();
            player.removeListener(mEventLogger);
            player.release();
            player = null;
            if (mEventLogger != null) {
                mEventLogger.stopProgressUpdates();
                // Drops the logger's progress callback after stopping its updates.
                mEventLogger.progressRunnable = null;
                mEventLogger = null;
            }
        }
        mExoPlayerView = null;
        mContext = null;
    }

    /**
     * Saves the resume state first so initializePlayer plus initResources can later recreate the
     * player at the same window and position.
     */
    public void releasePlayer() {
        if (player != null) {
            updateResumePosition();
            shouldAutoPlay = player.getPlayWhenReady();
            player.removeListener(mEventLogger);
            player.removeListener(mEventListener);
            try {
                // A failing stop is printed so release still runs.
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
            if (mEventLogger != null) {
                mEventLogger.stopProgressUpdates();
                mEventLogger.progressRunnable = null;
                mEventLogger = null;
            }
        }
    }

    //-----------------------------------播放流程控制------------------------------------------
    public void startPlayer() {
        // Requires an existing player; unlike initResources, it ignores any saved resume point and
        // prepares a fresh concatenation from the first item.
        if (player == null) {
            return;
        }
        if (mContext != null && mContext.get() != null) {
            if (mContext.get() instanceof Activity) {
                if (Util.maybeRequestReadExternalStoragePermission((Activity) mContext.get(), getUri())) {
                    return;
                }
            }
        }
        if (!player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
        player.prepare(initUri());
    }

    /**
     * Replaces the list even when no player exists; startPlayer then returns, and the list waits
     * for a later prepare.
     */
    public void startPlayer(ResourceModel... resource) {
        if (resource == null) {
            return;
        }
        resourceList.clear();
        for (ResourceModel resourceModel : resource) {
            if (resourceModel != null && !TextUtils.isEmpty(resourceModel.getResourceUri())) {
                resourceList.add(resourceModel);
            }
        }

        startPlayer();
    }

    public void setVolume(float value) {
        if (player != null) {
            player.setVolume(value);
        }
    }

    /**
     * Only calls through when the requested state differs from the player's.
     */
    public void setPlayWhenReady(boolean state) {
        if (player == null) {
            return;
        }
        if (state != player.getPlayWhenReady()) {
            player.setPlayWhenReady(state);
        }
    }

    public void togglePlayState(boolean state) {
        if (this.player == null) {
            return;
        }
        if (state != player.getPlayWhenReady()) {
            this.player.setPlayWhenReady(state);
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    //------------------------------------播放状态等-----------------------------------
    public List<ResourceModel> getResourceList() {
        return resourceList;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Goes through seekTo, so the QUEUE range check applies and playback starts.
     */
    public void replay() {
        if (player != null) {
            seekTo(player.getCurrentWindowIndex(), 0);
        }
    }

    /**
     * Moves within the timeline without wrapping, even under CYCLE; e.g. with 3 windows at index 2
     * it returns false. TIME_UNSET seeks to the window's default position.
     */
    public boolean next() {
        if (player == null) {
            return false;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return false;

        }
        int windowIndex = player.getCurrentWindowIndex();
        if (windowIndex < timeline.getWindowCount() - 1) {
            player.seekTo(windowIndex + 1, C.TIME_UNSET);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false at window 0 instead of wrapping to the last item.
     */
    public boolean previous() {
        if (player == null) {
            return false;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return false;
        }
        int windowIndex = player.getCurrentWindowIndex();
        if (windowIndex > 0) {
            player.seekTo(windowIndex - 1, C.TIME_UNSET);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the list only when a player exists; mMediaSource keeps its reference.
     */
    public void stopPlay() {
        if (player != null) {
            player.stop();
            resourceList.clear();
        }
    }

    @Nullable
    public PlaybackParameters getPlaybackParameters() {
        if (player != null) {
            return player.getPlaybackParameters();
        }
        return null;
    }

    public void setSpeed(@NonNull PlaybackParameters playbackParameters) {
        if (player != null) {
            player.setPlaybackParameters(playbackParameters);
        }
    }

    public VideoView getExoPlayerView() {
        return mExoPlayerView;
    }

    /**
     * Null detaches the current view, and passing the bound view again does nothing; otherwise the
     * old view is unbound, and the new one gets the current player (possibly null) and a reference
     * back to this object.
     */
    public void setExoPlayerView(VideoView exoPlayerView) {
        if (exoPlayerView == null) {
            if (mExoPlayerView != null) {
                mExoPlayerView.getPlayView().setPlayer(null);
                mExoPlayerView = null;
            }
        } else {
            if (exoPlayerView == mExoPlayerView) {
                return;
            }
            if (mExoPlayerView != null) {
                mExoPlayerView.getPlayView().setPlayer(null);
            }
            mExoPlayerView = exoPlayerView;
            mExoPlayerView.getPlayView().setPlayer(player);
            mExoPlayerView.setAudioView(this);
        }
    }

    /**
     * Returns URIs in list order, parsed without the course parameters that getMediaSource
     * appends.
     */
    public Uri[] getUri() {
        Uri[] uris = new Uri[resourceList.size()];
        for (int i = 0; i < resourceList.size(); i++) {
            uris[i] = Uri.parse(resourceList.get(i).getResourceUri());
        }
        return uris;
    }

    /**
     * Takes effect at once for seekTo and getResource, but the repeat mode changes only on the
     * next initUri().
     */
    public void setPlayPlan(PlayPlan plan) {
        mPlayPlan = plan;
    }

    /**
     * Same rule as updateResumePosition: clamped to 0, or TIME_UNSET when the window isn't
     * seekable.
     */
    public long getPlayerTime() {
        if (player == null) {
            return C.TIME_UNSET;
        }
        return player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    /**
     * Under QUEUE only indices below the list size are passed on, while CYCLE passes any index;
     * both start playback after seeking.
     */
    public void seekTo(int currentIndex, long time) {
        if (player == null) {
            return;
        }
        Log.d(AudioView.class.getSimpleName(), "跳转到指定位置：" + currentIndex + "       resourceList.size(): " + resourceList.size() + "time:" + time);
        if (mPlayPlan == PlayPlan.QUEUE) {
            if (currentIndex < resourceList.size()) {
                player.seekTo(currentIndex, time);
                player.setPlayWhenReady(true);
            }
        } else {
            player.seekTo(currentIndex, time);
            player.setPlayWhenReady(true);
        }

    }

    public void setUpdatePlayTimeListener(ProgressListener updatePlayTimeListener) {
        mUpdatePlayTimeListener = updatePlayTimeListener;
    }

    public void setPlayStateListener(PlaybackListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    /**
     * Rate switch: e.g. playing window 1 at 42000 ms inserts a copy at window 2. The listener then
     * seeks to window 2 at 42000 and removes window 1, so the copy becomes window 1.
     */
    public void switchCodeRate() {

        if (mMediaSource == null) {
            Logger.error("AudioView", "switchCodeRate mMediaSource is null");
            return;
        }

        isSwitch = true;
        isShowSwitchLoading = true;

        mediaIndex = getPlayerPosition();
        mediaProgress = getContentPosition();

        // C.INDEX_UNSET means no player; the flags are reset and the playlist is left unchanged.
        if (mediaIndex < 0) {
            isSwitch = false;
            isShowSwitchLoading = false;
            return;
        }

        try {
            mMediaSource.getMediaSource(mediaIndex).releaseSource(null);
            mMediaSource.addMediaSource(mediaIndex + 1, initUri(mediaIndex));
        } catch (Exception e) {
            Logger.error("AudioView", "切换码率", e);
        }

    }

    /**
     * Returns -1 without a player, which differs from the C.TIME_UNSET that getPlayerTime returns.
     */
    public long getContentPosition() {
        if (player == null) {
            return -1L;
        }
        return player.getContentPosition();
    }

    public int getPlayerPosition() {
        if (player == null) {
            return C.INDEX_UNSET;
        }
        return player.getCurrentWindowIndex();
    }

    /**
     * Returns null for an empty list or a negative index; otherwise both plans wrap modulo the
     * size, e.g. size 3 and index 5 give entry 2.
     */
    public ResourceModel getResource(int index) {
        if (resourceList.size() == 0 || index < 0) return null;
        switch (mPlayPlan) {
            case QUEUE:
                if (index >= 0 && index < resourceList.size()) {
                    return resourceList.get(index);
                }
                return resourceList.get(index % resourceList.size());
            case CYCLE:
                return resourceList.get(index % resourceList.size());
            default:
                return null;
        }
    }

    /**
     * The keys low, sd and hd map to their labels; any other value, including the empty string set
     * by the constructor, gives "legacy".
     */
    public String getCurrentRate() {
        switch (mCurrentRate) {
            case "low":
                return "low";
            case "sd":
                return "biao";
            case "hd":
                return "high";
            default:
                return "legacy";
        }
    }

    public void setCurrentRate(String currentRate) {
        mCurrentRate = currentRate;
    }

    /**
     * Returns 0 without a player; the player itself may report C.TIME_UNSET while the duration is
     * unknown.
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }

        return 0;
    }

    public void setSecondBufferListener(BufferListener secondBufferListener) {
        mSecondBufferListener = secondBufferListener;
    }

    /**
     * Ignored when no buffer listener is set.
     */
    public void onSecondBuffer(String msg) {
        if (mSecondBufferListener != null) {
            mSecondBufferListener.onSecondBuffer(msg);
        }
    }

    public void setShouldAutoPlay(boolean shouldAutoPlay) {
        this.shouldAutoPlay = shouldAutoPlay;
    }

    /**
     * Appends entries without touching a prepared source; they play only after the next prepare
     * rebuilds the concatenation.
     */
    public void addResource(ResourceModel... resourceModels) {
        for (ResourceModel model : resourceModels) {
            if (model != null && !TextUtils.isEmpty(model.getResourceUri())) {
                resourceList.add(model);
            }
        }
    }

    public ArrayList<DataSourcePair> getSources() {
        return sources;
    }

    /**
     * Duplicates are kept, and since lookup stops at the first match, an earlier pair of the same
     * type wins. Only sources built afterwards are affected.
     */
    public void addSources(DataSourcePair sourcePair) {
        this.sources.add(sourcePair);
    }

    public void setKeyScheme(String keyScheme) {
        mKeyScheme = keyScheme;
    }
}
