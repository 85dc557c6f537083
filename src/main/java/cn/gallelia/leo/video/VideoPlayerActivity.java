/*
 * Full-screen video player built on BaseVideoActivity. onCreate reads intent extras into
 * resourceItems before the base setup runs, and createResourceModels hands them to the player as
 * ResourceModel entries with rewritten HLS URLs. Player callbacks (start, pause, end, error,
 * progress, item changes) feed playbackTracker and, for the video-collection source,
 * progressReporter. The static VideoListAdapter.selectedIndex tracks the highlighted item until
 * finish resets it. Casting runs through the LeCast SDK: its listeners only post message codes to
 * handler, and handleMessage switches the screen between local and cast modes; while casting, next
 * and previous go through playAdjacent to VideoCastHelper.
 */
package cn.gallelia.leo.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger;
import app.net.ApiEndpoints;
import cn.gallelia.android.course3.statistics.AppAnchors;
import cn.gallelia.android.lecast.LeCastHelper;
import cn.gallelia.android.lecast.LeCastSdk;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.model.BwBaseMultple;
import cn.gallelia.framework.model.VideoResourceBean;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.framework.utils.audio.RealHostCache;
import cn.gallelia.leo.R;
import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.audio.PlayPlan;
import cn.gallelia.player.audio.ResourceModel;
import cn.gallelia.player.util.CodeRate;
import cn.gallelia.player.video.CodeRateChoiceView;
import cn.gallelia.protect.EyeCareManager;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.view.log.DisplayUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/VideoPlayerActivity")
public class VideoPlayerActivity extends BaseVideoActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, Runnable,
        CodeRateChoiceView.OnCodeRateSelectListener, Handler.Callback {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Message codes the cast listeners post to handler; handleMessage maps each one to a cast-mode
     * change, so the numeric values only need to be distinct.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_CONNECTING = 3;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_PREPARE = 4;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_COMPLETED = 6;
    private static final int MSG_STOP = 7;
    private static final int MSG_ERROR = 8;

    /**
     * Guards the one-time work in onResume: the initial seek to the preselected item and the
     * immediate eye-care check.
     */
    private boolean firstResume = true;
    /**
     * Built by getBundleExtras from either a single resource_model or the resouceList extra; it
     * doubles as the list adapter's data, and createResourceModels only uses it when its first
     * item is a VideoResourceBean.
     */
    private ArrayList<BwBaseMultple> resourceItems;
    private RecyclerView videoListView;
    private VideoListAdapter videoListAdapter;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView projectionButton;
    private ImageView lockButton;
    /**
     * Set from param_single_video_mode, or forced when exactly one item arrives; initView then
     * hides the list and disables previous and next.
     */
    private boolean singleVideoMode = false;
    /**
     * Starts as param_short_id; startPlaying then replaces it with the key_id query parameter of
     * each started URI, which is null when the URI has none.
     */
    private String shortId;
    private String lessonId;
    private String courseId;
    private String from;
    private PlaybackTracker playbackTracker = new PlaybackTrackerImpl();
    /**
     * URI of the most recently started resource; pause, completion and onStop look up its real
     * host for the tracker.
     */
    private String currentUrl;
    /**
     * Created in onCreate with this activity as its callback, so cast messages run through
     * handleMessage, and eye-care work runs as posted runnables, on the thread that created it.
     */
    private Handler handler;
    /** The player screen whose listeners the cast helper holds; only that one clears them. */
    private static VideoPlayerActivity castListenersOwner;
    /**
     * Passed straight to setRequestedOrientation in setUpView; it stays 0 when the extra is
     * absent.
     */
    private int orientationValue = 0;
    /**
     * When set, endPlayer closes the screen once playback completes, which also returns the
     * watched percentage through finish.
     */
    private boolean autoFinish;
    private ProgressReporter progressReporter;
    private ImageView pauseButton;
    private ImageView playButton;
    private ImageView castPlayPauseButton;
    private View castContainer;
    private TextView castInfoText;
    private View bottomContainer;
    /**
     * Index of the item on the cast device: -1 until CastBindListener sets it from the player
     * position, then stepped by playAdjacent.
     */
    private int currentIndex = -1;
    /**
     * True between enterCastMode and exitCastMode. While it is set, next and previous drive the
     * cast device, autoplay is off and the projection button does nothing.
     */
    private boolean casting = false;
    private TextView codeRateText;

    /**
     * Runs when the base player skips to another queue item. For the video-collection source it
     * reports the item at VideoListAdapter.selectedIndex with zero time and the fixed type 3. It
     * then updates the arrow buttons and posts an eye-care limit check.
     */
    @Override
    public void skippingToQueueItem(int index) {
        super.skippingToQueueItem(index);
        if ("from_video_collection".equals(from)) {
            if (audioView.getResource(VideoListAdapter.selectedIndex) != null) {
                //给C端上报进度
                ResourceModel resourcesBean = audioView.getResource(VideoListAdapter.selectedIndex);
                Uri uri = Uri.parse(resourcesBean.getResourceUri());
                String keyId = uri.getQueryParameter("key_id");
                progressReporter.reportWatchTime(keyId, 0L, resourcesBean.getCourseId(), resourcesBean.getLessonId(), 3, 0L);
            }
        }
        // With more than one item, previous is enabled except at index 0 and next except at the
        // last index; for three items at index 2, previous is on and next is off. A single item
        // disables both.
        if (audioView.getResourceList().size() > 1) {
            previousButton.setEnabled(index != 0);
            nextButton.setEnabled(index != audioView.getResourceList().size() - 1);
        } else {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
        enableEyeCare(false);
    }

    /**
     * 播放下一个或上一个(用于乐播投屏的时候)
     *
     * @param next {@code true} 下一个，{@code false} 上一个
     * @param from 触发来源
     */
    private void playAdjacent(boolean next, String from) {
        if (audioView == null) {
            return;
        }
        List<ResourceModel> resourceList = audioView.getResourceList();
        if (CollectionUtil.collectionIsEmpty(resourceList)) {
            return;
        }
        if (next) {
            currentIndex++;
        } else {
            currentIndex--;
        }
        // Stepping past either end restarts at 0 rather than wrapping backwards: with three items,
        // next from 2 gives 3 and previous from 0 gives -1, and both become 0.
        if (currentIndex < 0 || currentIndex >= resourceList.size()) {
            currentIndex = 0;
        }
        // Only the cast device receives the resource at the new index; the local player is not
        // moved here.
        VideoCastHelper.INSTANCE.play(resourceList.get(currentIndex));
    }

    /**
     * A missing extras bundle or a false param_cycle gives QUEUE; only param_cycle set to true
     * gives CYCLE.
     */
    @Override
    protected PlayPlan createPlayPlan() {
        if (getIntent().getExtras() == null) {
            return PlayPlan.QUEUE;
        }
        Bundle args = getIntent().getExtras();
        boolean isCycle = args.getBoolean("param_cycle", false);
        return isCycle ? PlayPlan.CYCLE : PlayPlan.QUEUE;
    }

    /**
     * Called for each started item after the base class. It records the URI and key_id used by
     * later reports, reports the start, and then posts the end of the current eye-care study
     * session.
     */
    @Override
    public void startPlaying(int index, ResourceModel resourceModel) {
        super.startPlaying(index, resourceModel);
        Logger.debug(TAG, "startPlaying " + index);
        currentUrl = resourceModel.getResourceUri();
        Uri uri = Uri.parse(currentUrl);
        shortId = uri.getQueryParameter("key_id");
        // Reporting failures are caught and logged here, so they do not escape the playback
        // callback.
        try {
            if ("from_video_collection".equals(from)) {
                progressReporter.reportWatchTime(shortId, 0L, resourceModel.getCourseId(), resourceModel.getLessonId(), 3, 0L);
            }
            if (null != playbackTracker) {
                String realHost = RealHostCache.INSTANCE.getRealHost(currentUrl);
                playbackTracker.reportStart(realHost, from, courseId, lessonId, shortId, audioView.getCurrentRate());
            }

            resetEyeCare();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "startPlaying", e);
        }

    }

    /**
     * Checks the eye-care limit; immediately when {@code enable} is true, otherwise posted to the handler.
     *
     * @param enable {@code true} to check right away
     */
    private void enableEyeCare(boolean enable) {
        updateEyeCare(enable, false);
    }

    /**
     * Ends the current eye-care study session, posted to the handler.
     */
    private void resetEyeCare() {
        updateEyeCare(false, true);
    }

    /**
     * With enable set, the limit check runs at once on the caller's thread; otherwise the work is
     * posted to handler, and endStudy chooses between ending the study session and the limit
     * check.
     */
    private void updateEyeCare(final boolean enable, final boolean endStudy) {
        if (enable) {
            EyeCareManager.INSTANCE.checkLimitReached(this, 1, false);
        } else {
            handler.post(() -> {
                if (endStudy) {
                    EyeCareManager.INSTANCE.endStudy("");
                } else {
                    EyeCareManager.INSTANCE.checkLimitReached(VideoPlayerActivity.this, 1, false);
                }

            });
        }
    }


    /**
     * Besides the base pause, this reports the item at the current player position to
     * progressReporter for the video-collection source. It also sends a pause event with the
     * current time, duration and rate to playbackTracker.
     */
    @Override
    public void pausePlayer() {
        super.pausePlayer();
        Logger.debug(TAG, "pausePlayer");
        if ("from_video_collection".equals(from)) {
            if (audioView.getResource(audioView.getPlayerPosition()) != null) {
                //给C端上报进度
                ResourceModel resourcesBean = audioView.getResource(audioView.getPlayerPosition());
                Uri uri = Uri.parse(resourcesBean.getResourceUri());
                String keyId = uri.getQueryParameter("key_id");
                progressReporter.reportWatchTime(keyId, 0L, resourcesBean.getCourseId(), resourcesBean.getLessonId(), 3, 0L);
            }
        }
        if (null != playbackTracker) {
            String realHost = RealHostCache.INSTANCE.getRealHost(currentUrl);
            playbackTracker.reportPause(realHost, from, audioView.getPlayerTime(), audioView.getDuration(), courseId, lessonId, shortId, audioView.getResource(audioView.getPlayerPosition()).getCourseId(), audioView.getCurrentRate());
        }
    }

    /**
     * Reports completion using the item highlighted by VideoListAdapter.selectedIndex, then closes
     * the screen only when autoFinish came in the extras.
     */
    @Override
    public void endPlayer() {
        super.endPlayer();
        Logger.debug(TAG, "endPlayer");
        if (null != playbackTracker) {
            String realHost = RealHostCache.INSTANCE.getRealHost(currentUrl);
            playbackTracker.reportComplete(realHost, from, audioView.getDuration(), audioView.getPlayerTime(), courseId, lessonId, shortId, VideoListAdapter.selectedIndex, audioView.getResource(VideoListAdapter.selectedIndex).getCourseId(), audioView.getCurrentRate());
        }
        if (autoFinish) {
            finish();
        }
    }

    /**
     * The error is reported first, before the early return; with no player nothing else happens.
     * Otherwise it shows a failure toast and sends a failure event for the highlighted item. While
     * the default video channel is configured, it switches the channel preference and starts the
     * player again with playWhenReady off.
     */
    @Override
    public void errorPlayer(ExoPlaybackException error) {
        super.errorPlayer(error);
        reportPlaybackError(error);
        if (null == audioView || null == audioView.getPlayer()) {
            return;
        }
        ToastUtil.showShortToast(this, "视频播放失败");
        if (null != playbackTracker) {
            ResourceModel resourceModel = audioView.getResource(VideoListAdapter.selectedIndex);
            String realHost = RealHostCache.INSTANCE.getRealHost(resourceModel.getResourceUri());
            playbackTracker.reportFailed(realHost, from, (long) resourceModel.getDuration(), audioView.getPlayerTime(), courseId, lessonId, shortId, VideoListAdapter.selectedIndex, resourceModel.getCourseId(), audioView.getCurrentRate());
        }
        if (AppPreferences.isVideoChannelDefault()) {
            AppPreferences.switchAutoVideoChannel();
            audioView.setPlayWhenReady(false);
            audioView.startPlayer();
        }
    }

    private void reportPlaybackError(ExoPlaybackException error) {
        if (error != null) {
            StringBuffer errorMsg = new StringBuffer();
            UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
            if (userBean != null) {
                errorMsg.append(userBean.getMobile()).append(" —— ");
            }
            if (error.getCause() != null) {
                errorMsg.append(error.getCause().getMessage());
            }
        }
    }

    /**
     * On each progress tick, for the video-collection source, this reports the item at the current
     * player position. It first checks that the position lies inside the resource list, and a null
     * resource ends the call.
     */
    @Override
    public void updatePlayingProgress(long playingTime, long totalTime, String playingTimeStr) {
        super.updatePlayingProgress(playingTime, totalTime, playingTimeStr);
        Logger.debug(TAG, "updatePlayingProgress, playingTime: " + playingTime + ", totalTime: " + totalTime + ", playingTimeStr: " + playingTimeStr);
        int index = audioView.getPlayerPosition();
        if (index >= 0 && index < audioView.getResourceList().size()) {
            ResourceModel resourcesBean = audioView.getResource(index);
            if (null == resourcesBean) {
                return;
            }
            if ("from_video_collection".equals(from)) {
                Uri uri = Uri.parse(resourcesBean.getResourceUri());
                String currentKeyId = uri.getQueryParameter("key_id");
                progressReporter.reportWatchTime(currentKeyId, 0L, resourcesBean.getCourseId(), resourcesBean.getLessonId(), 3, 0L);
            }
        }
    }

    /**
     * ExoPlayer reason codes 0 and 2 mark an automatic move to the next item and a seek
     * adjustment; other reasons, such as a user seek, change nothing here.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        super.onPositionDiscontinuity(reason);
        Logger.debug(TAG, "onPositionDiscontinuity reason: " + reason);
        if (reason == 0 || reason == 2) {
            int currentWindowIndex = audioView.getPlayerPosition();
            if (currentWindowIndex < videoListAdapter.getData().size()) {
                Object bwBaseMultple = videoListAdapter.getData().get(currentWindowIndex);
                if (bwBaseMultple instanceof VideoResourceBean) {
                    VideoResourceBean videoResourceBean = (VideoResourceBean) bwBaseMultple;
                    videoResourceBean.getResourcesBean();
                }
            }
            // The old item is read from VideoListAdapter.selectedIndex before that index is
            // updated below, so the buffer event carries both the previous and the new key_id. The
            // old duration is sent scaled by 1000 as text, so 12.5 becomes "12500.0".
            if (null != playbackTracker) {
                ResourceModel new_resourcesBean = audioView.getResource(audioView.getPlayerPosition());
                ResourceModel old_resourcesBean = audioView.getResource(VideoListAdapter.selectedIndex);
                Uri old_uri = Uri.parse(old_resourcesBean.getResourceUri());
                Uri new_uri = Uri.parse(new_resourcesBean.getResourceUri());

                String oldKeyId = old_uri.getQueryParameter("key_id");
                String newKeyId = new_uri.getQueryParameter("key_id");
                String realHost = RealHostCache.INSTANCE.getRealHost(new_resourcesBean.getResourceUri());
                playbackTracker.reportBuffer(realHost, reason, from, oldKeyId, newKeyId, String.valueOf(old_resourcesBean.getDuration() * 1000.0), lessonId, courseId, audioView.getCurrentRate(), audioView.getPlayerTime());
            }
            // The highlight follows the player position modulo the adapter size, clamped to at
            // least 0: position 4 with three items highlights item 1.
            VideoListAdapter.selectedIndex = Math.max(currentWindowIndex % videoListAdapter.getData().size(), 0);
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The video view gets each key event first; the activity's default handling runs only when the
     * video view returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return videoView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void replay() {
        super.replay();
    }

    /**
     * On a second buffering of a URL, this sends a prepare event with that URL's real host and
     * key_id; a null URL is not reported.
     */
    @Override
    public void onSecondBuffer(String url) {
        super.onSecondBuffer(url);

        if (playbackTracker != null && url != null) {
            Uri uri = Uri.parse(url);
            String keyId = uri.getQueryParameter("key_id");
            String realHost = RealHostCache.INSTANCE.getRealHost(url);
            playbackTracker.reportPrepare(realHost, from, lessonId, courseId, audioView.getCurrentRate(), keyId);
        }
    }

    /**
     * The list adapter is built on resourceItems, so getBundleExtras must have run first. Both
     * arrow buttons share onClick, which picks local or cast navigation.
     */
    private void initView() {
        progressReporter = new ProgressReporter(this);
        videoListView = findViewById(R.id.rv_video_list);
        previousButton = findViewById(R.id.iv_play_previous);
        nextButton = findViewById(R.id.iv_player_next);
        videoListView.setHasFixedSize(true);
        videoListView.setLayoutManager(new LinearLayoutManagerWithoutScroll(this, LinearLayoutManager.HORIZONTAL, false));
        videoListAdapter = new VideoListAdapter(this, resourceItems);
        videoListView.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickListener(this);

        projectionButton = findViewById(R.id.iv_projection);
        findViewById(R.id.iv_break).setOnClickListener(this);
        findViewById(R.id.iv_player_next).setOnClickListener(this);
        findViewById(R.id.iv_play_previous).setOnClickListener(this);
        codeRateText = findViewById(R.id.codeRate);
        projectionButton.setOnClickListener(this);
        if (singleVideoMode) {
            videoListView.setVisibility(View.GONE);
            findViewById(R.id.iv_play_previous).setEnabled(false);
            findViewById(R.id.iv_player_next).setEnabled(false);
        }

        pauseButton = findViewById(R.id.exo_pause);
        playButton = findViewById(R.id.exo_play);
        castPlayPauseButton = findViewById(R.id.cast_play_pause);
        castPlayPauseButton.setOnClickListener(this);
        castContainer = findViewById(R.id.cast_container);
        castContainer.setOnClickListener(this);
        castInfoText = findViewById(R.id.cast_info);
        bottomContainer = findViewById(R.id.bottom_container);
    }

    /**
     * resource_model takes priority over resouceList, and only the list path sets the preselected
     * index, from videoPlayUri. Null extras leave resourceItems null and every flag at its
     * default.
     */
    private void getBundleExtras(Bundle intentExtras) {
        if (intentExtras != null) {
            singleVideoMode = intentExtras.getBoolean("param_single_video_mode");
            autoFinish = intentExtras.getBoolean("param_auto_finish");
            shortId = intentExtras.getString("param_short_id");
            lessonId = intentExtras.getString("param_lesson_id");
            courseId = intentExtras.getString("param_course_id");
            from = intentExtras.getString("param_from");

            resourceItems = new ArrayList<>();
            orientationValue = intentExtras.getInt("param_orientation", 0);
            ResourceModel resourceModel = intentExtras.getParcelable("resource_model");
            ArrayList urls = intentExtras.getParcelableArrayList("resouceList");
            if (null != resourceModel) {
                resourceItems.add(new VideoResourceBean().setResourcesBean(resourceModel));
            } else if (null != urls) {
                resourceItems.addAll(urls);
                VideoListAdapter.selectedIndex = findResourceIndex(intentExtras.getString("videoPlayUri"));
            }
            // Exactly one item forces single-video mode, whatever param_single_video_mode said.
            if (resourceItems != null && resourceItems.size() == 1) {
                singleVideoMode = true;
            }
        }
    }

    /**
     * Returns the first index whose URI equals url, or 0 when none matches, the list is empty or
     * its first item is not a VideoResourceBean. Once the first item is one, every item is cast to
     * that type.
     */
    private int findResourceIndex(String url) {
        if (resourceItems.size() > 0 && resourceItems.get(0) instanceof VideoResourceBean) {
            for (int i = 0; i < resourceItems.size(); i++) {
                if (((VideoResourceBean) resourceItems.get(i)).getResourcesBean().getResourceUri().equals(url)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Extras are read before super.onCreate, so resourceItems, the flags and selectedIndex are in
     * place for the base setup. The cast listeners read handler only when a callback arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getBundleExtras(getIntent().getExtras());
        super.onCreate(savedInstanceState);
        ActivityHelper.ImmersiveHelper.applyImmersive(this);
        setUpView();
        initCastListeners();
        handler = new Handler(this);
    }

    /**
     * Local playback does not start on its own while casting.
     */
    @Override
    protected boolean shouldAutoPlay() {
        return !casting;
    }


    /**
     * Returns null for an empty list or one whose first item is not a VideoResourceBean. Otherwise
     * each model's URI is passed through convertUrl and written back with setResourceUri, and the
     * models keep the list order in the array.
     */
    @Override
    protected ResourceModel[] createResourceModels() {
        if (CollectionUtil.collectionIsEmpty(resourceItems) || !(resourceItems.get(0) instanceof VideoResourceBean)) {
            return null;
        }
        ResourceModel[] resourceModels = new ResourceModel[resourceItems.size()];
        for (int i = 0; i < resourceItems.size(); i++) {
            ResourceModel resourcesBean = ((VideoResourceBean) resourceItems.get(i)).getResourcesBean();
            resourcesBean.setResourceUri(convertUrl(resourcesBean.getResourceUri()));
            resourceModels[i] = resourcesBean;
        }
        return resourceModels;
    }

    /**
     * Only URLs starting with ApiEndpoints.hlsUrl change, and only when the media-format
     * preference is off. Then "&forceOther=true" is appended, so hlsUrl + "?id=7" becomes hlsUrl +
     * "?id=7&forceOther=true". Empty or null URLs come back unchanged.
     */
    private String convertUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(ApiEndpoints.hlsUrl)) {
            if (!AppPreferences.isMediaFormat()) {
                return url + "&forceOther=true";
            }
        }
        return url;
    }

    /**
     * The code-rate control is shown and clickable only when remote config enables it. The lock
     * button is visible and clickable only when the lock preference is on, and its saved state is
     * applied at once.
     */
    private void setUpView() {
        initView();
        if (RemoteConfig.enableAVToken()) {
            View codeRateFrame = findViewById(R.id.codeRateFrame);
            codeRateFrame.setVisibility(View.VISIBLE);
            codeRateFrame.setOnClickListener(this);
        }
        findViewById(R.id.speedFrame).setOnClickListener(this);
        codeRateText.setText(videoView.getCodeRate().getDescription());
        videoView.setOnRateSelect(this);

        setRequestedOrientation(orientationValue);
        lockButton = findViewById(R.id.iv_lock);
        boolean locked = AppPreferences.isVideoLock();
        lockButton.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        if (locked) {
            boolean isActivated = AppPreferences.isVideoLockStatus();
            setVideoLockStatus(lockButton, isActivated);
            lockButton.setOnClickListener(this);
        }
    }

    /**
     * activitied true means unlocked: the button is deactivated, and every sibling except the
     * button and the cast container becomes visible. With false the button turns activated and
     * those siblings are hidden.
     */
    private void setVideoLockStatus(View v, boolean activitied) {
        v.setActivated(!activitied);
        ViewGroup parent = (ViewGroup) v.getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != v && child != castContainer) {
                child.setVisibility(activitied ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In cast mode the projection button is ignored, so the device list only opens from
            // local playback.
            case R.id.iv_projection:
                if (!casting) {
                    showCastDevices();
                }
                break;
            // While casting, the arrows step the cast device via playAdjacent. Locally, a false
            // result from next or previous shows a toast that there is no further item.
            case R.id.iv_player_next:
                if (casting) {
                    playAdjacent(true, "click");
                } else {
                    if (!audioView.next()) {
                        ToastUtil.showShortToast(this, "已经是最后一个啦");
                    }
                }
                break;
            case R.id.iv_play_previous:
                if (casting) {
                    playAdjacent(false, "click");
                } else {
                    if (!audioView.previous()) {
                        ToastUtil.showShortToast(this, "已经是第一个啦");
                    }
                }
                break;
            case R.id.iv_break:
                finish();
                break;
            // Toggles from the button's current state: an inactive button calls setVideoLockStatus
            // with false, which locks the controls, and stores false. The stored flag is the same
            // value setUpView later passes back in.
            case R.id.iv_lock:
                boolean isActivated = !v.isActivated();
                setVideoLockStatus(v, !isActivated);
                AppPreferences.setVideoLockStatus(!isActivated);
                break;
            // An activated button means the cast device is playing, since MSG_PREPARE sets it, so
            // a tap pauses; otherwise it resumes.
            case R.id.cast_play_pause:
                if (v.isActivated()) {
                    LeCastHelper.INSTANCE.pause();
                } else {
                    LeCastHelper.INSTANCE.resume();
                }
                break;
            // The label names the speed the next tap selects. Reading 慢速 (slow), a tap sets 0.7x
            // and shows 正常 (normal); reading anything else, it sets 1x and shows 慢速. Pitch stays
            // 1, and nothing happens without a player.
            case R.id.speedFrame:
                if (videoView.getPlayView() == null || videoView.getPlayView().getPlayer() == null) {
                    break;
                }
                TextView speedText = findViewById(R.id.speed);
                PlaybackParameters parameters;
                if (speedText.getText().toString().equals("慢速")) {
                    speedText.setText("正常");
                    parameters = new PlaybackParameters(0.7f, 1f);
                } else {
                    speedText.setText("慢速");
                    parameters = new PlaybackParameters(1f, 1f);
                }
                videoView.getPlayView().getPlayer().setPlaybackParameters(parameters);
                break;
            // Hides the player controller before showing the code-rate chooser.
            case R.id.codeRateFrame:
                videoView.getPlayView().hideController();
                videoView.showCodeRateView();
                break;
        }
    }

    /**
     * Binds the cast SDK only when there is something to cast; the device list appears from
     * CastBindListener once binding reports back.
     */
    private void showCastDevices() {
        if (audioView == null) {
            return;
        }
        List<ResourceModel> resourceList = audioView.getResourceList();
        if (CollectionUtil.collectionIsEmpty(resourceList)) {
            return;
        }
        LeCastSdk.INSTANCE.bind(this, new CastBindListener(this));
    }

    /**
     * Holds the activity weakly, so the listener does not keep a closed screen reachable; a
     * cleared reference drops the callback.
     */
    private static class CastBindListener implements IBindSdkListener {
        private final WeakReference<VideoPlayerActivity> activityRef;

        public CastBindListener(VideoPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onBindCallback(boolean b) {
            final VideoPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The work is posted to handler to run on its thread. The index is the player position
            // modulo the list size, so position 4 of three items casts item 1. A negative position
            // cancels, since Java's remainder keeps the sign.
            activity.handler.post(() -> {
                List<ResourceModel> resourceList = activity.audioView.getResourceList();
                int currentIndex = activity.audioView.getPlayerPosition() % resourceList.size();
                if (currentIndex < 0) {
                    return;
                }
                activity.currentIndex = currentIndex;
                VideoCastHelper.INSTANCE.showAvailableServices(activity, resourceList.get(currentIndex));
            });
        }
    }

    /**
     * LeCastHelper holds one set of listeners, so each new screen replaces the previous one's and
     * records itself as owner. onDestroy clears them only while this screen is still the owner,
     * which leaves a newer screen's listeners in place. Each callback only posts a message code;
     * the info, position, seek and volume callbacks are ignored.
     */
    private void initCastListeners() {
        castListenersOwner = this;
        LeCastHelper.INSTANCE.setListeners(new IConnectListener() {
            @Override
            public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
                handler.obtainMessage(MSG_CONNECT).sendToTarget();
            }

            @Override
            public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
                handler.obtainMessage(MSG_DISCONNECT).sendToTarget();
            }
        }, new ILelinkPlayerListener() {
            @Override
            public void onCompletion() {
                handler.obtainMessage(MSG_COMPLETED).sendToTarget();
            }

            @Override
            public void onError(int i, int i1) {
                handler.obtainMessage(MSG_ERROR).sendToTarget();
            }

            @Override
            public void onInfo(int i, int i1) {

            }

            @Override
            public void onInfo(int i, String s) {

            }

            @Override
            public void onLoading() {
                handler.obtainMessage(MSG_CONNECTING).sendToTarget();
            }

            @Override
            public void onPause() {
                handler.obtainMessage(MSG_PAUSE).sendToTarget();
            }

            @Override
            public void onPositionUpdate(long l, long l1) {

            }

            @Override
            public void onSeekComplete(int i) {

            }

            @Override
            public void onStart() {
                handler.obtainMessage(MSG_PREPARE).sendToTarget();
            }

            @Override
            public void onStop() {
                handler.obtainMessage(MSG_STOP).sendToTarget();
            }

            @Override
            public void onVolumeChanged(float v) {

            }
        });
    }

    /**
     * Does nothing while already casting. Otherwise it pauses local playback and hides the local
     * play and pause buttons with zero alpha, along with the bottom bar. It then shows the cast
     * controls and the success text.
     */
    private void enterCastMode() {
        if (casting) {
            return;
        }
        audioView.pausePlayer();
        casting = true;
        pauseButton.setAlpha(0f);
        playButton.setAlpha(0f);
        DisplayUtils.setVisibility(View.GONE, bottomContainer);
        DisplayUtils.setVisibility(View.VISIBLE, castPlayPauseButton, castContainer);
        castInfoText.setText(R.string.le_cast_state_success);
        lockButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The local restart and the failure toast happen only when a cast was active. The UI reset and
     * VideoCastHelper.reset run every time, and the lock button returns according to the lock
     * preference.
     */
    private void exitCastMode() {
        if (casting) {
            audioView.startPlayer();
            ToastUtil.showShortToast(this, R.string.le_cast_state_failure);
        }
        casting = false;
        pauseButton.setAlpha(1f);
        playButton.setAlpha(1f);
        DisplayUtils.setVisibility(View.VISIBLE, bottomContainer);
        DisplayUtils.setVisibility(View.GONE, castPlayPauseButton, castContainer);
        VideoCastHelper.INSTANCE.reset();
        lockButton.setVisibility(AppPreferences.isVideoLock() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only resource items respond; C.TIME_UNSET makes the player start the chosen item at its
     * default position.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getData().get(position) instanceof VideoResourceBean) {
            audioView.seekTo(position, C.TIME_UNSET);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ShareEventBus.getInstance().register(this);
    }

    /**
     * Only on the first resume, this seeks to the item preselected from videoPlayUri when that
     * index is not 0, then runs the eye-care limit check right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            if (VideoListAdapter.selectedIndex > 0) {
                audioView.seekTo(VideoListAdapter.selectedIndex, C.TIME_UNSET);
            }
            enableEyeCare(true);
        }
    }

    /**
     * ShareEventBus registration lasts from onStart to onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ShareEventBus.getInstance().register(this);
    }

    /**
     * The end event is sent before super.onStop, using the player time and duration at that
     * moment.
     */
    @Override
    protected void onStop() {
        if (null != playbackTracker) {
            String realHost = RealHostCache.INSTANCE.getRealHost(currentUrl);
            playbackTracker.reportEnd(realHost, from, audioView.getPlayerTime(), audioView.getDuration(), courseId, lessonId, shortId, audioView.getCurrentRate());
        }
        super.onStop();
        ShareEventBus.getInstance().unregister(this);
    }

    /**
     * Pending cast messages and eye-care posts are dropped, so none of them run after destruction.
     */
    @Override
    protected void onDestroy() {
        if (castListenersOwner == this) {
            castListenersOwner = null;
            LeCastHelper.INSTANCE.setListeners(null, null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // the video view may consume the back press first
        if (videoView.toggleCodeRateView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Resets the shared static highlight, so the next player screen starts at 0 unless its
        // extras say otherwise.
        VideoListAdapter.selectedIndex = 0;
        // The share of the video played, in percent (a stream may run a little past the duration
        // its playlist gives): the lesson screen counts a video watched to 70.
        long duration = audioView.getDuration();
        // For example, 95000 of 100000 gives 95, 103000 of 100000 is capped to 100, and a duration
        // of 0 or less gives 0.
        setResult(RESULT_OK, new Intent().putExtra("param_play_percent",
                duration > 0 ? (int) Math.min(100, audioView.getPlayerTime() * 100 / duration) : 0));
        super.finish();
    }

    @Override
    public void run() {
        //do nothing
    }

    /**
     * Updates the shown rate label and records the switch for analytics.
     */
    @Override
    public void onCodeRateSelected(CodeRate rate) {
        codeRateText.setText(rate.getDescription());
        //埋点
        AppAnchors.lessonVideoRateSwitch(rate);
    }


    /**
     * MSG_CONNECTING enters cast mode and falls through to mark the cast button as paused, like
     * MSG_STOP and MSG_PAUSE. MSG_COMPLETED also moves the cast device to the next item,
     * restarting at 0 past the end. Connect enters cast mode without touching the button,
     * disconnect and error leave cast mode, and MSG_PREPARE marks playback as running. Unknown
     * codes return false.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_CONNECTING:
                enterCastMode();
                // falls through
            case MSG_STOP:
            case MSG_PAUSE:
                castPlayPauseButton.setActivated(false);
                return true;
            case MSG_COMPLETED:
                castPlayPauseButton.setActivated(false);
                playAdjacent(true, "sdk");
                return true;
            case MSG_CONNECT:
                enterCastMode();
                return true;
            case MSG_DISCONNECT:
            case MSG_ERROR:
                exitCastMode();
                return true;
            case MSG_PREPARE:
                castPlayPauseButton.setActivated(true);
                return true;
        }
        return false;
    }

}
