/*
 * Hosts a Cocos2d-x game and answers its requests from native code. Messages arrive through
 * methods such as startRecord, stopRecord, gameAnchor, gameLog and onBackPressed(String), and each
 * answer is a JSON string sent back through GameMessageBridge.getGameResourceCallBack, keyed by
 * the request's message id. A voice answer moves in this order: startRecord asks for permissions
 * and starts a fresh MP3Recorder, then stopRecord stops it. The stopRecording callback replies
 * code 0 and asks Lesson3ViewModel for a score, and the score observer then replies 200 or -1. The
 * cocosEnd flag and mUserRecord gate every recording reply. Overlays for network errors, skipping
 * and the loading curtain sit in the parent of mFrameLayout.
 */
package cn.gallelia.android.course3.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.logging.LogManager;
import app.logging.Logger;
import app.logging.redact.SensitiveFilter;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.anim.AnimResultDialog;
import cn.gallelia.android.course3.anim.PauseOrReplayDialog;
import cn.gallelia.android.course3.model.bean.GameResponseJSBBean;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.model.bean.Lesson3Component;
import cn.gallelia.android.course3.model.bean.ScoreResult;
import cn.gallelia.android.course3.statistics.AppAnchors;
import cn.gallelia.android.course3.utils.resoursemanager.GameMessageBridge;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceManager;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourcePath;
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel;
import cn.gallelia.common.utils.permisson.PermissonCallBack;
import cn.gallelia.common.utils.permisson.RequestPermissionUtil;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.framework.utils.audio.SoundPlayer;
import cn.gallelia.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Receives recorder callbacks (startRecording, stopRecording, errorRecording) as the
 * RecordListener of whichever MP3Recorder userRecord(true) last created.
 */
public class BaseGameActivity extends Cocos2dxActivity implements com.czt.mp3recorder.RecordListener {
    public static final String TAG = "Game";
    // 中途退出事件
    public static final String COCOS_EXIT = "中途退出";
    // 录音测试返回Cocos的code
    public static final int RECORD_STOP = 0;
    /**
     * Reply codes for recording: -1 on error or cancel, 0 once the file is saved, 200 once a score
     * is known.
     */
    public static final int RECORD_ERROR = -1;
    public static final int RECORD_SCORE = 200;
    public static final String RECORD_VOICE = "voice";
    public static final String RECORD_INDEX = "index";
    /**
     * Message id that gameLog treats as an error report.
     */
    public static final String SE_ERROR_ID = "-2";
    /**
     * Static, so the time of the last load event is shared by every instance, and gameAnchor uses
     * it to work out the load duration.
     */
    private static long loadTime;
    // Cocos之间通讯
    GameResponseJSBBean mGameRecordResponse = GameResponseJSBBean.instance();
    GameResourceManager mGameResourceManager = null;
    GameMessageBridge mCocosBridge = null;
    Lesson3ViewModel mLesson3VM = null;
    // cocos 已结束
    boolean cocosEnd = false;
    long mCourseId = -1;
    long mLessonId = -1;
    Lesson3Component mComponent;
    Lesson3 mLesson3;
    AnimResultDialog mDialog;
    boolean mIsOffline;
    /**
     * Start of the span being timed for study time; onStart sets it and onStop resets it.
     */
    Long mStartTime = 0L;
    private View mSkipView = null;
    private View netErrorView = null;
    private SoundPlayer mSoundPoolHelper = null;
    private View switchView = null;

    /**
     * Builds the path list on the calling thread, deletes the files on the io scheduler, then
     * finishes the activity on the main thread whether deletion succeeds or fails.
     */
    @SuppressLint("CheckResult")
    private void deleteCurrentGameRes() {
        // 先拿到文件列表
        final String[] paths = mGameResourceManager.getCurrentGameResourcesLocalPathList();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    for (String path : paths) {
                        FileUtils.deleteFile(new File(path));
                    }
                    // Emitted only after every path has been deleted, so finish runs after the
                    // files are gone.
                    emitter.onNext("");
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                BaseGameActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                BaseGameActivity.this.finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Counts error reports from gameLog with id "-2"; nothing shown here reads it.
     */
    int gameErrorCount = 0;


    /**
     * 版本检查
     *
     * @param localVer  本地版本号
     * @param remoteVer 服务端版本号
     * @return true 需要更新
     */
    public static boolean versionCheck(String localVer, String remoteVer) {
        try {
            String[] localArr;
            String[] remoteArr;
            localArr = localVer.split("\\.");
            remoteArr = remoteVer.split("\\.");

            for (int i = 0; i < localArr.length; i++) {
                int localCode = Integer.parseInt(localArr[i]);
                int remoteCode = Integer.parseInt(remoteArr[i]);
                if (localCode != remoteCode) {
                    return (localCode - remoteCode < 0);
                }
            }
            // Reached only when every local part equals its remote part, so a longer remote means
            // the remote has extra trailing parts.
            return remoteArr.length > localArr.length;
        } catch (Exception e) {
            Logger.error(TAG, "[versionCheck]-->" + e.getMessage());
        }
        return false;
    }

    /**
     * Builds the network-error overlay only while netErrorView is null; removeNewErrorView clears
     * it so the overlay can be built again.
     */
    void addNetErrorView() {
        if (netErrorView == null) {
            netErrorView = View.inflate(this, R.layout.c3_layout_net_error, null);
            netErrorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            final ImageView rabbit = netErrorView.findViewById(R.id.rabbit);
            if (rabbit.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) rabbit.getDrawable()).start();
            }

            // Releases any earlier player before making a new one, so at most one SoundPlayer is
            // held.
            if (mSoundPoolHelper != null) {
                mSoundPoolHelper.releaseAndClear();
            }
            mSoundPoolHelper = new SoundPlayer();
            mSoundPoolHelper.play(this, "audio/c3_net_error.mp3");
            // Stops only the rabbit animation after 5000 ms; the overlay stays until it is removed
            // or the activity finishes.
            netErrorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rabbit.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) rabbit.getDrawable()).stop();
                    }
                }
            }, 5000);

            netErrorView.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseGameActivity.this.finish();
                }
            });

            netErrorView.findViewById(R.id.btnNetSetting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseGameActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            // The overlay is attached only when the parent is a FrameLayout. Otherwise it is built
            // but never shown, and because the field is no longer null, later calls do nothing.
            ViewParent viewParent = mFrameLayout.getParent();
            if (viewParent instanceof FrameLayout) {
                ((FrameLayout) viewParent).addView(netErrorView);
            }
        }
    }

    // 跳过view
    void addSkipView() {
        // Adds nothing while the app is in the background; a later call can add it once the app is
        // in the foreground again.
        if (FrameworkApplication.Companion.isForeground()) {
            if (mSkipView == null) {
                mSkipView = View.inflate(this, R.layout.cl_view_game_skip, null);
                mSkipView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mSkipView.findViewById(R.id.ivSkip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap goes through the static bridge method, not this activity's
                        // mCocosBridge instance.
                        GameMessageBridge.skipGame();
                    }
                });
                ViewParent viewParent = mFrameLayout.getParent();
                if (viewParent instanceof FrameLayout) {
                    ((FrameLayout) viewParent).addView(mSkipView);
                }
            }
        }
    }

    /**
     * 录音
     */
    // 录音的callback的id
    String mRecordMessageId;
    /**
     * Replaced by a new recorder on each userRecord(true) call.
     */
    com.czt.mp3recorder.MP3Recorder mMP3Recorder;
    // 是否录音
    boolean mUserRecord;
    PauseOrReplayDialog mPauseDialog;

    /**
     * Offline lessons finish at once. Online lessons delete the downloaded game files first and
     * finish from the deletion observer; if starting that deletion throws, the activity finishes
     * here instead.
     */
    @Override
    public void endApplication() {
        if (mIsOffline) {
            finish();
        } else {
            try {
                deleteCurrentGameRes();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void errorRecording(Exception e) {
        // Replies only while a recording is active, the game has not ended and a request id
        // exists.
        if (mUserRecord && !cocosEnd) {
            if (mRecordMessageId == null) {
                return;
            }
            // Sends -1 through the shared bean, keeping whatever index and data it already holds.
            String errorJson = mGameRecordResponse.setCode(RECORD_ERROR).toJSONString();
            mCocosBridge.getGameResourceCallBack(mRecordMessageId, errorJson);
        }

    }

    /**
     * 统计游戏行为
     *
     * @param message
     * @param messageId
     */
    public void gameAnchor(final String message, String messageId) {
        try {
            JSONObject jb = new JSONObject(message);
            String eventName = jb.getString("event");
            if ("lesson_v3_comp_button_click".equals(eventName)) {
                String buttonName = jb.getJSONObject("data").getString("button_name");
                // The exit button marks the game as ended before the click is reported, so
                // recording replies stop from then on.
                if (COCOS_EXIT.equals(buttonName)) {
                    cocosEnd = true;
                }
                AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponent.getId(), buttonName, 0);
            } else if ("lesson_v3_game_load".equals(eventName)) {
                loadTime = System.currentTimeMillis();
                AppAnchors.course3GameLoad(mCourseId, mLessonId, mComponent.getId());
            } else if ("lesson_v3_game_loaded".equals(eventName)) {
                // Falls back to the time since the load event; for example, a load at 10000 ms and
                // loaded at 12500 ms gives 2500, unless data.du is sent.
                long du = System.currentTimeMillis() - loadTime;
                if (jb.has("data")) {
                    du = jb.getJSONObject("data").getLong("du");
                }
                AppAnchors.course3GameLoaded(mCourseId, mLessonId, mComponent.getId(), du);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 错误log
     *
     * @param message
     * @param messageId
     */
    public void gameLog(final String message, String messageId) {
        // Only id "-2" counts; the message text is not read.
        if (SE_ERROR_ID.equals(messageId)) {
            GameResourceManager.addErrorCount(this);
            gameErrorCount++;
        }
    }

    /**
     * Index 3 gives the key "3"; stopRecording uses this key to label the score request.
     */
    String getAudioKey(int index) {
        return index + "";
    }

    /**
     * Does nothing here; the score observer calls it only for scores above zero.
     */
    void cacheRecordAnswer(ScoreResult scoreResult) {

    }

    /**
     * 具体的游戏消息接口字段返回
     *
     * @param message
     * @param messageId
     */
    public void customMessage(final String message, String messageId) {

    }

    /**
     * 游戏结束
     *
     * @param message
     * @param messageId
     */
    public void gameEnd(final String message, String messageId) {

    }

    public long getLessonId() {
        return mLessonId;
    }

    public void updateResource(final String message, String messageId) {
    }

    /**
     * 回退键处理
     *
     * @param messageId
     */
    public void onBackPressed(final String messageId) {
        // 课程完成或组件完成时不弹窗
        if (mLesson3VM.isLessonCompleted(true) || mLesson3VM.isComponentComplete(mComponent.getId())) {
            endApplication();
            return;
        }
        if (mPauseDialog == null) {
            // The dialog is reused, but its listener is reset on every call so that each answer
            // goes to the newest messageId.
            mPauseDialog = PauseOrReplayDialog.Companion.getPauseDialog();
        }
        mPauseDialog.setOnClickListener(new PauseOrReplayDialog.OnClickListener() {
            @Override
            public void onContinueClick() {
                // Tells the game to carry on; onRefreshOrQuitClick sends the opposite flags.
                String jb = "{\"quit\":false,\"continue\":true}";
                mCocosBridge.getGameResourceCallBack(messageId, jb);
            }

            @Override
            public void onRefreshOrQuitClick() {
                String jb = "{\"quit\":true,\"continue\":false}";
                mCocosBridge.getGameResourceCallBack(messageId, jb);
            }
        });
        // Avoids showing the fragment twice while it is already visible.
        if (mPauseDialog.getDialog() == null || !mPauseDialog.getDialog().isShowing()) {
            mPauseDialog.show(getSupportFragmentManager(), TAG);
        }
        // Logged every time the pause path runs, even when the dialog was already showing.
        AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponent.getId(), "返回", 0);
    }

    // 录音器的时长参数
    private static final long DURATION = 2000L;

    /**
     * 开始测试录音评测
     *
     * @param message
     * @param messageId
     */
    public void startRecord(final String message, final String messageId) {
        // Ignored once the game has ended, so no permission prompt or recorder is made.
        if (cocosEnd) {
            return;
        }
        Hashtable<String, Integer> permission = new Hashtable<>();
        permission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.bw_permisson_write);
        permission.put(Manifest.permission.RECORD_AUDIO, R.string.bw_permisson_audio);
        RequestPermissionUtil.requestPermission(this, permission, new PermissonCallBack() {
            @Override
            public void requestPermissionCallBack(Hashtable<String, Integer> data) {
                try {
                    // Sets mUserRecord and creates a new recorder before the JSON is parsed, so a
                    // bad message still leaves recording switched on.
                    userRecord(true);
                    mRecordMessageId = messageId;
                    JSONObject jsonObject = new JSONObject(message);
                    // A message with no "index" throws here; the exception is only printed and the
                    // game gets no reply.
                    int index = jsonObject.getInt(RECORD_INDEX);
                    mGameRecordResponse.setIndex(index);
                    // The file is named midterm_<current millis>.mp3 in the temp directory from
                    // GameResourcePath.
                    mMP3Recorder.start(GameResourcePath.TEMP_FILE_PATH.getPath(), ("midterm" + "_" + System.currentTimeMillis()) + ".mp3");
                } catch (Exception e) {
                    e.printStackTrace();
                    // 录音错误: 暂时不处理错误
                }
            }
        });
    }

    @Override
    public void startRecording() {
        if (mUserRecord && cocosEnd) {
        }
    }

    /**
     * 停止测试录音评测
     *
     * @param message
     * @param messageId
     */
    public void stopRecord(final String message, String messageId) {
        // Stops only an active recording while the game runs; the result arrives later through
        // stopRecording.
        if (!mUserRecord || cocosEnd) {
            return;
        }
        mMP3Recorder.stop();
    }

    /**
     * 录音结束
     *
     * @param mAudioFile
     */
    @Override
    public void stopRecording(File mAudioFile) {
        // Stores the file path in a new data object, asks for a score keyed by the index, then
        // replies code 0 at once; the score is sent in a second reply from the observer in
        // onCreate.
        if (mUserRecord && !cocosEnd) {
            GameResponseJSBBean.DataJSBBean data = new GameResponseJSBBean.DataJSBBean();
            data.setVoice(mAudioFile.getAbsolutePath());
            mGameRecordResponse.setData(data);

            String key = getAudioKey(mGameRecordResponse.getIndex());
            mLesson3VM.getMidtermRecordScore(mAudioFile, key, mIsOffline);

            if (mRecordMessageId != null) {
                String successJson = mGameRecordResponse.setCode(RECORD_STOP).toJSONString();
                mCocosBridge.getGameResourceCallBack(mRecordMessageId, successJson);
            }
        }
    }

    public void upgradeApp(final String message, String messageId) {
    }

    public void userRecord(boolean record) {
        // true builds a recorder that uses the app's main handler and the 2000 ms duration; false
        // releases the current one.
        mUserRecord = record;
        if (record) {
            mMP3Recorder = new com.czt.mp3recorder.MP3Recorder(FrameworkApplication.Companion.getMainHandler(), DURATION);
            mMP3Recorder.setRecordListener(this);
        } else {
            mMP3Recorder.release();
        }
    }

    public static boolean gameTypeCheck(int gameType) {
        // True only for game types 1 through 6; 0, negative values and 7 or more give false.
        return gameType == 1 || gameType == 2
                || gameType == 4 || gameType == 3
                || gameType == 5 || gameType == 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.loadNativeLibs();
        LogManager instance = LogManager.getInstance();
        SensitiveFilter sensitiveFilter = SensitiveFilter.getInstance();
        sensitiveFilter.addKeywords(LogManager.getSensitiveKeys());
        instance.setRedactor(sensitiveFilter);
        instance.init(this, "gallelia_log");
        // =============== cocos start ===================================
        mCocosBridge = new GameMessageBridge(this);
        GameResourcePath.init(this);
        // =====================cocos end ===============================
        // 录音评分
        mLesson3VM = ViewModelProviders.of(BaseGameActivity.this).get(Lesson3ViewModel.class);
        mLesson3VM.getMRecordScore().observe(this, new Observer<ScoreResult>() {
            @Override
            public void onChanged(ScoreResult scoreResult) {
                // Drops scores that arrive after recording was switched off, after the game ended,
                // or when no request id exists.
                if (mUserRecord && !cocosEnd) {
                    if (mRecordMessageId == null) {
                        return;
                    }
                    // A score of 85 is cached and replied with 200; 0 is not cached but still gets
                    // 200; any negative score gets -1.
                    if (scoreResult.getScore() > 0) {
                        cacheRecordAnswer(scoreResult);
                    }
                    int code = scoreResult.getScore() < 0 ? RECORD_ERROR : RECORD_SCORE;
                    // Holds the data that stopRecording stored, so the reply carries both the
                    // voice path and the score.
                    GameResponseJSBBean.DataJSBBean data = mGameRecordResponse.getData();
                    data.setScore(scoreResult.getScore());
                    String score = mGameRecordResponse.setCode(code).setData(data).toJSONString();
                    mCocosBridge.getGameResourceCallBack(mRecordMessageId, score);
                    // Also reports whether the recorder stopped by itself.
                    AppAnchors.lessonBriefEval(mCourseId, mLessonId, "考试", scoreResult.getScore(), mMP3Recorder.isAutoStopped());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set first, so recorder callbacks during teardown are ignored.
        cocosEnd = true;
        LogManager.getInstance().flush();
        if (mUserRecord) {
            // Releases the recorder but leaves mUserRecord true.
            userRecord(false);
        }
        if (mGameResourceManager != null) {
            mGameResourceManager.release();
            mGameResourceManager = null;
        }
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.releaseAndClear();
            mSoundPoolHelper = null;
        }
        mPauseDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogManager.getInstance().flush();

        if (mUserRecord) {
            // Detaches the listener before cancelling, so the cancel delivers no recorder
            // callbacks; the game is then told -1 directly.
            mMP3Recorder.setRecordListener(null);
            mMP3Recorder.cancel();
            if (mRecordMessageId != null) {
                String errorJson = mGameRecordResponse.setCode(RECORD_ERROR).toJSONString();
                mCocosBridge.getGameResourceCallBack(mRecordMessageId, errorJson);
            }
        }
        // Tells broadcast receivers the game is no longer in front; onResume sends the same action
        // with true.
        Intent intent = new Intent();
        intent.setAction("cn.gallelia.protect.game");
        intent.putExtra("isStart", false);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.ImmersiveHelper.applyImmersive(this);
        // mUserRecord stays true across pause, so the listener is attached again on return.
        if (mUserRecord) {
            mMP3Recorder.setRecordListener(this);
        }
        Intent intent = new Intent();
        intent.setAction("cn.gallelia.protect.game");
        intent.putExtra("isStart", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the time since onStart or the last onStop; a start at 1000 ms and a stop at 61000
        // ms posts 60000.
        mLesson3VM.postUserStudyTime(mLessonId, System.currentTimeMillis() - mStartTime);
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores the immersive mode each time focus returns.
        ActivityHelper.ImmersiveHelper.applyImmersive(this);
    }

    /**
     * Clears the field only when the parent is a FrameLayout, so addNetErrorView can build a new
     * overlay.
     */
    void removeNewErrorView() {
        ViewParent viewParent = mFrameLayout.getParent();
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(netErrorView);
            netErrorView = null;
        }
    }

    /**
     * With no layer, the runnable runs at once. Otherwise both halves slide back to 0 over 300 ms,
     * covering the screen, and then the runnable runs; with a height of 1080 the top half moves
     * from -540 and the bottom from 540.
     */
    public void removeSwitchLayer(final Runnable runnable) {
        if (switchView == null) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        final View upLayer = switchView.findViewById(R.id.upLayer);
        final View downLayer = switchView.findViewById(R.id.downLayer);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(upLayer, "translationY", -mFrameLayout.getHeight() / 2f, 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(downLayer, "translationY", mFrameLayout.getHeight() / 2f, 0);
        AnimatorSet as = new AnimatorSet();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                upLayer.setVisibility(View.VISIBLE);
                downLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        as.setDuration(300);
        as.playTogether(a1, a2);
        as.start();
    }

    /**
     * Inflates the layer once and keeps it. After the delay, both halves slide apart by half the
     * height over 300 ms, are hidden, and then the runnable runs.
     */
    public void showSwitchLayer(long delay, final Runnable runnable) {
        if (switchView == null) {
            switchView = View.inflate(this, R.layout.c3_layout_game_loading, null);
            switchView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ViewParent viewParent = mFrameLayout.getParent();
            if (viewParent instanceof FrameLayout) {
                ((FrameLayout) viewParent).addView(switchView);
            }
        }
        final View upLayer = switchView.findViewById(R.id.upLayer);
        final View downLayer = switchView.findViewById(R.id.downLayer);
        // Uses integer division here, so a height of 1081 moves each half 540 px.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(upLayer, "translationY", 0, -mFrameLayout.getHeight() / 2);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(downLayer, "translationY", 0, mFrameLayout.getHeight() / 2);
        AnimatorSet as = new AnimatorSet();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                upLayer.setVisibility(View.INVISIBLE);
                downLayer.setVisibility(View.INVISIBLE);
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                upLayer.setVisibility(View.VISIBLE);
                downLayer.setVisibility(View.VISIBLE);
            }
        });
        as.setDuration(300);
        as.playTogether(a1, a2);
        as.setStartDelay(delay);
        as.start();
        // Marks the attached view with a string tag.
        switchView.setTag("switchLayer");
    }
}
