/*
 * Runs one spoken follow-up question over the lesson video: it plays an optional question audio,
 * records the child with a recorder owned by AdvRecordVM, plays the recording back, has
 * Lesson3ViewModel score it, then shows the score and returns to ChildrenLessonAdvVideoActivity or
 * offers a retry. Control moves as a chain of callbacks. The recorder reports start and stop
 * through RecordListener, and the wave view's countdown ends recording through AnimListener. Each
 * audio step waits for Player.STATE_ENDED on a one-shot listener tracked in mPlayerListeners, and
 * the score arrives through observed LiveData. Question audio, assist audio, mouth video, playback
 * and score tips all go through the one mAudioView, and several steps cast the host activity to
 * ChildrenLessonAdvVideoActivity without checking.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.android.course3.ui.widget.RecordWaveView
import cn.gallelia.android.course3.viewmodel.AdvRecordVM
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.framework.view.CircleProgressView
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.DisplayUtils
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.player.video.VideoView
import app.player.DataSourcePair
import app.resources.StringIds
import com.bumptech.glide.Glide
import com.czt.mp3recorder.RecordListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.File
import java.util.Hashtable
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.android.synthetic.main.c3_fg_adv_racord.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 儿童系统视频播放界面跟读答题页面
 */
class CLAdvRecordFragment : Fragment(), RecordListener, CircleProgressView.AnimListener,
        Observer<ScoreResult>, View.OnClickListener, RecordWaveView.OnActionClickListener {

    /**
     * Set true once the record permissions are granted and false on denial; onPause and onResume
     * only cancel or restart recording when this is true.
     */
    private var isPermitted = false
    /**
     * Cached start and end coordinates for the mouth video animation, as startX, startY, endX,
     * endY; filled on the first showMouthVideo and reused after that.
     */
    private var mPoints: FloatArray? = null
    /**
     * True between the recorder's startRecording and stopRecording callbacks, so onResume can tell
     * that a recording was cut off by a pause.
     */
    private var mRecordingState = false
    /**
     * Job running the wave view's record animation; kept so stopRecording, errorRecording and
     * onPause can cancel it.
     */
    private var recordJob: Job? = null
    /**
     * 音频播放器
     */
    private val mAudioView by lazy {
        // Built on first use and reads view!!, so it must first be touched only while the
        // fragment's view exists, as in onStart and later.
        AudioView(
                activity,
                HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns())
        ).apply {
            addSources(
                    DataSourcePair(
                            2, null,
                            DefaultDataSourceFactory(
                                    FrameworkApplication.appContext!!, MediaSourceProvider.bandwidthMeter,
                                    DecryptingDataSourceFactory(
                                            OkHttpDataSourceFactory(
                                                    HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()),
                                                    MediaSourceProvider.getUserAgent(
                                                            activity
                                                    )
                                            )
                                    )
                            )
                    )
            )
            setKeyScheme("gallelia")
            setShouldAutoPlay(true)
            setExoPlayerView(view!!.findViewById(R.id.video))
        }
    }
    /**
     * viewModel
     */
    private val mRecordVM by lazy {
        // Scoped to this fragment; it is also added as a lifecycle observer in onViewCreated.
        ViewModelProvider(this)[AdvRecordVM::class.java]
    }

    private val mLesson3VM by lazy {
        // The score observer is attached when this lazy value is first read, which happens in
        // doScore just before the score request is sent, so the result LiveData is already
        // observed when the answer arrives.
        ViewModelProvider(this)[Lesson3ViewModel::class.java].apply {
            mRecordScore.observe(this@CLAdvRecordFragment, this@CLAdvRecordFragment)
        }
    }

    private val mFollowUpModel by lazy {
        // Parsed from the "data" argument set by newRecordFragment; a missing argument is passed
        // on as an empty string.
        mRecordVM.parseFollowUpModel(arguments?.getString("data") ?: "")
    }

    /**
     * 播放监听集合
     */
    private val mPlayerListeners = CopyOnWriteArraySet<Player.EventListener>()

    /**
     * 增加播放监听
     */
    private fun addPlayerListener(vararg listener: Player.EventListener) {
        // With no player, nothing is added to the player or to the tracking set, so the listener
        // is silently dropped.
        if (mAudioView.player == null) {
            return
        }
        listener.forEach {
            mAudioView.player.addListener(it)
            mPlayerListeners.add(it)
        }
    }

    /**
     * 移除
     */
    fun removePlayerListener(vararg listener: Player.EventListener) {
        // Same null-player guard as addPlayerListener; the listener then stays in
        // mPlayerListeners.
        if (mAudioView.player == null) {
            return
        }
        listener.forEach {
            mAudioView.player.removeListener(it)
            mPlayerListeners.remove(it)
        }
    }

    private fun clearPlayerListeners() {
        // Removing entries while iterating is allowed here because a CopyOnWriteArraySet iterator
        // walks a snapshot of the set.
        mPlayerListeners.forEach { removePlayerListener(it) }
    }

    /**
     * 显示回放
     */
    private fun showPlayBackView() {
        recordWaveView.visibility = View.VISIBLE
        recordWaveView.playbackAnim(mRecordVM.getRecordTime(mFollowUpModel))
    }

    /**
     * 隐藏回放
     */
    private fun hidePlayBackView() {
        recordWaveView.visibility = View.INVISIBLE
    }

    /**
     * 隐藏重试
     */
    private fun hideRetryLayouts() {
        retry.visibility = View.INVISIBLE
    }

    /**
     * Shown after an assist step or a failed score; it also stops both ripples and closes the
     * mouth video through hideAssistEffects.
     */
    private fun showRetryLayouts() {
        recordWaveView.visibility = View.INVISIBLE
        retry.visibility = View.VISIBLE
        assistLayout.visibility = View.VISIBLE
        hideAssistEffects()
    }

    /**
     * 显示单词面板
     */
    private fun showWordPanel() {
        val layout = wordPanel
        // Only fades in from fully transparent, so a panel that is already visible or partly faded
        // is left as it is.
        if (layout.alpha != 0f) {
            return
        }
        val animator = ObjectAnimator.ofFloat(
                layout, View.ALPHA, layout.alpha,
                1f
        )
        animator.duration = 200
        animator.start()
    }

    /**
     * 隐藏单词面板
     */
    private fun hideWordPanel() {
        val layout = wordPanel
        // The panel only fades out when it is fully opaque and the question asks for hidden icons;
        // otherwise the word stays on screen during recording.
        if (layout.alpha != 1f || !mFollowUpModel.isHiddenIcon) {
            return
        }
        ObjectAnimator.ofFloat(layout, View.ALPHA, layout.alpha, 0f)
                .setDuration(200).start()
    }

    /**
     * 执行评测
     */
    private fun doScore(file: File?) {
        // A null recording file ends the flow here: nothing is scored and no result is shown.
        if (file == null) {
            return
        }
        activity?.let {
            hidePlayBackView()
            // The offline flag comes from newRecordFragment and defaults to false; the result
            // returns through mRecordScore to onChanged.
            mLesson3VM.getRecordScoreWithKey(
                    file,
                    mFollowUpModel.questionKey, it, arguments?.getBoolean("offline") ?:
                    false, mFollowUpModel.knowledgeType
            )
        }
    }

    private fun showRecordResult(point: Float) {
        showWordPanel()
        score.visibility = View.VISIBLE
        score.setImageResource(mRecordVM.getScoreTipsBitmap(point))
        C3Animator.scoreInAnim(score).start()
        // Pass is decided once here and captured by the listener below, which acts when the score
        // tip audio finishes.
        val isPass = mRecordVM.isPass(point)
        addPlayerListener(
                /**
                 * player状态监听
                 */
                object : Player.EventListener {
                    // One-shot: it removes itself on the first ended state while play was
                    // requested, then either resumes the lesson video on a pass or offers a retry.
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        if (playWhenReady && playbackState == Player.STATE_ENDED) {
                            removePlayerListener(this)
                            if (isPass) {
                                if (activity != null && activity is ChildrenLessonAdvVideoActivity) {
                                    (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
                                }
                            } else {
                                showRetryLayouts()
                            }
                        }
                    }
                }
        )

        // When no tip audio is played, the lesson resumes after 1000 ms whatever isPass is,
        // because the listener above never sees an ended tip.
        if (mRecordVM.isPlayTips(point)) {
            mAudioView.startPlayer(
                    ResourceModel(
                            mRecordVM.getScoreTipsAudio(point)
                    )
            )
        } else {
            score.postDelayed(
                    {
                        if (activity != null && activity is ChildrenLessonAdvVideoActivity) {
                            (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
                        }
                    }, 1000
            )
        }
    }

    /**
     * 显示开始录音
     */
    private fun showStartRecordView() {
        // Clears the retry, assist and score views left from an earlier attempt before the wave
        // view shows the countdown.
        hideRetryLayouts()
        hideAssistEffects()
        score.visibility = View.INVISIBLE
        assistLayout.visibility = View.INVISIBLE
        recordWaveView.visibility = View.VISIBLE
        //开启录音动画
        recordJob = lifecycleScope.launchWhenResumed {
            recordWaveView.setRecordAnimListener(this@CLAdvRecordFragment)
            recordWaveView.startRecordAnim(mRecordVM.getRecordTime(mFollowUpModel))
        }
    }

    private fun showMouthVideo() {
        // The selected state of ivMouth marks the mouth video as open, so a second call does
        // nothing.
        if (ivMouth.isSelected) {
            return
        }
        ivMouth.isSelected = true
        tvMouth.text = "关闭口型示范"
        videoContainer.visibility = View.VISIBLE
        // Example: assistLayout at x 400 and width 100 gives a start x of 300, start y is minus 60
        // dp in pixels, and the end point is videoContainer's position at this first call.
        if (mPoints == null) {
            mPoints = floatArrayOf(
                    assistLayout.x - assistLayout.width,
                    -DisplayUtils.dp2px(
                            FrameworkApplication.appContext,
                            60f
                    ).toFloat(), videoContainer.x, videoContainer.y
            )
        }
        C3Animator.videoScaleIn(
                videoContainer, mPoints!![0], mPoints!![1],
                mPoints!![2], mPoints!![3]
        )
    }

    private fun hideMouthVideo() {
        // mPoints is non-null here, because ivMouth is only selected by showMouthVideo after it
        // has filled mPoints.
        if (!ivMouth.isSelected) {
            return
        }
        ivMouth.isSelected = false
        tvMouth.text = "口型示范"
        C3Animator.videoScaleOut(
                videoContainer, mPoints!![2], mPoints!![3],
                mPoints!![0], mPoints!![1]
        )
    }

    /**
     * 隐藏教学助手特效
     */
    private fun hideAssistEffects() {
        teacherRipple.stop()
        babyRipple.stop()
        hideMouthVideo()
    }

    /**
     * 播放教学助手音频
     */
    private fun doAssistAudio(isBaby: Boolean) {
        hideMouthVideo()
        // Picks the baby or teacher voice and switches the ripples so only the chosen speaker's
        // ripple runs while its audio plays.
        val voiceUrl = if (isBaby) {
            mFollowUpModel.babyVoiceUrl.also {
                teacherRipple.stop()
                babyRipple.start()
            }
        } else {
            mFollowUpModel.voiceUrl.also {
                babyRipple.stop()
                teacherRipple.start()
            }
        }

        addPlayerListener(
                /**
                 * player状态监听
                 */
                object : Player.EventListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // Unlike the playback listener, this one does not check playWhenReady: any
                        // end of the assist audio shows the retry layout again.
                        if (playbackState == Player.STATE_ENDED) {
                            removePlayerListener(this)
                            showRetryLayouts()
                        }
                    }
                }
        )

        // The URL is passed through the host activity's convertUrl before playing.
        mAudioView.startPlayer(ResourceModel((activity as ChildrenLessonAdvVideoActivity).convertUrl(voiceUrl)))
    }

    /**
     * 显示老师口型
     */
    private fun doAssistVideo() {
        // Clears other assist effects first, then opens the mouth video and plays it through the
        // shared player.
        hideRetryLayouts()
        hideAssistEffects()
        showMouthVideo()
        addPlayerListener(
                /**
                 * player状态监听
                 */
                object : Player.EventListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // When the mouth video ends, showRetryLayouts closes it through
                        // hideAssistEffects.
                        if (playbackState == Player.STATE_ENDED) {
                            removePlayerListener(this)
                            showRetryLayouts()
                        }
                    }
                }
        )
        mAudioView.startPlayer(
                ResourceModel((activity as ChildrenLessonAdvVideoActivity).convertUrl(mFollowUpModel.mouthShapeUrl))
        )
    }

    /**
     * 实现录音
     */
    private fun doRecord() {
        // Skips when detached or when the recorder is already running, so repeated taps and
        // onResume cannot start a second recording.
        if (activity == null) {
            return
        }
        if (mRecordVM.isRecording()) {
            return
        }
        hideWordPanel()
        // Maps each needed permission to the string id passed to RequestPermissionUtil with the
        // request.
        val permission = Hashtable<String, Int>()
        permission[Manifest.permission.WRITE_EXTERNAL_STORAGE] = StringIds.fr_permisson_write
        permission[Manifest.permission.RECORD_AUDIO] = StringIds.fr_permisson_audio
        RequestPermissionUtil.requestPermission(
                activity as AppCompatActivity, permission,
                object : PermissonCallBack {
                    // Granted path: drops all pending player listeners and stops playback so no
                    // earlier step reacts later, triggers the start tip, binds this fragment as
                    // the recorder listener, then starts the recorder 400 ms later.
                    override fun requestPermissionCallBack(permissionList: Hashtable<String, Int>) {
                        isPermitted = true
                        clearPlayerListeners()
                        mAudioView.stopPlay()
                        mRecordVM.playRecordTips(true)
                        mRecordVM.initMp3Recorder(this@CLAdvRecordFragment)
                        FrameworkApplication.mainHandler?.postDelayed(
                                { mRecordVM.startRecord() }, 400
                        )
                    }
                },
                Runnable {
                    // Denied path: no recording happens and the lesson video resumes after 1000
                    // ms.
                    isPermitted = false
                    //权限申请失败时调用
                    score.postDelayed(
                            {
                                if (activity != null && activity is ChildrenLessonAdvVideoActivity) {
                                    (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
                                }
                            }, 1000
                    )
                }
        )
    }

    /**
     * 停止录音
     */
    private fun doStopRecord() {
        // Mirrors doRecord: the stop tip is triggered first and the recorder stops 400 ms later,
        // which then calls stopRecording with the file.
        mRecordVM.playRecordTips(false)
        FrameworkApplication.mainHandler?.postDelayed({ mRecordVM.stopRecord() }, 400)
    }

    /**
     * 回放录音
     */
    private fun doPlayback(file: File?) {
        addPlayerListener(
                /**
                 * player状态监听
                 */
                object : Player.EventListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // Scores only after the playback of the recording has ended while play was
                        // requested.
                        if (playWhenReady && playbackState == Player.STATE_ENDED) {
                            removePlayerListener(this)
                            doScore(file)
                        }
                    }
                }
        )
        showPlayBackView()
        // The recording is played from its local path; a null file gives a null path here, and
        // doScore later ignores it.
        mAudioView.startPlayer(ResourceModel(3, file?.absolutePath))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets AdvRecordVM follow this fragment's lifecycle events.
        lifecycle.addObserver(mRecordVM)
        ivMouth.setOnClickListener(this)
        ivTeacherVoice.setOnClickListener(this)
        ivBabyVoice.setOnClickListener(this)
        retry.setOnClickListener(this)
        recordWaveView.onActionClickListener = this

        //隐藏视频控制器
        view.findViewById<VideoView>(R.id.video).setControlViewVisibility(View.GONE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A click listener makes the root clickable, so touches on it are consumed and do not
        // reach views underneath; onClick has no branch for it.
        return inflater.inflate(R.layout.c3_fg_adv_racord, container, false).also { it.setOnClickListener(this) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFollowUpModel.run {
            // The question image takes priority; the knowledge image is used only when the
            // question image URL is empty.
            val url = if (TextUtils.isEmpty(questionImgUrl)) knowledgeImgUrl else questionImgUrl
            Glide.with(this@CLAdvRecordFragment)
                    .load((activity as ChildrenLessonAdvVideoActivity).convertImg(url, ivWord.width))
                    .placeholder(R.mipmap.ic_placeholder)
                    .into(ivWord)
            tvWord.text = knowledgeEnglish
            // Each assist button, its label and its ripple are hidden when the matching URL is
            // empty, so onClick only runs assist steps that have media.
            ivMouth.visibility = if (TextUtils.isEmpty(mouthShapeUrl)) View.GONE else View.VISIBLE
            tvMouth.visibility = if (TextUtils.isEmpty(mouthShapeUrl)) View.GONE else View.VISIBLE
            ivBabyVoice.visibility = if (TextUtils.isEmpty(babyVoiceUrl)) View.GONE else View.VISIBLE
            tvBabyVoice.visibility = if (TextUtils.isEmpty(babyVoiceUrl)) View.GONE else View.VISIBLE
            babyRipple.visibility = if (TextUtils.isEmpty(babyVoiceUrl)) View.GONE else View.VISIBLE
            ivTeacherVoice.visibility = if (TextUtils.isEmpty(voiceUrl)) View.GONE else View.VISIBLE
            tvTeacherVoice.visibility = if (TextUtils.isEmpty(voiceUrl)) View.GONE else View.VISIBLE
            teacherRipple.visibility = if (TextUtils.isEmpty(voiceUrl)) View.GONE else View.VISIBLE
            if (mFollowUpModel.isHiddenIcon) {
                hideWordPanel()
            } else {
                showWordPanel()
            }
        }
        // Runs once resumed: hides the wave view while the question audio plays, waits for that
        // audio to finish, then shows the wave view and asks for permission to record.
        lifecycleScope.launchWhenResumed {
            recordWaveView.visibility = View.INVISIBLE
            playQuestionAudio()
            recordWaveView.visibility = View.VISIBLE
            doRecord()
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.ivTeacherVoice -> {
                // Taps are ignored while this speaker's ripple runs, so the same audio is not
                // restarted.
                if (!teacherRipple.isRunning) {
                    showRetryLayouts()
                    doAssistAudio(false)
                }
            }
            R.id.ivBabyVoice -> {
                if (!babyRipple.isRunning) {
                    showRetryLayouts()
                    doAssistAudio(true)
                }
            }
            R.id.ivMouth -> {
                // A second tap on the mouth button stops the video audio and returns to the retry
                // layout, which also closes the mouth video.
                if (ivMouth.isSelected) {
                    mAudioView.stopPlay()
                    showRetryLayouts()
                } else {
                    doAssistVideo()
                }
            }
            R.id.retry -> {
                // Restores the model's word, since onChanged may have replaced it with the text
                // from the score result.
                tvWord.text = mFollowUpModel.knowledgeEnglish
                doRecord()
            }
        }
    }

    suspend fun playQuestionAudio(): Int {
        // Suspends until the question audio ends or fails and always resumes with 0; it returns at
        // once when the question has no start audio, the URL is empty, or the host activity gives
        // no URL.
        return suspendCancellableCoroutine { cont ->
            // 只有播放开场引导，才能这么处理
            if (!mFollowUpModel.isAsStartQuestion) {
                cont.resume(0)
                return@suspendCancellableCoroutine
            }

            // 有开场，就播开场
            val questionAudioUrl = mFollowUpModel.questionAudioUrl
            if (questionAudioUrl.isNullOrEmpty()) {
                cont.resume(0)
                return@suspendCancellableCoroutine
            }
            val url = (activity as? ChildrenLessonAdvVideoActivity)?.convertUrl(questionAudioUrl)
            if (url.isNullOrEmpty()) {
                cont.resume(0)
                return@suspendCancellableCoroutine
            }
            // The listener resumes on error as well as on end, so a failing audio does not block
            // the record flow that waits on it.
            addPlayerListener(
                    object : Player.EventListener {
                        override fun onPlayerError(error: ExoPlaybackException) {
                            removePlayerListener(this)
                            cont.resume(0)
                        }

                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            if (playbackState == Player.STATE_ENDED) {
                                removePlayerListener(this)
                                cont.resume(0)
                            }
                        }
                    }
            )
            mAudioView.startPlayer(ResourceModel(url))
        }
    }

    override fun onStartRecordClick() {
        doRecord()
    }

    override fun onStopRecordClick() {
        recordWaveView.cancelRecordAnim()
    }

    override fun animStart() {}

    /**
     * Cancelling the countdown, from the stop button or onPause, stops the recorder the same way a
     * finished countdown does.
     */
    override fun animCancel() {
        animEnd()
    }

    override fun animEnd() {
        doStopRecord()
    }

    override fun startRecording() {
        mRecordingState = true
        showStartRecordView()
    }

    override fun stopRecording(file: File?) {
        // The recording is over, so the countdown job is cancelled and the file moves on to
        // playback and scoring.
        recordJob?.cancel()
        mRecordingState = false
        doPlayback(file)
    }

    override fun errorRecording(e: java.lang.Exception?) {
        // Only the countdown job is cancelled here; mRecordingState and the views are left
        // unchanged.
        recordJob?.cancel()
    }

    override fun onChanged(result: ScoreResult?) {
        // A null result is treated as a score of 0.
        showRecordResult(result?.score ?: 0f)
        // 用返回的text覆盖单词文本
        result?.text?.takeIf { it.isNotEmpty() }?.let { tvWord.text = it }
    }

    override fun onPause() {
        super.onPause()
        mAudioView.onPause()
        // Only when permission was granted is the countdown stopped; cancelling it leads to
        // doStopRecord through animCancel.
        if (isPermitted) {
            recordWaveView.cancelRecordAnim()
            recordJob?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the tracked listeners with the player; the set ignores listeners it already
        // holds.
        mPlayerListeners.forEach { addPlayerListener(it) }
        mAudioView.setShouldAutoPlay(true)
        mAudioView.onResume(view!!.findViewById(R.id.video))
        // A recording cut off by a pause is started again from the beginning, and doRecord returns
        // early if the recorder is still running.
        if (mRecordingState && isPermitted) {
            doRecord()
        }
    }

    override fun onStart() {
        super.onStart()
        mAudioView.onStart(view!!.findViewById(R.id.video))
    }

    override fun onStop() {
        super.onStop()
        mAudioView.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearPlayerListeners()
        mAudioView.onDestroy()
    }

    companion object {

        /**
         * The "data" and "offline" keys set here are read by mFollowUpModel and doScore.
         */
        fun newRecordFragment(model: String, isOffline: Boolean): CLAdvRecordFragment {
            val fragment = CLAdvRecordFragment()
            val bundle = Bundle()
            bundle.putString("data", model)
            bundle.putBoolean("offline", isOffline)
            fragment.arguments = bundle
            return fragment
        }
    }
}
