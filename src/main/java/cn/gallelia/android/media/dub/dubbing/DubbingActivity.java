/*
 * Runs sentence-by-sentence dubbing over a video. A ViewPager shows one card per sentence, the
 * inherited `player` plays the video, a second ExoPlayer plays synced audio and tip sounds, and a
 * Recorder writes MP3 takes. Card clicks go through applySentenceState, which rewrites the shared
 * MediaState and posts handler message 1003. prepareSource then rebuilds both players from that
 * state. A recording starts only after the start tip sound ends, which posts 2001, asks for
 * permissions and starts the recorder. onRecordStart then starts the video, and onProcessStop
 * stores, scores and unlocks the take. The finish button muxes the takes once every sentence has
 * one.
 */
package cn.gallelia.android.media.dub.dubbing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import audio.mp3.record.result.Mp3RecordResult;
import cn.gallelia.android.media.BaseMediaActivity;
import cn.gallelia.android.media.ProgressListener;
import cn.gallelia.android.media.R;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.MediaState;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.mux.DubbingMuxActivity;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.common.utils.permisson.RequestPermissionUtil;
import cn.gallelia.media.record.Recorder;
import cn.gallelia.media.record.process.OnProcessListener;
import cn.gallelia.media.record.result.RecordResult;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.view.common.InterceptViewGroup;
import cn.gallelia.view.common.ProgressView;
import cn.gallelia.view.transform.ScalePageTransformer;
import cn.gallelia.view.progress.SimpleProgress;
import cn.gallelia.view.log.DisplayUtils;
import app.logging.Logger;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.viewpagerindicator.IconPageIndicator;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 配音界面
 */
public final class DubbingActivity extends BaseMediaActivity implements View.OnClickListener,
        Recorder.OnVolumeListener, Recorder.OnErrorListener, Recorder.OnStartListener, OnProcessListener,
        InterceptViewGroup.OnTouchActionListener, ViewPager.OnPageChangeListener, ProgressListener {

    // 句子的播放状态：原音播放、录音回放、录音
    private static final int STATE_NONE = -1;
    /**
     * These values are stored with mediaState.setState and compared in pausePlayer,
     * startProgressAnimation and prepareSource; STATE_NONE (-1) is also posted to cards as an idle
     * state and matches the unset value of currentPage.
     */
    private static final int STATE_RAW_PLAYING = 0;
    private static final int STATE_RECORD_PLAYING = 1;
    private static final int STATE_RECORDING = 2;
    /**
     * Card buttons and gestures reach the adapter through this pager, and every deferred card
     * update first checks that it is still non-null.
     */
    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;
    private SimpleProgress dubLoadingProgress;
    private TextView dubLoadingText;
    private TextView finishButton;
    private InterceptViewGroup interceptContainer;
    /**
     * Takes are registered on the recorder under the key "[MP3]" in applySentenceState and read
     * back under the same key in onProcessStop.
     */
    private Recorder recorder;
    /**
     * Set true by playRecordTip(true) before the recorder has actually started, so clicks other
     * than back, and all swipe gestures, are already blocked while the start tip plays;
     * stopPlayback and the error paths clear it.
     */
    private boolean recording;
    /**
     * Second player used for the recorded take during playback and for the start and end tip
     * sounds; when it ends while recording is true, it triggers the recorder start.
     */
    protected SimpleExoPlayer exoPlayer;
    private ProgressView muxProgressView;
    private DubbingPresenter presenter;
    /**
     * Set when the mux screen returns anything but 101; the next prepareSource skips the sync
     * audio once and then clears it.
     */
    private boolean needSyncAudio;
    private DubbingGuide dubbingGuide;
    /**
     * -1 means unset. onRecordStart stores the wall-clock start, and startProgressAnimation turns
     * it into elapsed milliseconds, e.g. 10,350 − 10,000 = 350. onProcessStop saves that elapsed
     * value as the sentence's sync offset.
     */
    private long recordStartTime = -1L;
    /**
     * Stays -1 until setSentences loads a non-empty list and sets it to 0.
     */
    private int currentPage = -1;

    @Override
    protected boolean supportsBackgroundAudio() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeBar.setSimpleBar(true);
        // 显示提示按钮
        DisplayUtils.setVisibility(View.VISIBLE, guideButton);
        // 内容容器
        ConstraintLayout contentLayout = findViewById(R.id.content);
        // 填充配音布局
        View dubbingView = getLayoutInflater().inflate(R.layout.dub_view_dubbing, contentLayout);
        // 加载进度
        dubLoadingProgress = findViewById(R.id.loading);
        dubLoadingText = findViewById(R.id.loading_text);
        // 完成
        finishButton = findViewById(R.id.finish);
        finishButton.setOnClickListener(this);
        // 容器
        interceptContainer = dubbingView.findViewById(R.id.container);
        interceptContainer.setTouchActionListener(this);
        // 分页
        viewPager = dubbingView.findViewById(R.id.pager);
        final DubbingSentenceAdapter pagerAdapter = new DubbingSentenceAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Page margin is 25dp minus 6% of the card width (screen minus 90dp), floored at 0; on a
        // 1080px screen at density 3, width = 810, 6% = 48, so 75 − 48 = 27px.
        int width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 90.0F);
        int padding = DisplayUtils.dp2px(this, 25.0F);
        int offset = Math.max(0, padding - (int) (width * 0.06));
        viewPager.setPageMargin(offset);// 设置页间距
        // Neighbouring pages are drawn scaled to 0.88 so the current card stands out.
        viewPager.setPageTransformer(false, new ScalePageTransformer(0.88f));
        viewPager.addOnPageChangeListener(this);
        // 页指示
        pageIndicator = dubbingView.findViewById(R.id.indicator);
        pageIndicator.setIconSpacing(16);
        pageIndicator.setViewPager(viewPager);
        // 设置录音器
        recorder = new Recorder();
        recorder.setOnVolumeListener(this);
        recorder.setOnErrorListener(this);
        recorder.setOnStartListener(this);
        recorder.setOnProcessListener(this);
        // 设置presenter
        presenter = new DubbingPresenter(this);
        showControlsAndScheduleHide();
    }

    @Override
    protected void onDestroy() {
        // Views are nulled so that idle handlers and callbacks arriving after destruction, which
        // all null-check these fields, do nothing.
        dubLoadingProgress = null;
        dubLoadingText = null;
        finishButton = null;
        interceptContainer = null;
        viewPager = null;
        pageIndicator = null;
        muxProgressView = null;
        dubbingGuide = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from openMuxActivity; result 101 is passed on to this activity's
        // caller and closes it, while any other result means the user came back to keep dubbing.
        if (requestCode == 100) {
            if (resultCode == 101) {
                setResult(101);
                finish();
            } else {
                needSyncAudio = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled finish button means a take exists, so a dialog tagged with the dub id (a
        // Long) is shown instead of leaving; the Long tag is what the dialog callbacks test for.
        if (finishButton != null && mediaState != null && finishButton.isEnabled()) {
            showMessageWithTag(R.string.dub_tip_dubbing_back, mediaState.getResId());
        } else {
            reportResult(false, false);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // 录音过程中不处理
        if (recording && v.getId() != R.id.back) {//返回键可以点击。
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.finish) {
            if (mediaState != null && viewPager != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter instanceof DubbingSentenceAdapter) {
                    List<Sentence> sentenceList = ((DubbingSentenceAdapter) adapter).getData();
                    // Every sentence must have a recorded URL before muxing; an empty list passes
                    // the loop unchanged and goes straight to muxing.
                    boolean recorded = true;
                    for (Sentence sentence : sentenceList) {
                        if (TextUtils.isEmpty(sentence.getRecordUrl())) {
                            recorded = false;
                            break;
                        }
                    }
                    if (!recorded) {
                        showMessage(R.string.dub_tip_mux);
                        return;
                    }
                    startMuxing(mediaState.getResId(), sentenceList);
                }
            }
        } else if (id == R.id.raw_play) {
            Object object = v.getTag();
            if (object instanceof Sentence) {
                applySentenceState((Sentence) object, STATE_RAW_PLAYING);
            }
        } else if (id == R.id.record) {
            Object object = v.getTag();
            if (object instanceof Sentence) {
                applySentenceState((Sentence) object, STATE_RECORDING);
                // The order matters: applySentenceState calls stopPlayback, which clears the
                // recording flag, so the start tip must be triggered afterwards to set it again.
                playRecordTip(true);
            }
        } else if (id == R.id.record_play) {
            Object object = v.getTag();
            if (object instanceof Sentence) {
                applySentenceState((Sentence) object, STATE_RECORD_PLAYING);
            }
        } else if (id == R.id.guide) {
            // Playback is stopped before the guide opens; dismissing the guide rebinds the current
            // card.
            stopPlayback();
            getDubbingGuide().show();
        } else {
            super.onClick(v);
        }
    }

    //******************************实现父类方法***********************************//

    @Override
    protected void onDialogPositive(@Nullable Object tag) {
        super.onDialogPositive(tag);
        // A Long tag marks the back-press dialog: positive reports the exit as abandoned ("放弃")
        // and deletes the dubbing through the presenter.
        if (tag instanceof Long) {
            reportResult(false, true);
            presenter.deleteDubbing((Long) tag);
        }
    }

    @Override
    protected void onDialogNegative(@Nullable Object tag) {
        super.onDialogNegative(tag);
        // The negative button on the back-press dialog keeps the work as a draft ("草稿") and
        // closes; on any dialog whose tag is not a Long, it muxes the current sentences.
        if (tag instanceof Long) {
            reportResult(true, true);
            finish();// 关闭当前界面
        } else if (mediaState != null && viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof DubbingSentenceAdapter) {
                List<Sentence> sentenceList = ((DubbingSentenceAdapter) adapter).getData();
                startMuxing(mediaState.getResId(), sentenceList);
            }
        }
    }

    public void exitActivity() {
        finish();
    }

    public void showDownloadFailure() {
        ToastUtil.showShortToast(this, R.string.dub_tip_download_failure_raw);
        finish();
    }

    /**
     * The dub id is passed as "dub_id"; the result comes back to onActivityResult under request
     * code 100.
     */
    public void openMuxActivity(long dubId) {
        Intent intent = new Intent(this, DubbingMuxActivity.class);
        intent.putExtra("dub_id", dubId);
        startActivityForResult(intent, 100);
    }

    public void updateLoadingProgress(float progress) {
        if (dubLoadingProgress == null) {
            return;
        }
        // Only an exact 1f counts as complete: the bar animates to full and message 1002 is
        // posted; any other value is set directly without animation.
        if (progress == 1f) {
            dubLoadingProgress.setTargetProgress(1f);
            handler.obtainMessage(1002).sendToTarget();
        } else {
            dubLoadingProgress.setProgress(progress);
        }
    }

    public void setFinishEnabled(boolean enabled) {
        if (finishButton != null) {
            // Posted to the UI thread because this is also reached from the recorder's processing
            // callback; the field is checked again because the activity may be destroyed by the
            // time the runnable runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finishButton != null) {
                        finishButton.setEnabled(enabled);
                    }
                }
            });
        }
    }

    public void setSentences(@NonNull List<Sentence> sentences) {
        // An empty list is ignored, leaving the adapter unchanged and currentPage at -1.
        if (sentences.isEmpty()) {
            return;
        }
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof DubbingSentenceAdapter) {
                ((DubbingSentenceAdapter) adapter).setData(sentences);
                if (pageIndicator != null) {
                    pageIndicator.notifyDataSetChanged();
                }
                // Reset to 0 by hand because selecting the first page does not call
                // onPageSelected.
                currentPage = 0;
            }
        }
    }

    public void prepareMediaState(long dubId, @NonNull String videoUrl, @NonNull Sentence firstSentence) {
        // The first sentence's time range seeds the state; applySentenceState later overwrites the
        // range and mode for whichever card is used.
        mediaState = new MediaState.Builder()
                .videoUrl(videoUrl)
                .startPosition(firstSentence.getStartPosition())
                .endPosition(firstSentence.getEndPosition())
                .resId(dubId)
                .build();
    }

    void showMuxLoading() {
        getMuxProgressView().show(getString(R.string.dub_loading_mux),
                getResources().getDrawable(R.drawable.dub_progress_mux), false);
    }

    void setMuxProgress(float progress) {
        getMuxProgressView().setProgress(progress);
    }

    void dismissMuxProgress() {
        getMuxProgressView().hide();
    }

    @Override
    protected void prepareMediaStateForPlayback() {
        if (mediaState == null) {
            return;
        }
        // Clearing the saved sync position makes prepareSource seek the sync player to the
        // sentence offset instead.
        mediaState.setSyncAudioPosition(C.TIME_UNSET);// 重置同步音频位置
        super.prepareMediaStateForPlayback();
    }

    @Override
    public void onVolumeChanged(double volume) {
        Logger.debug("[Dub]", "Volume: " + volume);
    }

    @Override
    public void onRecordStart() {
        // Fires once the recorder is running: the video (muted by applySentenceState) starts, and
        // the wall-clock start is kept for the offset calculation.
        if (player != null) {
            player.setPlayWhenReady(true);// 开始播放原视频并记录录音开始时间
            recordStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRecordError(Throwable e, Recorder.OnErrorListener.State state) {
        // A throwable means the recorder failed and the flags are reset; a null throwable plays
        // the end tip, which also clears the flag. In both cases the current card's record button
        // is reset.
        if (e != null) {
            // 录音过程中抛出异常
            Logger.error("[Dub]", "Error in recorder: \n" + Log.getStackTraceString(e), e);
            recording = false;
            recordStartTime = -1L;
        } else {
            playRecordTip(false);
        }
        postPageState(currentPage, R.id.record, false);
    }

    public void postScore(int page, int score) {
        // The raw score is converted with DubbingCommon.convertScore before it is posted to the
        // card's score view.
        postPageData(page, R.id.score, DubbingCommon.convertScore(score));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any drag or settle between pages stops playback and recording, so audio never keeps
        // running for a card that is leaving.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            // 翻页过程中停止播放与录音
            stopPlayback();
        }
    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Selecting the page that is already current is ignored, which avoids rebinding again
        // after setSentences has set page 0.
        if (!(adapter instanceof DubbingSentenceAdapter) || currentPage == position) {
            return;
        }
        ((DubbingSentenceAdapter) adapter).rebindPosition(position, position);
        currentPage = position;
    }

    @Override
    public void onPause() {
        // Playback stops, the exporter is released, the mux progress is dismissed and the
        // presenter is released, all before the base class pauses.
        stopPlayback();
        DubbingExporter.getInstance(this).release();
        dismissMuxProgress();
        // 配音过程中如果退出，则需要立刻停止presenter
        presenter.release();
        super.onPause();
    }

    @Override
    protected void updateControlsForState(boolean playWhenReady, int playbackState) {
        // The screen stays on only while playback is wanted and the player is idle, buffering or
        // ready; an ended state leaves the flag as it was.
        if (playbackState == Player.STATE_IDLE
                || playbackState == Player.STATE_BUFFERING
                || playbackState == Player.STATE_READY) {
            playerView.setKeepScreenOn(playWhenReady);
        }
    }

    @Override
    protected void pausePlayer() {
        if (mediaState == null) {
            return;
        }
        // The sync player is paused along with the main player; then the current card's button is
        // reset for raw or recorded playback, while a recording is stopped through message 2002,
        // which leads to onProcessStop.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        super.pausePlayer();// 暂停主播放器
        int state = mediaState.getState();
        if (state == STATE_RAW_PLAYING) {
            postPageState(currentPage, R.id.raw_play, false);
        } else if (state == STATE_RECORD_PLAYING) {
            postPageState(currentPage, R.id.record_play, false);
        } else if (state == STATE_RECORDING) {
            handler.obtainMessage(2002).sendToTarget();// 停止录音
        }
    }

    @Override
    protected void onMediaReady() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The dub id comes from the "dub_id" extra; a missing or negative id leaves the screen
        // without loading.
        long dubId = intent.getLongExtra("dub_id", -1);
        if (dubId < 0) {
            return;
        }
        // With no state yet, the presenter loads the dubbing behind a loading bar starting at 0;
        // an existing state is replayed by posting 1003.
        if (mediaState == null) {
            presenter.loadDubbing(dubId);
            setLoadingVisible(true);
            if (dubLoadingProgress != null) {
                dubLoadingProgress.setTargetProgress(0f);
            }
        } else {
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    @Override
    protected void initializePlayer() {
        // The sync player is built once; its listener posts 2001 when it ends while playWhenReady
        // and recording are both true, which is how the end of the start tip launches the
        // recorder.
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(this).build();
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (recording && playWhenReady && playbackState == Player.STATE_ENDED) {
                        handler.obtainMessage(2001).sendToTarget();
                    }
                }
            });
        }
        super.initializePlayer();
    }

    @Override
    protected void releasePlayer() {
        // The base player is released first, then the sync player is released and nulled so
        // initializePlayer builds a new one.
        super.releasePlayer();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * 自定义的UI更新
     */
    @Override
    protected void startProgressAnimation(long delayMillis) {
        // The stored mode is mapped to the card button to highlight. Recording turns
        // recordStartTime into elapsed time, and recorded playback starts the sync player at the
        // same moment as the progress.
        if (mediaState != null) {
            int dubbingState;
            int state = mediaState.getState();
            if (state == STATE_RAW_PLAYING) {
                dubbingState = R.id.raw_play;
            } else if (state == STATE_RECORDING) {
                if (recordStartTime > 0) {
                    recordStartTime = System.currentTimeMillis() - recordStartTime;
                }
                dubbingState = R.id.record;
            } else if (state == STATE_RECORD_PLAYING) {
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                }
                dubbingState = R.id.record_play;
            } else {
                dubbingState = STATE_NONE;
            }
            if (dubbingState != STATE_NONE) {
                postPageState(currentPage, dubbingState, true);
            }
        }
        super.startProgressAnimation(delayMillis);
    }

    @Override
    protected void prepareSource(boolean onMediaReady) {
        // No state means nothing to prepare; with onMediaReady the loading overlay is hidden
        // first.
        if (mediaState == null) {
            return;
        }
        if (onMediaReady) {
            setLoadingVisible(false);
        }
        // 首先准备同步音频
        String syncAudio = mediaState.getSyncAudioUrl();
        boolean playSyncAudio = false;
        if (!TextUtils.isEmpty(syncAudio)) {
            playSyncAudio = !needSyncAudio;
        }
        if (needSyncAudio) {
            needSyncAudio = false;
        }
        if (playSyncAudio) {
            MediaSource mediaSource = buildMediaSource(Uri.parse(syncAudio));
            if (exoPlayer != null) {
                long syncPosition = mediaState.getSyncAudioPosition();
                boolean hasSyncSeek = syncPosition != C.TIME_UNSET;
                long syncOffset = mediaState.getSyncAudioOffset();
                boolean hasOffset = syncOffset != C.TIME_UNSET;
                // A saved sync position takes priority over the sentence offset; the third-party
                // prepare resets the position only when neither is set, so the seek above is kept.
                if (hasSyncSeek) {
                    exoPlayer.seekTo(syncPosition);
                } else if (hasOffset) {
                    exoPlayer.seekTo(syncOffset);
                }
                // 没有指定位置时重置播放位置
                exoPlayer.prepare(mediaSource, !(hasOffset || hasSyncSeek), false);
            }
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(mediaState.getVideoUrl()));
        if (player != null) {
            // The video seek follows the same rule: a saved video position beats the sentence
            // start, and the position is reset only if neither exists.
            long videoPosition = mediaState.getVideoPosition();
            boolean hasVideoPositionSeek = videoPosition != C.TIME_UNSET;
            long startPosition = mediaState.getStartPosition();
            boolean hasPositionSeek = startPosition != C.TIME_UNSET;
            if (hasVideoPositionSeek) {
                player.seekTo(videoPosition);
            } else if (hasPositionSeek) {
                player.seekTo(startPosition);
            }
            player.prepare(mediaSource, !(hasPositionSeek || hasVideoPositionSeek), false);
            // Only raw playback leaves the video audible; the other modes were set to mute it in
            // applySentenceState.
            player.setVolume(mediaState.isVideoMute() ? 0f : 1f);
            if (mediaState.isAutoPlay()) {
                // Autoplay is skipped when recording, because onRecordStart starts the video; on a
                // first visit, showDubbingGuide shows the guide instead of playing.
                if (mediaState.getState() != STATE_RECORDING) {
                    if (DubbingCommon.showDubbingGuide(this)) {
                        getDubbingGuide().show();
                    } else {
                        player.setPlayWhenReady(true);// 如果已经设置了prepare并准备好则开始播放
                    }
                }
            }
            player.setRepeatMode(mediaState.getRepeatMode());
        }
    }

    @Override
    protected void hideControls() {
        // 该方法不允许隐藏控制UI
    }

    @Override
    protected void showControls() {
        // 该方法不允许改变当前的显示状态
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent e) {
        // 重载该方法，不触发对应事件
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // 2002 stops an active recording and 2001 requests permission and toggles the recorder;
        // every other message goes to the base class.
        switch (message.what) {
            case 2002:
                stopRecordingIfActive();
                return true;
            case 2001:
                requestRecordPermission();
                return true;
            default:
                break;
        }
        return super.handleMessage(message);
    }

    @Override
    public void onProgressUpdate(float progress) {
        // Progress can arrive off the UI thread, so the update is posted to it.
        runOnUiThread(new Runnable() {// 外部线程中无法修改UI状态
            @Override
            public void run() {
                setMuxProgress(progress);
            }
        });
    }

    @Override
    public void onProcessStop(Throwable e, Map<String, RecordResult> resultMap) {
        // On success, the take registered under "[MP3]" is read back and its path is posted to the
        // card. If DubbingResManager accepts the file, finish is enabled and the elapsed recording
        // time becomes the sentence offset. The take is then scored and the parent's records are
        // deleted.
        if (e != null) {
            // 处理过程中抛出异常
            Logger.error("[Dub]", "Error in processor: \n" + Log.getStackTraceString(e), e);
            recording = false;
            recordStartTime = -1L;
        } else {
            RecordResult recordResult = resultMap.get("[MP3]");
            if (recordResult instanceof Mp3RecordResult) {
                Mp3RecordResult mp3RecordResult = (Mp3RecordResult) recordResult;
                String mp3FilePath = mp3RecordResult.getFilePath();
                postPageData(currentPage, R.id.record_play, mp3FilePath);
                if (DubbingResManager.get().checkFile(mp3FilePath)) {
                    setFinishEnabled(true);
                    Object tag = mp3RecordResult.getTag();
                    if (tag instanceof Sentence) {
                        Sentence sentence = (Sentence) tag;
                        Logger.debug("[Dub]", String.format("Offset: %s", recordStartTime));
                        if (recordStartTime > 0) {
                            sentence.setOffset(recordStartTime);
                        }
                        recordStartTime = -1L;
                        presenter.scoreRecording(mp3FilePath, sentence);
                        presenter.deleteRecords(sentence.getParentId());
                    }
                }
            }
        }
    }

    /**
     * 配音开始以后不能进行手势处理
     */
    @Override
    public void onTouchAction(InterceptViewGroup.TouchAction touchAction) {
        // Gestures are ignored while recording. TOP and BOTTOM post a container state (true for
        // TOP), and LEFT moves forward while RIGHT moves back. Swipes past either end are dropped:
        // with 5 cards on page 4, LEFT just breaks.
        if (recording) {
            return;
        }
        switch (touchAction) {
            case TOP:
            case BOTTOM:
                if (viewPager != null) {
                    postPageState(currentPage, R.id.container, touchAction == InterceptViewGroup.TouchAction.TOP);
                }
                break;
            case LEFT:
            case RIGHT:
                if (viewPager != null) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof DubbingSentenceAdapter) {
                        int count = ((DubbingSentenceAdapter) adapter).getItemCount();
                        if ((currentPage == 0 && touchAction == InterceptViewGroup.TouchAction.RIGHT)
                                || (currentPage == count - 1 && touchAction == InterceptViewGroup.TouchAction.LEFT)) {
                            break;
                        }
                        stopPlayback();
                        boolean forward = touchAction == InterceptViewGroup.TouchAction.LEFT;
                        viewPager.setCurrentItem(forward ? currentPage + 1 : currentPage - 1, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void saveMediaPosition() {
        // The sync position is cleared, autoplay is turned off and the video is rewound to the
        // sentence start, so coming back does not resume mid-sentence.
        if (mediaState == null) {
            return;
        }
        if (exoPlayer != null) {
            mediaState.setSyncAudioPosition(C.TIME_UNSET);
        }
        if (player != null) {
            mediaState.setAutoPlay(false);
            player.seekTo(mediaState.getStartPosition());
        }
    }

    //******************************Private methods****************************************//

    private ProgressView getMuxProgressView() {
        // The mux progress view is created on first use and reused after that.
        if (muxProgressView == null) {
            muxProgressView = new ProgressView(this);
        }
        return muxProgressView;
    }

    private void applySentenceState(@NonNull Sentence sentence, int state) {
        stopPlayback();// 为了实现state切换状态下的同一个逻辑，这里不做return处理
        if (mediaState == null) {
            return;
        }
        // Recording registers an MP3 result at the draft path for this dubbing and sentence
        // number, tagged with the sentence so onProcessStop can find it.
        if (state == STATE_RECORDING && recorder != null) {
            String mp3FilePath = DubbingResManager.get().getDraftPath(mediaState.getResId(), sentence.getNum());
            recorder.putResult("[MP3]", new Mp3RecordResult(mp3FilePath, sentence));
        }
        // Only raw playback leaves the video unmuted, and only recorded playback gets a sync URL;
        // the empty string in other modes makes prepareSource skip the sync player.
        boolean sourceMute = state != STATE_RAW_PLAYING;
        String audio = state == STATE_RECORD_PLAYING ? sentence.getRecordUrl() : "";
        mediaState.setState(state);
        mediaState.setAutoPlay(true);
        mediaState.setStartPosition(sentence.getStartPosition());
        mediaState.setEndPosition(sentence.getEndPosition());
        mediaState.setVideoMute(sourceMute);
        mediaState.setSyncAudioUrl(audio);
        mediaState.setSyncAudioOffset(sentence.getOffset());// 同步音频的偏移
        // After the state is rewritten, message 1003 is posted to the handler.
        handler.obtainMessage(1003).sendToTarget();
    }

    private DubbingGuide getDubbingGuide() {
        // Built once; on dismiss, the current card is rebound unless currentPage is still -1
        // (STATE_NONE), meaning no sentences are loaded.
        if (dubbingGuide == null) {
            dubbingGuide = new DubbingGuide(this);
            dubbingGuide.setOnDubbingGuideClickListener(new DubbingGuide.DismissListener() {
                @Override
                public void onDismiss() {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof DubbingSentenceAdapter && currentPage != STATE_NONE) {
                        ((DubbingSentenceAdapter) adapter).rebindPosition(currentPage, currentPage);
                    }
                }
            });
        }
        return dubbingGuide;
    }

    private void startMuxing(long dubId, @Nullable List<Sentence> sentences) {
        // The loading view is shown and playback stopped before the presenter starts muxing, so no
        // audio or recording overlaps it.
        showMuxLoading();
        stopPlayback();
        presenter.muxDubbing(dubId, sentences);
    }

    private void reportResult(boolean canceled, boolean clicked) {
        // Reports only when the presenter has a positive dub id. canceled picks "草稿" over "放弃",
        // and clicked picks the adapter's progress text over "0".
        long dubId = presenter.getCurrentDubbingId();
        if (dubId > 0 && viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof DubbingSentenceAdapter) {
                DubbingStatistics.trackRecordExit(this, dubId, canceled ? "草稿" : "放弃",
                        clicked ? ((DubbingSentenceAdapter) adapter).getProgressText() : "0");
            }
        }
    }

    private void postPageState(final int page, final int state, final boolean update) {
        // The card rebind waits until the calling thread's looper queue is idle, runs once and
        // removes itself. It reads viewPager at run time, so a destroyed activity skips it;
        // callers must be on a looper thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Looper.myQueue().removeIdleHandler(this);
                if (viewPager != null) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof DubbingSentenceAdapter) {
                        ((DubbingSentenceAdapter) adapter).rebindPosition(page, new Pair<>(state, update));
                    }
                }
                return false;
            }
        });
    }

    private void postPageData(final int page, final int id, final Object obj) {
        // Same deferral as postPageState, but it hands the card a view id with a data object, such
        // as a file path or a score.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Looper.myQueue().removeIdleHandler(this);
                if (viewPager != null) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof DubbingSentenceAdapter) {
                        ((DubbingSentenceAdapter) adapter).rebindPosition(page, new Pair<>(id, obj));
                    }
                }
                return false;
            }
        });
    }

    private void stopPlayback() {
        // 停止当前一切播放与计时
        getProgressController().reset();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        if (recorder != null && recorder.isRecording()) {
            recorder.cancel();
        }
        recording = false;
        recordStartTime = -1L;
        postPageState(currentPage, STATE_NONE, false);
    }

    private void playRecordTip(boolean start) {
        // Calling with the state already set does nothing; otherwise the flag flips and the
        // matching tip replaces whatever the sync player held.
        if (recording == start) {
            return;
        }
        recording = start;
        if (exoPlayer != null) {
            // 构建提示音媒体
            String tipUri = start ? "asset:///mp3/record_tips_start.mp3" : "asset:///mp3/record_tips_end.mp3";
            MediaSource mediaSource = buildMediaSource(Uri.parse(tipUri));
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void setLoadingVisible(boolean visible) {
        // While loading, the finish button is disabled; once loading ends, the container,
        // indicator and finish button are shown.
        DisplayUtils.setVisibility(visible ? View.VISIBLE : View.GONE, dubLoadingProgress, dubLoadingText);
        if (visible) {
            if (finishButton != null) {
                finishButton.setEnabled(false);
            }
        } else {
            DisplayUtils.setVisibility(View.VISIBLE, interceptContainer, pageIndicator, finishButton);
        }
    }

    private void stopRecordingIfActive() {
        // Only a running recording is stopped, which lets the recorder process the take.
        if (recorder == null) {
            return;
        }
        if (recorder.isRecording()) {
            recorder.stop();
        }
    }

    private void requestRecordPermission() {
        if (recorder == null) {
            return;
        }
        // Each permission is mapped to its rationale string. Once permission is granted, a running
        // recording is stopped, or the recorder is started if it is not still processing; a
        // refusal shows a toast.
        Hashtable<String, Integer> permission = new Hashtable<>();
        permission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.bw_permisson_write);
        permission.put(Manifest.permission.RECORD_AUDIO, R.string.bw_permisson_audio);
        RequestPermissionUtil.requestPermission(this, permission,
                granted -> {
                    if (recorder.isRecording()) {
                        recorder.stop();
                    } else if (!recorder.isProcessing()) {
                        recorder.start();
                    }
                },
                () -> ToastUtil.showShortToast(this, "未获取录音权限，无法录音"));
    }

}
