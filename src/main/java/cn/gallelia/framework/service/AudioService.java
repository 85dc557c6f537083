/*
 * Runs audio playback as an Android service: it loads a playlist either from a repository query
 * (the "resource_params" extra) or from a serialized list (the "resources" extra), then plays it
 * through an AudioView whose data passes through decryption and a shared cache. Playback position
 * is kept as currentIndex, a position in activeIndices, which resolveIndex turns into an index
 * into resources. The service relays player callbacks to listeners registered under string keys.
 * It shows a notification when playback starts, reacts to screen-off and notification broadcasts,
 * and skips VIP items the user may not play. Clients reach it through ServiceBinder.
 */
package cn.gallelia.framework.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.logging.Logger;
import app.player.DataSourcePair;
import app.player.listener.PlaybackListener;
import app.player.listener.ProgressListener;

import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.framework.utils.AudioServiceDataRepoHelper;
import cn.gallelia.framework.utils.audio.AudioCacheManager;
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory;
import cn.gallelia.framework.utils.audio.VipAccessChecker;
import cn.gallelia.http.http.HttpManager;
import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.audio.PlayPlan;
import cn.gallelia.player.audio.ResourceModel;
import cn.gallelia.player.util.MediaSourceProvider;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class AudioService extends Service implements ProgressListener, PlaybackListener {

    /**
     * Preference key under which the play model chosen by savePlayModel is stored; skipToIndex
     * reads it back to decide how a jump moves currentIndex.
     */
    private static final String SP_SONG_PLAY_MODEL = "sp_song_play_model";
    /**
     * 当前播放位置，指向{@link #activeIndices}
     */
    private int currentIndex = 0;
    /**
     * Holds the repository subscription of the latest load; it is replaced on every loadResources
     * call and disposed in onDestroy.
     */
    @Nullable
    private CompositeDisposable disposables;
    /**
     * 播放接口
     */
    private AudioView audioView;
    /**
     * 播放模式
     */
    private PlayPlan playPlan = PlayPlan.QUEUE;
    /**
     * 播放数据
     */
    private List<ResourceModel> resources = new ArrayList<>();
    /**
     * 整个列表的顺序下标
     */
    private List<Integer> allIndices = new ArrayList<>();
    /**
     * 服务端返回的播放顺序
     */
    private List<Integer> songOrder = new ArrayList<>();
    /**
     * 当前播放队列对应{@link #resources}的下标
     */
    private List<Integer> activeIndices = new ArrayList<>();
    /**
     * 播放进度监听
     */
    private HashMap<String, ProgressListener> progressListeners = new HashMap<>();
    /**
     * 播放状态监听
     */
    private HashMap<String, PlaybackListener> playerListeners = new HashMap<>();
    /**
     * 锁屏广播
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(intent);
        }
    };
    /**
     * 通知栏
     */
    private MusicNotification mediaNotification;
    /**
     * android 5.0 锁屏处理
     */
    private MediaSessionCompat mediaSession;

    /**
     * 存储播放类型
     */
    public static void savePlayModel(int playMode) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), SP_SONG_PLAY_MODEL, playMode);
    }

    /**
     * Empty or null data never clears the current list; it only ensures that a player exists.
     * Non-empty data replaces resources, and a new player starts on the item at queue position 0.
     * An existing player restarts from position 0 only when auto-play is requested; otherwise the
     * new list waits and currentIndex is left as it was.
     */
    private void updatePlaylist(List<ResourceModel> data, boolean shouldAutoPlay) {
        if (!CollectionUtil.collectionIsEmpty(data)) {
            resources.clear();
            resources.addAll(data);
            if (audioView == null) {
                createPlayer(shouldAutoPlay, resources.get(resolveIndex(0)));
            } else if (shouldAutoPlay) {
                currentIndex = 0;
                audioView.startPlayer(resources.get(resolveIndex(0)));
            }
        } else if (audioView == null) {
            createPlayer(shouldAutoPlay);
        }
    }

    /**
     * Disposing the earlier subscription first means a slow, older response cannot overwrite a
     * newer list. If the repository returns no observable, all state stays as it was.
     */
    @SuppressLint("CheckResult")
    private void loadResources(@Nullable Map<String, String> params, boolean shouldAutoPlay) {
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
        Observable<Pair<List<Integer>, List<ResourceModel>>> queryObs = AudioServiceDataRepoHelper.getInstance().getRepo().getData(params);
        if (queryObs == null) {
            return;
        }
        disposables.add(queryObs.subscribe(
                response -> {
                    // response.first is the play order as indices into response.second. It fills
                    // activeIndices and is also copied into songOrder, so later changes to
                    // activeIndices leave the server order intact.
                    List<Integer> activeIndices = response.first;
                    List<ResourceModel> models = response.second;
                    this.activeIndices.clear();
                    if (activeIndices != null) {
                        this.activeIndices.addAll(activeIndices);
                    }
                    songOrder = activeIndices != null ? new ArrayList<>(activeIndices) : new ArrayList<>();
                    if (models != null) {
                        // allIndices becomes the identity order 0..n-1 over the loaded models,
                        // which play model 1 in skipToIndex searches.
                        List<Integer> allIndices = new ArrayList<>();
                        for (int i = 0; i < models.size(); i++) {
                            allIndices.add(i);
                        }
                        this.allIndices = new ArrayList<>(allIndices);
                    }
                    updatePlaylist(response.second, shouldAutoPlay);
                }, throwable -> {
                    Logger.error("AudioService", "歌曲获取失败", throwable);
                    ToastUtil.showShortToast(AudioService.this, "歌曲获取失败");
                }));
    }

    /**
     * Negative positions clamp to 0. Only CYCLE wraps the position here: with 3 queued items, 4
     * becomes 1. Other plans return it unchanged, and resolveIndex wraps it later.
     */
    private int normalizeIndex(int targetIndex) {
        if (targetIndex < 0) {
            return 0;
        }
        if (playPlan == PlayPlan.CYCLE) {
            if (activeIndices.isEmpty()) {
                return 0;
            }
            return targetIndex % activeIndices.size();
        }
        return targetIndex;
    }

    /**
     * A missing intent or a missing "auto_play" extra both default to playing at once.
     */
    private boolean shouldAutoPlay(@Nullable Intent intent) {
        if (intent == null) {
            return true;
        }
        return intent.getBooleanExtra("auto_play", true);
    }

    /**
     * 获取当前播放类型
     */
    public static int getSavedPlayModel() {
        // Returns -1 when no model has been saved, which skipToIndex treats like any unlisted
        // model.
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), SP_SONG_PLAY_MODEL, -1);
    }

    /**
     * Maps a queue position to a resources index, wrapping by queue length. With activeIndices
     * [2,0,1], position 4 gives 4 % 3 = 1 and returns 0. An empty queue or a negative position
     * yields 0, so callers must still range-check against resources.
     */
    private int resolveIndex(int queueIndex) {
        if (activeIndices.isEmpty()) {
            return 0;
        }
        if (queueIndex < 0) {
            return 0;
        }
        return activeIndices.get(queueIndex % activeIndices.size());
    }

    /**
     * 广播点击事件
     */
    private void handleAction(Intent intent) {
        // Start intents without an action reach here from onStartCommand and are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                Logger.info(AudioService.class.getSimpleName(), "监听到锁屏广播");
                // The activity for the action string is launched only while audio is playing. A
                // missing handler is caught so that screen-off cannot crash the service.
                boolean playing = isPlaying();
                if (playing) {
                    Intent intentLock = new Intent();
                    intentLock.setAction("opPage.view.LockActivity");
                    intentLock.addCategory(Intent.CATEGORY_DEFAULT);
                    intentLock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intentLock);
                        Logger.info(getClass().getSimpleName(), "开启自定义锁屏");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "cn.gallelia.android.audio.notify": {
                // Notification intents carry the command as the fragment of their data URI. It
                // must be a decimal PlaybackStateCompat action code, for example the value of
                // ACTION_SKIP_TO_NEXT.
                if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getFragment())) {
                    return;
                }

                long key = Long.parseLong(intent.getData().getFragment());
                if (key == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
                    playPrevious();
                } else if (key == PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
                    playNext();
                } else if (key == PlaybackStateCompat.ACTION_PLAY_PAUSE) {
                    boolean wasPlaying = isPlaying();
                    setPlaying(!wasPlaying);
                } else if (key == PlaybackStateCompat.ACTION_STOP) {
                    // Stop pauses first, then ends the service and its foreground notification.
                    // Clearing mediaNotification makes the next startPlaying build and show a
                    // fresh one.
                    setPlaying(false);
                    stopSelf();
                    stopForeground(true);
                    mediaNotification = null;
                }
                break;
            }
            default:
        }
    }

    /**
     * Walks the cause chain recursively until it ends in null. An HTTP 403 at any depth, such as
     * an ExoPlaybackException wrapping an InvalidResponseCodeException, pauses playback and wipes
     * the audio cache; other errors change nothing.
     */
    private void handlePlaybackError(@Nullable Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) throwable;
            if (exception.responseCode == 403) {
                setPlaying(false);
                AudioCacheManager.getInstance().clearCache(getBaseContext());
                return;
            }
        }
        handlePlaybackError(throwable.getCause());
    }

    /**
     * 创建播放器
     */
    private void createPlayer(boolean shouldAutoPlay, ResourceModel... defaultSource) {
        // The same OkHttp client backs both the AudioView and the data source chain below.
        final OkHttpClient mClient = HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns());
        audioView = new AudioView(this, mClient);
        if (!shouldAutoPlay) {
            audioView.setShouldAutoPlay(false);
        }
        audioView.onCreate(defaultSource);
        // The view always runs in QUEUE mode; the service's own playPlan, set through setPlayPlan,
        // only steers index handling here.
        audioView.setPlayPlan(PlayPlan.QUEUE);
        final OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(mClient,
                MediaSourceProvider.getUserAgent(this));
        // Source chain from outer to inner: cache, then DefaultDataSourceFactory (which serves
        // local URIs itself and hands network URIs onward), then decryption, then OkHttp.
        // FLAG_IGNORE_CACHE_ON_ERROR makes reads fall through to the network when the cache fails.
        DecryptingDataSourceFactory mediaCryptoSessionFactory = new DecryptingDataSourceFactory(dataSourceFactory, audioView);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(
                getApplicationContext(), MediaSourceProvider.bandwidthMeter, mediaCryptoSessionFactory);
        // 音频需要缓存
        CacheDataSourceFactory cacheSourceFactory = new CacheDataSourceFactory(
                AudioCacheManager.getInstance().getSimpleCache(), defaultDataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        audioView.addSources(new DataSourcePair(2, null, cacheSourceFactory));
        // Registering the service as both listeners is what routes player events through
        // endPlayer, startPlaying and updatePlayingProgress to the keyed listeners.
        audioView.setUpdatePlayTimeListener(this);
        audioView.setPlayStateListener(this);
        audioView.onStart();
        audioView.onResume();
        //创建媒体会话
        SimpleExoPlayer simpleExoPlayer = audioView.getPlayer();
        // The media session is created only when a player exists on Lollipop or later, so
        // mediaSession may stay null. WAKE_MODE_NETWORK keeps the CPU and Wi-Fi awake during
        // streaming.
        if (simpleExoPlayer != null && PhoneUtils.isHigherLollipop()) {
            simpleExoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
            mediaSession = new MediaSessionCompat(this, "AudioService");
            MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
            connector.setPlayer(audioView.getPlayer());
            connector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private void registerScreenReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * 清空监听
     */
    public void clearListeners() {
        progressListeners.clear();
        playerListeners.clear();
    }

    /**
     * 清除状态回调
     */
    public void removePlayerListener(String key) {
        // Empty or null keys are ignored. The loop breaks right after removing, so the iterator is
        // not used again.
        if (!StringUtils.isEmpty(key)) {
            for (Map.Entry<String, PlaybackListener> listener : playerListeners.entrySet()) {
                if (listener.getKey().equals(key)) {
                    playerListeners.remove(listener.getKey());
                    break;
                }
            }
        }
    }

    /**
     * 清除进度回调
     */
    public void removeProgressListener(String key) {
        if (!StringUtils.isEmpty(key)) {
            for (Map.Entry<String, ProgressListener> listener : progressListeners.entrySet()) {
                if (listener.getKey().equals(key)) {
                    progressListeners.remove(listener.getKey());
                    break;
                }
            }
        }
    }

    public boolean skipToIndex(int index, long position) {
        if (audioView == null || resources.isEmpty()) {
            return false;
        }

        // Wraps the requested index over resources, so 7 in a list of 5 becomes 2. A negative
        // index stays negative and makes getResourceAt return null.
        index = index % resources.size();
        ResourceModel media = getResourceAt(index);
        if (media == null) {
            return false;
        }

        int savedPlayModel = getSavedPlayModel();
        // Model 1 sets currentIndex to the position of the index in allIndices, and model 3 to its
        // position in songOrder; an index not found gives -1, clamped to 0. Any other model,
        // including the unsaved -1, reduces the queue to this one item.
        switch (savedPlayModel) {
            case 1:
                currentIndex = Math.max(0, allIndices.indexOf(index));
                break;
            case 3:
                currentIndex = Math.max(0, songOrder.indexOf(index));
                break;
            default:
                activeIndices.clear();
                activeIndices.add(index);
                currentIndex = 0;
        }

        audioView.startPlayer(media);
        // A position of zero or less keeps the start of the track.
        if (position > 0) {
            audioView.seekTo(0, position);
        }

        for (PlaybackListener listener : playerListeners.values()) {
            listener.skippingToQueueItem(index);
        }
        return true;
    }

    public void setPlayPlan(PlayPlan plan) {
        playPlan = plan;
    }

    public void setPlaying(boolean playing) {
        final AudioView player = audioView;
        if (player == null) {
            return;
        }
        int queueIndex = resolveIndex(currentIndex);
        // Listeners hear startPlaying only when switching from paused to playing and the resolved
        // index lies inside resources; pausing or repeating the current state only updates the
        // player.
        if (playing != player.isPlaying() && playing &&
                queueIndex < resources.size()
        ) {
            for (PlaybackListener listener : playerListeners.values()) {
                listener.startPlaying(queueIndex, resources.get(queueIndex));
            }
        }

        player.setPlayWhenReady(playing);
    }

    @Override
    public void endPlayer() {
        Logger.info("AudioService", "endPlayer");
        for (PlaybackListener playbackListener : playerListeners.values()) {
            playbackListener.endPlayer();
        }
        // When a track ends, listeners are told first, and then the service moves on to the next
        // queue item.
        playNext();
    }

    @Override
    public void errorPlayer(ExoPlaybackException error) {
        Logger.error("AudioService", "", error);
        for (PlaybackListener playbackListener : playerListeners.values()) {
            playbackListener.errorPlayer(error);
        }

        // Listeners see every error; the service itself acts only on HTTP 403, through
        // handlePlaybackError.
        handlePlaybackError(error);
    }

    @Override
    public void skippingToQueueItem(int newCurrentIndex) {
        //本服务无需处理
    }

    /**
     * 增加状态回调
     */
    public void addPlayerListener(String key, PlaybackListener playerListener) {
        // One listener per key: adding under an existing key replaces the earlier listener, and
        // null keys or listeners are dropped.
        if (!StringUtils.isEmpty(key) && playerListener != null) {
            playerListeners.put(key, playerListener);
        }
    }

    /**
     * 增加进度回调
     */
    public void addProgressListener(String key, ProgressListener progressListener) {
        if (!StringUtils.isEmpty(key) && progressListener != null) {
            progressListeners.put(key, progressListener);
        }
    }

    /**
     * 获取当前播放资源的下标
     */
    public int getCurrentQueueIndex() {
        return resolveIndex(currentIndex);
    }

    /**
     * 获取当前播放的position
     */
    public Long getPlayerPosition() {
        if (audioView != null) {
            return audioView.getPlayerTime();
        }
        return 0L;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("AudioService", "AudioService:onBind");
        // Every bind gets a new binder holding only a weak reference to this service.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cache must be initialised before createPlayer asks for the SimpleCache.
        AudioCacheManager.getInstance().init(getApplicationContext());
        registerScreenReceiver();
        Logger.info("AudioService", "创建服务onCreate");
    }

    @Override
    public void onDestroy() {
        // Teardown order: drop the notification, unregister the receiver, release the player
        // through its lifecycle calls, release the session, then cancel any pending load.
        super.onDestroy();
        mediaNotification = null;
        stopForeground(true);
        unregisterReceiver(screenReceiver);
        resources.clear();
        if (audioView != null) {
            audioView.onPause();
            audioView.onStop();
            audioView.onDestroy();
            resources.clear();
        }
        audioView = null;
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Only automatic track changes and seek adjustments pass on. An automatic transition also
        // advances currentIndex through playNext before the progress listeners are told.
        if (reason != Player.DISCONTINUITY_REASON_AUTO_TRANSITION && reason != Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
            return;
        }

        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            playNext();
        }

        for (ProgressListener progressListener : progressListeners.values()) {
            progressListener.onPositionDiscontinuity(reason);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A params map takes priority over a list: it starts an asynchronous load, while a list is
        // applied at once with the identity order as queue.
        final boolean shouldAutoPlay = shouldAutoPlay(intent);
        Map<String, String> resourceParams = getResourceParams(intent);
        if (resourceParams != null) {
            loadResources(resourceParams, shouldAutoPlay);
        } else {
            List<ResourceModel> localResources = getResourceList(intent);
            if (localResources != null) {
                activeIndices.clear();
                for (int index = 0; index < localResources.size(); index++) {
                    activeIndices.add(index);
                }
                allIndices = new ArrayList<>(activeIndices);
                updatePlaylist(localResources, shouldAutoPlay);
            }
        }
        // The same start intent may also carry a notification action, which is handled after any
        // playlist change.
        handleAction(intent);
        // If the system kills the service, it restarts it with the last intent, which reloads the
        // same playlist.
        return START_REDELIVER_INTENT;
    }

    /**
     * In CYCLE the index wraps over resources, so 6 with 4 items gives 2; with no resources it
     * becomes 0 and then misses the range check. In other plans an out-of-range index returns null
     * instead of wrapping.
     */
    public ResourceModel getResourceAt(int index) {
        switch (playPlan) {
            case CYCLE:
                if (resources.size() == 0) {
                    index = 0;
                    break;
                }
                index %= resources.size();
                break;
            default:
                break;
        }
        if (index > -1 && index < resources.size()) {
            return resources.get(index);
        } else {
            return null;
        }
    }

    @Override
    public void pausePlayer() {
        Logger.info("AudioService", "pausePlayer");
        // Pausing refreshes an existing notification for the current item so it shows the paused
        // state; it does not create one.
        if (mediaNotification != null) {
            mediaNotification.updateNotification(this, getResourceAt(getCurrentQueueIndex()));
        }
        for (PlaybackListener playbackListener : playerListeners.values()) {
            playbackListener.pausePlayer();
        }
    }

    @Override
    public void replay() {
        Logger.info("AudioService", "replay");
        for (PlaybackListener playbackListener : playerListeners.values()) {
            playbackListener.replay();
        }
    }

    public long getDuration() {
        return audioView != null ? audioView.getDuration() : 0L;
    }

    @Override
    public void startPlaying(int queueIndex, ResourceModel lessonModel) {
        Logger.info("AudioService", "startPlaying");
        // The first start puts the service in the foreground with a new notification; later starts
        // only update it.
        if (mediaNotification == null) {
            mediaNotification = new MusicNotification();
            mediaNotification.showForeground(this, lessonModel);
        } else {
            mediaNotification.updateNotification(this, lessonModel);
        }
        //保存音频播放位置的值
        AudioServiceManager.saveOldPosition(resolveIndex(currentIndex));

        if (playerListeners != null) {
            for (PlaybackListener playbackListener : playerListeners.values()) {
                playbackListener.startPlaying(queueIndex, lessonModel);
            }
        }
        // A locked item still plays; the toast only warns, and updatePlayingProgress enforces the
        // trial limit.
        boolean isFree = VipAccessChecker.INSTANCE.canPlay(lessonModel);
        if (!isFree) {
            ToastUtil.showShortToast(this, "开通VIP 免费收听全部儿歌");
        }
        // Each started item is also offered to the download service, which decides whether to
        // fetch it.
        MediaDownLoadService.addDownload(this, lessonModel);
        if (mediaSession != null) {
            mediaSession.setActive(true);
        }
    }

    @Override
    public void updatePlayingProgress(long position, long duration, String bufferedPercent) {
        for (ProgressListener progressListener : progressListeners.values()) {
            progressListener.updatePlayingProgress(position, duration, bufferedPercent);
        }

        // At 5000 ms or later, a VIP item the user may not play is skipped to the next one. It is
        // checked on every progress tick past that point until playback moves on.
        if (position >= 5 * 1000) {
            // 无权限的VIP资源只能试听5秒
            ResourceModel resource = getResourceAt(getCurrentQueueIndex());
            if (resource.isVip()) {
                boolean allowed = VipAccessChecker.INSTANCE.canPlay(resource);
                if (!allowed) {
                    playNext();
                }
            }
        }
    }

    public boolean isPlaying() {
        return audioView != null ? audioView.isPlaying() : false;
    }

    public boolean playNext() {
        Logger.info("AudioService", "next");
        // currentIndex changes only after a resource is found and the player is started. In QUEUE
        // with 3 queued items, moving from position 2 gives 3, which normalizeIndex leaves as it
        // is and resolveIndex wraps to the first item.
        int preIndex = normalizeIndex(currentIndex + 1);
        ResourceModel resource = getResourceAt(resolveIndex(preIndex));
        if (audioView != null && resource != null) {
            audioView.startPlayer(resource);
            currentIndex = preIndex;
            for (PlaybackListener listener : playerListeners.values()) {
                listener.skippingToQueueItem(resolveIndex(preIndex));
            }
        }
        // The result reports whether a resource was found, even when no player exists to start it.
        return resource != null;
    }

    public boolean playPrevious() {
        Logger.info("AudioService", "previous");
        // From position 0, -1 clamps to 0, so "previous" restarts the first item instead of
        // wrapping to the last.
        int preIndex = normalizeIndex(currentIndex - 1);
        ResourceModel resource = getResourceAt(resolveIndex(preIndex));
        if (audioView != null && resource != null) {
            audioView.startPlayer(resource);
            currentIndex = preIndex;
            for (PlaybackListener listener : playerListeners.values()) {
                listener.skippingToQueueItem(resolveIndex(preIndex));
            }
        }
        return resource != null;
    }

    @Nullable
    private Map<String, String> getResourceParams(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        Object params = intent.getSerializableExtra("resource_params");
        if (!(params instanceof Map)) {
            return null;
        }
        // Only String-to-String entries are kept; other pairs are dropped silently. A map with no
        // usable entries still returns non-null and still triggers a repository load.
        HashMap<String, String> sortedParams = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            if (key instanceof String && value instanceof String) {
                sortedParams.put(String.class.cast(key), String.class.cast(value));
            }
        }
        return sortedParams;
    }

    @Nullable
    private List<ResourceModel> getResourceList(@Nullable Intent intent) {
        // Null here makes onStartCommand leave the current playlist untouched.
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Object resourcesList = intent.getSerializableExtra("resources");
        if (!(resourcesList instanceof List)) {
            return null;
        }
        List<ResourceModel> models = new ArrayList<>();
        // Elements that are not ResourceModel are skipped, so the result may be empty or shorter
        // than the extra.
        for (Object object : (List<?>) resourcesList) {
            if (object instanceof ResourceModel) {
                models.add(ResourceModel.class.cast(object));
            }
        }
        return models;
    }

    public static final class ServiceBinder extends Binder {

        /**
         * The weak reference keeps clients holding this binder from keeping a destroyed service
         * alive; getService may therefore return null.
         */
        private final WeakReference<AudioService> serviceRef;

        private ServiceBinder(AudioService service) {
            serviceRef = new WeakReference<>(service);
        }

        public AudioService getService() {
            return serviceRef != null ? serviceRef.get() : null;
        }
    }
}
