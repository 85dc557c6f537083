/*
 * Runs one repeat-after-me lesson component. It plays a reference video or teacher audio, can play
 * a one-time guide, records the child with MP3Recorder and sends the file for scoring. It then
 * shows the score and counts down to either moving on or recording again. Every step is a Message
 * on mHandler whose what is a STATE_* value, and the callback stores it in mCurrentStep before
 * dispatching. Player end events, recorder callbacks and the score LiveData observer post the next
 * state, so they chain the steps. onResume re-sends mCurrentStep, which starts the first step and
 * replays the current one after a pause, so each state handler must tolerate running again.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.FollowUpComponent
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.widget.RecordWaveView
import cn.gallelia.android.course3.viewmodel.AudioRecordScore
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.framework.view.CircleProgressView.AnimListener
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.utils.MemoryUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.log.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.czt.mp3recorder.MP3Recorder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import app.logging.Logger
import app.player.DataSourcePair
import app.player.listener.PlaybackListener

import kotlinx.android.synthetic.main.cl_ac_followup.*
import androidx.lifecycle.lifecycleScope
import cn.gallelia.framework.constants.StoragePaths
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.util.Hashtable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Receives AudioView play-state callbacks as PlaybackListener and recorder start, stop and error
 * callbacks as RecordListener. As AnimListener it learns when the record wave animation ends or is
 * cancelled, and as OnActionClickListener it gets the start and stop record buttons from
 * recordWaveView.
 */
class ChildrenLessonFollowUpActivity : BaseChildrenLessonActivity(), PlaybackListener,
        com.czt.mp3recorder.RecordListener, AnimListener, RecordWaveView.OnActionClickListener {

    /**
     * Last state dispatched by mHandler, also rewritten by onPause. onResume re-sends it after 500
     * ms. The recorder and animation callbacks ignore events unless it equals STATE_RECORDER. Its
     * initial value makes the first onResume start standard play.
     */
    private var mCurrentStep = STATE_STANDARD_PLAY

    /**
     * When true, standard play starts with the mouth video and the teacher button only replays
     * teacher audio. When false, standard play starts with teacher audio and the mouth button only
     * shows the video.
     */
    private val mVideoFirst: Boolean by lazy(VideoFirstProvider)
    /**
     * Bound to the main looper, so every state step runs on the UI thread. Many methods call
     * removeCallbacksAndMessages(null), which drops both queued states and the result countdown
     * runnable.
     */
    val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        mCurrentStep = msg.what
        when (mCurrentStep) {
            STATE_STANDARD_PLAY -> {
                interruptCurrentAction()
                if (mVideoFirst) {
                    startMouthVideo()
                } else {
                    startTeacherVoiceAudio()
                }
            }

            STATE_GUIDE -> {
                hideTopActionBar()
                startRecordLead()
            }

            STATE_RECORDER -> {
                val rabbit = findViewById<ImageView>(R.id.rabbit)
                // The hide animation starts only while the rabbit sits at zero translation, so
                // re-entering this state does not animate a rabbit that has already moved.
                if (rabbit.translationX == 0f) {
                    C3Animator.rabbitHide(rabbit).start()
                }
                hideTopActionBar()
                doRecord()
            }

            STATE_GRADE -> startGrade()
            // A result is shown only once both the score has arrived (hasResult) and playback of
            // the child's own recording has finished (mayResult). Whichever of those comes second
            // triggers display. For example, the score lands first and nothing shows; then
            // playback ends, STATE_MAY_RESULT is sent and the panel appears.
            STATE_RESULT, STATE_MAY_RESULT -> if (mayResult && hasResult) {
                showTopActionBar()
                showRecordingResult()
            }

            STATE_MOUTH -> {
                interruptCurrentAction()
                showVideo()
            }
            STATE_BABY_VOICE -> {
                interruptCurrentAction()
                startBabyVoiceAudio()
            }

            STATE_TEACHER_VOICE -> {
                interruptCurrentAction()
                teacherVoiceAudio()
            }

            STATE_MANUAL -> startRecordPlayback()

            else -> {
            }
        }
        true
    })
    /**
     * Start x/y and target x/y for the video scale-in, in pixels. The start centres a 450x320 dp
     * box horizontally on the mouth icon and vertically on 40 dp. The target centres the box in
     * cl_bg; at density 2 with cl_bg 1920 px wide, the box is 900 px and target x is (1920-900)/2
     * = 510. The lazy value is computed once and cached, so first use must come after layout.
     */
    private val mPoints: FloatArray by lazy {
        val context = FrameworkApplication.appContext
        val width = PhoneUtils.dip2px(context, 450f)
        val height = PhoneUtils.dip2px(context, 320f)
        //求初始坐标
        val mouthPos = IntArray(2)
        findViewById<View>(R.id.ivMouth).getLocationOnScreen(mouthPos)
        floatArrayOf((mouthPos[0] - width / 2).toFloat(), (PhoneUtils.dip2px(context, 40f) - height / 2).toFloat(), ((cl_bg.width - width) / 2).toFloat(), ((cl_bg.height - height) / 2).toFloat())
    }
    /**
     * Mirrors every listener added to the player so interruptCurrentAction can remove them all and
     * onResume can add them again. Copy-on-write lets listeners remove themselves while the set is
     * being iterated, and the set form keeps duplicates out.
     */
    private val mPlayerListeners = CopyOnWriteArraySet<Player.EventListener>()

    /**
     * Created in setUpView. onDestroy checks isInitialized because onCreate can finish before
     * setUpView runs.
     */
    lateinit var mAudioView: AudioView

    /**
     * True between onPause and onResume. While true, recorder and animation callbacks are ignored
     * and the guide does not advance to recording.
     */
    var isPause = false
    /**
     * Set by the permission result in doRecord. It gates recorder teardown in onPause and blocks
     * onResume from re-entering STATE_RECORDER before permission is granted.
     */
    var isPermitted = false

    var mFollowUpComponent: FollowUpComponent? = null

    var mMP3Recorder: MP3Recorder? = null
    var recordJob: Job? = null
    /**
     * Set by the score observer and cleared by startGrade so an older score is never shown for a
     * new recording.
     */
    var hasResult = false
    /**
     * Set when playback of the child's recording ends and cleared when that playback starts.
     */
    var mayResult = false
    /**
     * Set by onBackPressed and cleared by onContinueClick. While true, doRecord and the recorder
     * and animation callbacks do nothing.
     */
    private var isPauseDialogShow: Boolean = false
    /**
     * Taken from component progress and reported to onComponentExit as 1 or 0.
     */
    private var isReplay: Boolean = false
    private var mCurrentRecordFile: File? = null
    /**
     * Counts recording attempts. showRecordingResult raises the score to at least 60 from the
     * second attempt at record level 0, and onComponentProgressUpload reports 60 after more than
     * three attempts.
     */
    private var playCount = 0

    private var mSoundHelper: SoundPlayer? = null

    /**
     * Does nothing when the player is null. Otherwise it registers each listener both on the
     * player and in mPlayerListeners, so the two stay in step.
     */
    private fun addPlayerListener(vararg listener: Player.EventListener) {
        if (mAudioView.player == null) {
            return
        }
        listener.forEach {
            mAudioView.player.addListener(it)
            mPlayerListeners.add(it)
        }
    }

    /**
     * Removes every tracked listener from the player and empties the set, so no earlier step can
     * post its next state after this.
     */
    private fun clearPlayerListener() {
        if (mAudioView.player == null) {
            return
        }
        mPlayerListeners.forEach {
            mAudioView.player.removeListener(it)
        }
        mPlayerListeners.clear()
    }

    /**
     * Also re-enables the record button, which is kept unclickable while the video layout is
     * shown.
     */
    private fun closeVideo() {
        mAudioView.stopPlay()
        videoLayout.visibility = View.INVISIBLE
        recordWaveView.isClickable = true
    }

    /**
     * Hands interruptCurrentAction to convertShortId as its callback.
     */
    private fun convertId(shortId: String?): String {
        return convertShortId(shortId) {
            interruptCurrentAction()
        }
    }

    /**
     * Starts one recording attempt once WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are granted. The
     * recorder is created once and reused. Every attempt writes to the same audioDir file named
     * from the component id and the knowledge audio id, so a re-record overwrites the previous
     * file. If permission is refused, pending states are cleared and the component is finished
     * through doOnFinish.
     */
    private fun doRecord() {
        if (isPauseDialogShow) {
            return
        }
        // While isRecording() returns true, a second request is ignored and playCount is not bumped.
        if (mMP3Recorder?.isRecording() == true) {
            return
        }
        playCount++
        val hashTable = Hashtable<String, Int>()
        hashTable[Manifest.permission.WRITE_EXTERNAL_STORAGE] = R.string.fr_permisson_write
        hashTable[Manifest.permission.RECORD_AUDIO] = R.string.fr_permisson_audio
        RequestPermissionUtil.requestPermission(this, hashTable, {
            val recorder = mMP3Recorder ?: MP3Recorder(FrameworkApplication.getMainHandler()).also { mMP3Recorder = it }
            recorder.apply {
                setRecordListener(this@ChildrenLessonFollowUpActivity)
                start(StoragePaths.audioDir.path, "${mFollowUpComponent!!.id}_${mFollowUpComponent!!.knowledge?.audioInfo?.id}.mp3")
            }
            // This is the time limit: after getRecordTime() milliseconds, stop() is called if
            // isRecording() still returns true. stopRecording, errorRecording and onPause cancel this job.
            recordJob = lifecycleScope.launch {
                delay(getRecordTime().toLong())
                if (recorder.isRecording()) {
                    recorder.stop()
                }
            }
            isPermitted = true
        }, {
            isPermitted = false
            mHandler.removeCallbacksAndMessages(null)
            doOnFinish(mCourseId, mLessonId, mComponentId)
        })
    }

    /**
     * Returns an empty string when the stack has 8 frames or fewer. Otherwise it returns every
     * frame after the first six, one per line; with 10 frames that is frames 7 to 10. Used only in
     * log messages to show which path triggered a recorder or animation event.
     */
    private fun getCallStackTrace(): String {
        val stackTrace = Thread.currentThread().stackTrace
        return if (stackTrace.size > 8) {
            stackTrace
                    .drop(6)
                    .joinToString("\n")
        } else {
            ""
        }
    }

    /**
     * Reads ids from mLesson3 and parses the component JSON through the view model. An empty
     * component string shows a toast and finishes the activity, leaving mFollowUpComponent null,
     * which onCreate also checks.
     */
    private fun getExtra() {
        mCourseId = mLesson3.courseId
        mLessonId = mLesson3.id

        if (mLesson3Component.component.isNullOrEmpty()) {
            ToastUtil.showLongToast(this, "课程${mLesson3Component.id}配置有误")
            finish()
            return
        }
        mFollowUpComponent = mLesson3VM.parseComponent(mLesson3Component.component, FollowUpComponent::class.java)
        mComponentId = mLesson3Component.id
    }

    /**
     * Returns the record time limit in milliseconds, based on the video duration in seconds (1.0 s
     * when missing). Type 3 doubles it and clamps to 6000..26000; other types clamp to
     * 6000..13000. A 4.5 s video gives 9000 for type 3 and 6000 otherwise. A 15 s video of another
     * type gives 13000, and with no knowledge the result is 6000.
     */
    fun getRecordTime(): Double {
        // type 为 3 时录音时长加倍
        var recordTime = LESSON_RECORD_MIN_TIME
        var currAudio = LESSON_RECORD_MIN_TIME
        mFollowUpComponent?.let {
            val knowledge = it.knowledge
            knowledge?.let { knowledgeBean ->
                currAudio = (mFollowUpComponent?.knowledge?.videoInfo?.duration ?: 1.0) * 1000
                Logger.info("FollowUp", " 当前音频：$currAudio")
                if (knowledgeBean.type == 3) {
                    currAudio *= 2
                    recordTime = when {
                        currAudio < LESSON_RECORD_MIN_TIME -> LESSON_RECORD_MIN_TIME
                        currAudio >= LESSON_RECORD_SENTENCE_MAX_TIME -> LESSON_RECORD_SENTENCE_MAX_TIME
                        else -> currAudio
                    }
                    return recordTime
                }
            }
        }
        recordTime = when {
            currAudio < LESSON_RECORD_MIN_TIME -> LESSON_RECORD_MIN_TIME
            currAudio >= LESSON_RECORD_MAX_TIME -> LESSON_RECORD_MAX_TIME
            else -> currAudio
        }
        return recordTime
    }

    /**
     * Stops both ripples and hides the top bar with the teacher and child voice buttons while
     * guiding or recording.
     */
    private fun hideTopActionBar() {
        teacherRipple.stop()
        babyRipple.stop()
        topAction.visibility = View.INVISIBLE
    }

    /**
     * Clears queued states and the countdown, hides both countdown labels, drops all tracked
     * player listeners and stops playback. Listeners go first, so the media that was playing
     * cannot post its follow-up state afterwards.
     */
    private fun interruptCurrentAction() {
        mHandler.removeCallbacksAndMessages(null)
        refreshCount.visibility = View.INVISIBLE
        count.visibility = View.INVISIBLE
        clearPlayerListener()
        teacherRipple.stop()
        babyRipple.stop()
        mAudioView.stopPlay()
    }

    /**
     * Returns the stored count before incrementing it, so the first call ever returns 0 and later
     * calls return 1 or more. The key is one preference shared by every follow-up component.
     */
    private fun invokeFollowUpCount(): Int {
        val count = SPUtils.getInt(FrameworkApplication.appContext, CSESSION_FOLLOWUP, 0)
        SPUtils.putInt(FrameworkApplication.appContext, CSESSION_FOLLOWUP, count + 1)
        return count
    }

    /**
     * Plays a short effect through SoundPlayer, which was created with the button-sound preference
     * in setUpView.
     */
    fun playSound(audioName: String) {
        mSoundHelper?.play(application, audioName)
    }

    /**
     * Unregisters the given listeners from the player and the tracking set. Each end-of-playback
     * listener calls this on itself so it fires once.
     */
    private fun removePlayerListener(vararg listener: Player.EventListener) {
        if (mAudioView.player == null) {
            return
        }
        listener.forEach {
            mAudioView.player.removeListener(it)
            mPlayerListeners.remove(it)
        }
    }

    /**
     * Returns the screen to the ready-to-record layout and stops any recording in progress.
     */
    private fun resetMic() {
        scoreFlower.alpha = 0f
        recordWaveView.visibility = View.VISIBLE
        resultPanel.visibility = View.INVISIBLE
        recordWaveView.reset()
        mMP3Recorder?.stop()
    }

    /**
     * The score observer fires for each non-null score. It logs analytics, replaces the displayed
     * word with the recognised text when that text is non-empty, marks the result ready and posts
     * STATE_RESULT. The word image is then loaded at a 400 dp target size.
     */
    private fun setUpData() {
        mLesson3VM.mFollowUpScore.observe(this, Observer { result ->
            if (result != null) {
                AppAnchors.lessonBriefEval(mCourseId, mLessonId, "元素", result.score, mMP3Recorder?.isAutoStopped()
                        ?: true)
                if (result.text.isNotEmpty()) {
                    tv_english_name.text = result.text
                }
                hasResult = true
                mHandler.sendEmptyMessage(STATE_RESULT)
            }
        })
        mLesson3VM.mError.observe(this, Observer<Throwable> { throwable ->
            ToastUtil.showShortToast(this@ChildrenLessonFollowUpActivity, "错误：" + throwable?.message)
        })
        getComponentProgress(mLessonId)
        onComponentEnter(mComponentId)
        setUpEnglishText()
        val size = PhoneUtils.dip2px(this, 400f)
        Glide.with(this)
                .load(convertImg(mFollowUpComponent!!.knowledge?.imageUrl, size))
                .apply(RequestOptions()
                        .centerInside()
                )
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
                .into(iv_word_image)
    }

    /**
     * Shows the English text, and when the preference is on adds the Chinese text on a new line at
     * 70% size. onRefreshClick calls this again to restore the text that the score observer
     * replaced.
     */
    private fun setUpEnglishText() {
        if (mFollowUpComponent?.knowledge?.english != null) {
            val english = mFollowUpComponent!!.knowledge?.english
            val followupContent = SpannableStringBuilder(english)
            if (AppPreferences.isFollowupChinese()) {
                followupContent.append("\n")
                val start = followupContent.length
                followupContent.append(mFollowUpComponent!!.knowledge?.chinese)
                val end = followupContent.length
                val span = RelativeSizeSpan(0.7f)
                followupContent.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            tv_english_name.text = followupContent
        }
    }

    /**
     * Builds AudioView and registers a data source under key 2, the same number passed as the
     * first ResourceModel argument for lesson media. That source streams through OkHttp wrapped in
     * DecryptingDataSourceFactory.
     */
    private fun setUpView() {
        mAudioView = AudioView(this@ChildrenLessonFollowUpActivity, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        mAudioView.run {
            addSources(DataSourcePair(2, null, DefaultDataSourceFactory(applicationContext, MediaSourceProvider.bandwidthMeter, DecryptingDataSourceFactory(
                    OkHttpDataSourceFactory(HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()), MediaSourceProvider.getUserAgent(this@ChildrenLessonFollowUpActivity)),
                    mAudioView))))
        }
        mAudioView.onCreate()
        mAudioView.setKeyScheme("gallelia")
        mAudioView.setPlayStateListener(this@ChildrenLessonFollowUpActivity)
        recordWaveView.setRecordAnimListener(this@ChildrenLessonFollowUpActivity)
        val isSoundOpen = SPUtils.getBoolean(FrameworkApplication.appContext, "lesson_button_audio", true)
        mSoundHelper = SoundPlayer(1, isSoundOpen)
        recordWaveView.onActionClickListener = this

        val  audioInfo: FollowUpComponent.KnowledgeBean.AudioInfoBean? = (mFollowUpComponent?.knowledge?.childrenAudioInfo)
        audioInfo?.let {
            ivBabyVoice.visibility = View.VISIBLE
            tvBabyVoice.visibility = View.VISIBLE
            babyRipple.visibility = View.VISIBLE
        }
        // With available memory below 0.6 a plain colour is used instead of decoding the
        // full-screen background image.
        if (MemoryUtils.getAvailableMemory(this) < 0.6f) {
            cl_bg.setBackgroundColor(Color.parseColor("#A3CBFC"))
        } else {
            Glide.with(this)
                    .load(R.drawable.cl_ic_followup_bg)
                    .override(PhoneUtils.getScreenWidth(this), PhoneUtils.getScreenHeight(this))
                    .into(object : CustomTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            cl_bg.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
        //隐藏自带控制栏
        video.setControlViewVisibility(View.INVISIBLE)
        // In video-first mode the video frame starts fully shown, and the record button stays
        // disabled until closeVideo runs.
        if (mVideoFirst) {
            videoLayout.visibility = View.VISIBLE
            videoFrame.alpha = 1f
            videoFrame.scaleX = 1f
            videoFrame.scaleY = 1f
        }
        recordWaveView.isClickable = !mVideoFirst
    }

    /**
     * Shows the score flower and plays the score audio, then picks which buttons to show and which
     * countdown label to run. At record level 1 the "next" path is always chosen, and the
     * re-record button is hidden above 60. At other levels AudioRecordScore.isNeedReRecord decides
     * between the re-record countdown and the next countdown. At level 0 from the second attempt
     * the score is first raised to 60.
     */
    @SuppressLint("SetTextI18n")
    private fun showRecordingResult() {
        recordWaveView.cancelRecordAnim()
        recordWaveView.visibility = View.INVISIBLE
        resultPanel.visibility = View.VISIBLE
        val value = mLesson3VM.mFollowUpScore.value
        val audioRecordScore = AudioRecordScore()
        var score = value?.score ?: 0.0f
        val flowerAnim = C3Animator.scoreInAnim(scoreFlower)
        flowerAnim.start()
        scoreFlower.setImageResource(audioRecordScore.getScoreView(score))
        // This replaces whatever the player held, so the child's own recording stops when the
        // result appears.
        mAudioView.startPlayer(ResourceModel(audioRecordScore.getScoreAudio(score.toInt())))
        val recordLevel = AppPreferences.getRecordLevel()
        val countText: TextView
        val isModify: Boolean
        when (recordLevel) {
            1 -> {
                if (score.toInt() > 60) {
                    countText = count
                    isModify = false
                    //重录按钮隐藏
                    refresh.visibility = View.GONE
                    val params = next.layoutParams as LinearLayout.LayoutParams
                    params.marginStart = 0
                    next.layoutParams = params
                    next.visibility = View.VISIBLE
                    count.visibility = View.VISIBLE
                } else {
                    countText = count
                    isModify = false
                    refresh.visibility = View.VISIBLE
                    val dpWidth = DisplayUtils.dp2px(this, 30f)
                    val params = next.layoutParams as LinearLayout.LayoutParams
                    params.marginStart = dpWidth
                    next.layoutParams = params
                    next.visibility = View.VISIBLE
                    count.visibility = View.VISIBLE
                    refreshCount.visibility = View.INVISIBLE
                }
            }

            else -> {
                if (recordLevel == 0 && playCount >= 2) {
                    score = maxOf(60f, score)
                }
                val scoreLowIsModify = audioRecordScore.isNeedReRecord(score.toInt())
                if (scoreLowIsModify) {
                    next.visibility = View.GONE
                    count.visibility = View.GONE
                    refreshCount.visibility = View.VISIBLE

                } else {
                    next.visibility = View.VISIBLE
                    count.visibility = View.VISIBLE
                    refreshCount.visibility = View.INVISIBLE
                }
                countText = if (scoreLowIsModify) {
                    refreshCount
                } else {
                    count
                }
                isModify = scoreLowIsModify
            }
        }

        // The countdown runs once immediately and then once per second. The labels read 05s, 04s
        // and so on down to 00s, and at 00s onRefreshClick or onNextClick is called, about five
        // seconds after display. The single leading zero assumes the count starts below 10.
        var count = 6

        // Clears any earlier countdown or queued state so only one countdown runs.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.post(object : Runnable {
            override fun run() {
                if (isDestroyed) {
                    return
                }
                count--
                countText.text = "0${count}s"
                if (count <= 0) {
                    mHandler.removeCallbacksAndMessages(null)
                    if (isModify) {
                        onRefreshClick(refresh)
                    } else {
                        onNextClick(next)
                    }

                } else {
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.postDelayed(this, 1000)
                }
            }
        })
    }

    private fun showTopActionBar() {
        topAction.visibility = View.VISIBLE
    }

    /**
     * Manual mouth video when not in video-first mode. The scale-in animation runs only if the
     * video is not already visible, and when the video ends it closes without moving to another
     * state.
     */
    private fun showVideo() {
        scoreFlower.alpha = 0f
        if (videoLayout.visibility != View.VISIBLE) {
            videoLayout.visibility = View.VISIBLE
            recordWaveView.isClickable = false
            C3Animator.videoScaleIn(videoFrame, mPoints[0], mPoints[1], mPoints[2], mPoints[3])
        }
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    closeVideo()
                    removePlayerListener(this)
                }
            }
        })
        val shortId = mFollowUpComponent!!.knowledge.videoInfo?.shortId
        video.setControlViewVisibility(View.INVISIBLE)
        mAudioView.startPlayer(ResourceModel(2, convertId(shortId), "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
    }

    /**
     * Taps are ignored while the child-voice ripple is running. The ripple stops and the listener
     * removes itself when the audio ends.
     */
    private fun startBabyVoiceAudio() {
        scoreFlower.alpha = 0f
        if (babyRipple.isRunning) {
            return
        }
        babyRipple.start()
        mHandler.removeCallbacksAndMessages(null)
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    babyRipple.stop()
                    removePlayerListener(this)
                }
            }
        })
        mAudioView.startPlayer(ResourceModel(2, convertId(mFollowUpComponent!!.knowledge.childrenAudioInfo?.shortId), "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
    }

    /**
     * Does nothing without a recorded file. Otherwise it clears hasResult and asks the view model
     * to score the file. The score comes back through the mFollowUpScore observer set up in
     * setUpData.
     */
    private fun startGrade() {
        mCurrentRecordFile ?: return
        hasResult = false
        mLesson3VM.getFollowUpScore(
                this,
                mCurrentRecordFile!!,
                mComponentId,
                mFollowUpComponent?.knowledge?.type ?: 1,
                mFollowUpComponent?.knowledge?.chinese ?: "",
                isOffline
        )
    }

    /**
     * Video-first standard play. When the video ends, the video closes and
     * RecordUtil.beforeRecording is run, whose callback posts STATE_GUIDE.
     */
    private fun startMouthVideo() {
        resetMic()
        if (videoLayout.visibility != View.VISIBLE) {
            videoLayout.visibility = View.VISIBLE
            recordWaveView.isClickable = false
            C3Animator.videoScaleIn(videoFrame, mPoints[0], mPoints[1], mPoints[2], mPoints[3])
        }
        mHandler.removeCallbacksAndMessages(null)
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    closeVideo()
                    removePlayerListener(this)
                    com.czt.mp3recorder.util.RecordUtil.beforeRecording(FrameworkApplication.appContext, Runnable {
                        mHandler.sendEmptyMessage(STATE_GUIDE)
                    })
                }
            }
        })
        mAudioView.startPlayer(ResourceModel(2, convertId(mFollowUpComponent!!.knowledge.videoInfo?.shortId), "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
    }

    /**
     * The guide audio and rabbit appear only when the shared follow-up counter was 0; otherwise
     * recording starts directly. If the guide ends while paused, the move to recording is skipped.
     * When onResume re-sends STATE_GUIDE, the counter is now 1 or more, so recording starts
     * without the guide.
     */
    private fun startRecordLead() {
        iv_word_image.visibility = View.VISIBLE
        if (invokeFollowUpCount() <= 0) {
            addPlayerListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playWhenReady && playbackState == Player.STATE_ENDED) {
                        removePlayerListener(this)
                        val rabbit = findViewById<ImageView>(R.id.rabbit)
                        C3Animator.rabbitHide(rabbit).start()
                        if (isPause) {
                            return
                        }
                        mHandler.sendEmptyMessage(STATE_RECORDER)
                    }
                }
            })
            mAudioView.startPlayer(ResourceModel(3, "asset:///audio/cl_followup_guide.mp3"))
            val rabbit = findViewById<ImageView>(R.id.rabbit)
            C3Animator.rabbitAppear(rabbit).start()
        } else {
            if (!isPause) {
                mHandler.sendEmptyMessage(STATE_RECORDER)
            }
        }
    }

    /**
     * Plays back the child's recording while grading starts in parallel. With no file the mic is
     * reset instead. If the player's first resource is already this file, nothing happens, so
     * re-sending STATE_MANUAL does not restart playback or grade again.
     */
    private fun startRecordPlayback() {
        recordWaveView.playbackAnim(getRecordTime())
        var filePath = mCurrentRecordFile?.absolutePath
        filePath ?: run {
            resetMic()
            return
        }
        if (mAudioView.resourceList.isNotEmpty() && mAudioView.getResourceList()[0]?.resourceUri == filePath) {
            return
        }
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    removePlayerListener(this)
                    mayResult = true
                    mHandler.sendEmptyMessage(STATE_MAY_RESULT)
                }
            }
        })
        mAudioView.startPlayer(ResourceModel(3, filePath, "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
        mayResult = false
        mHandler.sendEmptyMessage(STATE_GRADE)

    }

    /**
     * Standard play when not video-first. When the audio ends, the ripple stops and the flow moves
     * to STATE_GUIDE. Taps are ignored while the teacher ripple is running.
     */
    private fun startTeacherVoiceAudio() {
        if (teacherRipple.isRunning) {
            return
        }
        teacherRipple.start()
        resetMic()
        mHandler.removeCallbacksAndMessages(null)
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    teacherRipple.stop()
                    if (!mVideoFirst) {
                        mHandler.sendEmptyMessage(STATE_GUIDE)
                    }
                    removePlayerListener(this)
                }
            }
        })
        mAudioView.startPlayer(ResourceModel(2, convertId(mFollowUpComponent!!.knowledge.audioInfo?.shortId), "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
    }

    fun stopSound() {
        mSoundHelper?.stop()
    }

    /**
     * Replays the teacher audio from the top bar without advancing the flow.
     */
    private fun teacherVoiceAudio() {
        scoreFlower.alpha = 0f
        if (teacherRipple.isRunning) {
            return
        }
        teacherRipple.start()
        mHandler.removeCallbacksAndMessages(null)
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    teacherRipple.stop()
                    removePlayerListener(this)
                }
            }
        })
        mAudioView.startPlayer(ResourceModel(2, convertId(mFollowUpComponent!!.knowledge.audioInfo?.shortId), "", "", "",
                mLessonId.toString(), mCourseId.toString()).apply { setEncryptVersion("v3") })
    }

    override fun animCancel() {
        if (isPause) {
            return
        }
        if (isPauseDialogShow) {
            return
        }
        // Acts only during the record step, and not while paused or while isPauseDialogShow is
        // true. animEnd follows the same rule, and both call stop() and play the end tip.
        if (mCurrentStep != STATE_RECORDER) {
            return
        }
        // The stack trace in the log shows which path cancelled the animation.
        Logger.error(TAG, "动画取消\n" + getCallStackTrace())
        mMP3Recorder?.stop()
        playSound(AUDIO_RECORD_TIPS_END)
    }

    override fun animEnd() {
        if (isPause) {
            return
        }
        if (isPauseDialogShow) {
            return
        }
        if (mCurrentStep != STATE_RECORDER) {
            return
        }
        Logger.error(TAG, "动画结束\n" + getCallStackTrace())
        mMP3Recorder?.stop()
        playSound(AUDIO_RECORD_TIPS_END)
    }

    override fun animStart() {}

    /**
     * Goes through mHandler so that mCurrentStep records the voice step like any other.
     */
    fun onBabyVoiceClick(view: View) {
        mHandler.sendEmptyMessage(STATE_BABY_VOICE)
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * While the dialog flag is set, recording and recorder callbacks are ignored. If the child was
     * recording, the mic is reset and the attempt is dropped.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        isPauseDialogShow = true
        if (mCurrentStep == STATE_RECORDER) {
            resetMic()
        }
    }

    fun onCloseVideoClick(view: View) {
        closeVideo()
    }

    /**
     * isReplay is true only when the progress map has this component and marks it complete.
     */
    override fun onComponentProgressUpdate(componentProgress: ComponentProgress) {
        super.onComponentProgressUpdate(componentProgress)
        isReplay = if (mLesson3VM.mComponentProgress?.componentMap?.containsKey(mComponentId) == true) {
            mLesson3VM.mComponentProgress?.componentMap!![mComponentId]?.isComplete!!
        } else {
            false
        }
        showElementsWindow(componentProgress, mComponentId)
    }

    /**
     * After more than three attempts the reported score is 60; with 4 attempts and a score of 35,
     * the dialog gets 60. The result dialog is shown only when isComponentEndian holds, and
     * otherwise the next component is opened through nextClick.
     */
    override fun onComponentProgressUpload(uploadResult: UploadResult) {
        super.onComponentProgressUpload(uploadResult)
        var score = mLesson3VM.mFollowUpScore.value?.score
        if (playCount > 3) {
            score = 60f
        }
        val lastComponent = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex)
        val getReward = mLesson3VM.isGetReward(true)
        val componentType = mLesson3VM.getComponentType(mLesson3, mModelIndex, mComponentIndex)
        if (mLesson3VM.isComponentEndian(mLesson3, mLesson3Component.id)) {
            showResultDialog(uploadResult, lastComponent,
                        getReward, mComponentId, mCourseId, mLessonId,
                        ResultDialogClickListener(), score?.toInt() ?: 0,
                        componentType)
        }

        else {
            nextClick()
        }
    }

    /**
     * Resuming from the back dialog during the record step goes to STATE_MANUAL. That step plays
     * back an existing recording or resets the mic when there is none.
     */
    override fun onContinueClick() {
        super.onContinueClick()
        isPauseDialogShow = false
        if (mCurrentStep == STATE_RECORDER) {
            mHandler.sendEmptyMessage(STATE_MANUAL)
        }
    }

    /**
     * getExtra must run before any view setup because setUpView and setUpData read
     * mFollowUpComponent. No state is sent here, because the first step starts from onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveHelper.applyImmersive(this)

        getExtra()
        if (mFollowUpComponent == null) {
            ToastUtil.showShortToast(this, "数据错误")
            finish()
            return
        }
        showContent()
        setUpView()
        setUpData()

    }

    /**
     * Stops queued states and the countdown, releases sound, player and recorder, then reports the
     * exit with the replay flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mSoundHelper?.release()
        if (::mAudioView.isInitialized) {
            mAudioView.onDestroy()
            mAudioView.setPlayStateListener(null)
        }
        mMP3Recorder?.release()
        onComponentExit(mComponentId, if (isReplay) 1 else 0)
    }

    /**
     * In video-first mode the mouth button restarts the whole standard-play sequence; otherwise it
     * only shows the video.
     */
    fun onMouthClick(view: View) {
        mHandler.sendEmptyMessage(if (mVideoFirst) STATE_STANDARD_PLAY else STATE_MOUTH)
    }

    /**
     * Cancels the countdown and any queued state before finishing the component.
     */
    fun onNextClick(view: View) {
        mHandler.removeCallbacksAndMessages(null)
        doOnFinish(mCourseId, mLessonId, mComponentId)
    }

    /**
     * If a score is already present during grading, or the result is on screen, both result flags
     * are set so the STATE_RESULT replayed by onResume shows the result at once. Once permission
     * was granted, the recording is cancelled and the record timer stops, so pausing mid-recording
     * discards that attempt.
     */
    override fun onPause() {
        super.onPause()
        Logger.error("FollowUp", "onPause() be invoke!, step is $mCurrentStep")
        if (mCurrentStep == STATE_GRADE && mLesson3VM.mFollowUpScore.value != null) {
            mCurrentStep = STATE_RESULT
            mayResult = true
            hasResult = true
        } else if (mCurrentStep == STATE_RESULT) {
            mCurrentStep = STATE_RESULT
            mayResult = true
            hasResult = true
        }
        mAudioView.onPause()
        // Recorder teardown and cancelling recordJob only happen once permission was granted.
        // Cancelling the job keeps the timed stop() call from firing while paused.
        if (isPermitted) {
            mMP3Recorder?.setRecordListener(null)
            mMP3Recorder?.cancel()
            recordWaveView.cancelRecordAnim()
            recordJob?.cancel()
        }
        isPause = true
    }

    /**
     * Only the record timer is cancelled, and the step stays STATE_RECORDER.
     */
    override fun errorRecording(e: Exception?) {
        Logger.error(TAG, "录音出错", e)
        recordJob?.cancel()
    }

    /**
     * The toast is shown through runOnUiThread.
     */
    override fun errorPlayer(exception: ExoPlaybackException?) {
        runOnUiThread {
            ToastUtil.showShortToast(this@ChildrenLessonFollowUpActivity, "当前${mCurrentStep}播放出错")
            exception?.let {
                Logger.error(TAG, "errorPlayer", exception)
            }
        }
    }

    /**
     * Used both by the re-record button and by the countdown when a re-record is needed. It
     * restores the original text, resets the mic and replays standard play before recording again.
     */
    fun onRefreshClick(view: View) {
        mHandler.removeCallbacksAndMessages(null)
        setUpEnglishText()
        resetMic()
        mHandler.sendEmptyMessage(STATE_STANDARD_PLAY)
    }

    /**
     * Re-adds tracked listeners, resumes the player and re-attaches the recorder listener.
     * mCurrentStep is then re-sent after 500 ms. Grading is skipped because the score observer
     * advances it, and recording is skipped until permission is granted.
     */
    override fun onResume() {
        super.onResume()
        mPlayerListeners.forEach { listener ->
            addPlayerListener(listener)
        }
        mAudioView.setShouldAutoPlay(true)
        mAudioView.onResume(video)
        mAudioView.player.setAudioAttributes(AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).build(), true)
        mMP3Recorder?.setRecordListener(this)
        isPause = false
        Logger.error("FollowUp", "onResume() be invoke!, send empty message, step is $mCurrentStep")
        if (mCurrentStep == STATE_GRADE) {
            return
        }
        if (mCurrentStep == STATE_RECORDER && !isPermitted) {
            return
        }
        mHandler.sendEmptyMessageDelayed(mCurrentStep, 500)
    }

    /**
     * The player is tied to the video view from onStart.
     */
    override fun onStart() {
        super.onStart()
        mAudioView.onStart(video)
    }

    /**
     * The record button interrupts any playback and goes straight to recording.
     */
    override fun onStartRecordClick() {
        interruptCurrentAction()
        mHandler.sendEmptyMessage(STATE_RECORDER)
    }

    override fun onStop() {
        super.onStop()
        mAudioView.onStop()
    }

    /**
     * This only cancels the wave animation; the recorder itself is stopped in animCancel, animEnd
     * or by the record-time job.
     */
    override fun onStopRecordClick() {
        recordWaveView.cancelRecordAnim()
    }

    fun onTeachVoiceClick(view: View) {
        mHandler.sendEmptyMessage(if (mVideoFirst) STATE_TEACHER_VOICE else STATE_STANDARD_PLAY)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveHelper.applyImmersive(this)
    }

    override fun skippingToQueueItem(position: Int) {}

    override fun startPlaying(sourcePosition: Int, resource: ResourceModel?) {}

    /**
     * Logging only; the step has already been set by doRecord.
     */
    override fun startRecording() {
        Logger.error(TAG, "[$mCourseId|$mLessonId] 开始录音 - ${mFollowUpComponent?.knowledge?.english}\n${getCallStackTrace()}")
    }

    /**
     * The record timer is always cancelled first. The file is kept and the flow moves to
     * STATE_MANUAL only during the record step and only when not paused and no back dialog is
     * showing. A stop caused by onPause therefore does not advance.
     */
    override fun stopRecording(file: File?) {
        Logger.error(TAG, "停止录音\n" + getCallStackTrace())
        recordJob?.cancel()
        if (isPause) {
            return
        }
        if (isPauseDialogShow) {
            return
        }
        if (mCurrentStep != STATE_RECORDER) {
            return
        }
        mCurrentRecordFile = file
        mHandler.sendEmptyMessage(STATE_MANUAL)
    }

    /**
     * No-op; the step flow reacts to playback ending through the Player.EventListener instances
     * instead.
     */
    override fun endPlayer() {

    }

    override fun getLayout(): Int {
        return R.layout.cl_ac_followup
    }

    override fun pausePlayer() {

    }

    override fun replay() {

    }

    /**
     * STATE_* values are Message.what codes for mHandler, and STATE_RESULT and STATE_MAY_RESULT
     * share one handler branch. Record times are in milliseconds.
     */
    companion object {
        private const val TAG = "FollowUp"
        const val CSESSION_FOLLOWUP = "CSESSION_FOLLOWUP"

        const val AUDIO_RECORD_TIPS_START = "mp3/record_tips_start.mp3"
        const val AUDIO_RECORD_TIPS_END = "mp3/record_tips_end.mp3"

        const val LESSON_RECORD_MIN_TIME = 6 * 1000.0
        const val LESSON_RECORD_MAX_TIME = 13 * 1000.0
        const val LESSON_RECORD_SENTENCE_MAX_TIME = 26 * 1000.0

        const val STATE_STANDARD_PLAY = 1
        const val STATE_GUIDE = 3
        const val STATE_RECORDER = 4
        const val STATE_MANUAL = 5
        const val STATE_GRADE = 6
        const val STATE_RESULT = 7
        const val STATE_MOUTH = 8
        const val STATE_BABY_VOICE = 9
        const val STATE_TEACHER_VOICE = 10
        const val STATE_MAY_RESULT = 11

        /**
         * Passes the lesson and component objects directly, with fromType 1.
         */
        fun enter(context: Context, lesson3: Lesson3, lesson3Component: Lesson3Component) {
            val intent = Intent()
            intent.setClass(context, ChildrenLessonFollowUpActivity::class.java)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("Lesson3Component", lesson3Component)
            context.startActivity(intent.putExtra("fromType", 1))
        }

        /**
         * Passes the lesson with module and component indices instead of the component, with
         * fromType 2.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent()
            intent.setClass(context, ChildrenLessonFollowUpActivity::class.java)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("modelIndex", modelIndex)
            intent.putExtra("componentIndex", componentIndex)
            context.startActivity(intent.putExtra("fromType", 2))
        }
    }
}
