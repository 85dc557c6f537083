/*
 * Plays one lesson video component in a full-screen player. On create it reads the component
 * configuration into a short id, builds an AudioView around the VideoView with a decrypting OkHttp
 * data source, and starts loading the progress for the lesson. Player callbacks (start, pause,
 * end, error, second buffer) send analytics through AppAnchors, most of them only when mSingle is
 * false. End of playback goes to doOnFinish, which in single mode shows a continue or replay
 * dialog. A player listener schedules a stuck-video prompt after 8 seconds of buffering and
 * cancels it when playback is ready again.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.anim.PauseOrReplayDialog
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.model.bean.VideoComponent
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.FlutterInteractVideos
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.view.dialog.BWDialogBuilder
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.framework.utils.audio.RealHostCache
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.CodeRate
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.player.util.UriUtils
import cn.gallelia.player.video.CodeRateChoiceView
import cn.gallelia.player.video.VideoView
import cn.gallelia.utils.ToastUtil
import app.logging.Logger
import app.player.DataSourcePair
import app.player.listener.BufferListener
import app.player.listener.PlaybackListener
import app.player.listener.ProgressListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import org.greenrobot.eventbus.EventBus
import java.util.HashSet
import java.util.Locale

/**
 * 普通视频的播放场景
 */
open class ChildrenLessonVideoActivity : BaseChildrenLessonActivity(), PlaybackListener, ProgressListener,
    VideoView.OnControlVisibilityListener, CodeRateChoiceView.OnCodeRateSelectListener, BufferListener {
    /**
     * When true, setUpView skips audioView.onCreate(getVideoPlayList()), so the player gets no
     * resource from this class.
     */
    protected open fun isMuxVideo(): Boolean = false

    /**
     * Set by parserVideo and left empty when parsing fails; onCreate stops right after getExtra
     * when it is empty, so no views or player are set up.
     */
    protected var videoShortId: String = ""

    /**
     * Assigned only at the end of setUpView, so it stays null when onCreate returns early; this is
     * why every use goes through a safe call or a null check.
     */
    protected var mAudioView: AudioView? = null
    /**
     * Refreshed on each getVideoPlayList call; analytics use it for the host lookup and for the
     * local-versus-http flag.
     */
    private var mMediaUrl: String = ""
    /**
     * Set in startPlaying and cleared in endPlayer, so a repeated end callback runs doOnFinish and
     * the end event only once per started playback.
     */
    private var isPlay = false
    /**
     * True when the stored component progress marks this component complete; it drives skip button
     * visibility and the flag sent by onComponentExit.
     */
    protected var isReplay = false
    /**
     * Created first thing in onCreate; onDestroy touches it only when a stuck runnable is pending.
     */
    private lateinit var mHandler: Handler


    companion object {
        private const val TAG = "ChildrenVideo"

        // 已提示过卡顿的课程
        private val videoStuckMarkSet = HashSet<Long>()

        /**
         * Always starts this exact class, not a subclass, and passes the lesson with its model and
         * component indexes under fixed extra keys.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent().apply {
                setClass(context, ChildrenLessonVideoActivity::class.java)
                putExtra("Lesson3", lesson3)
                putExtra("modelIndex", modelIndex)
                putExtra("componentIndex", componentIndex)
            }
            context.startActivity(intent)
        }


    }

    override fun getLayout(): Int = R.layout.cl_ac_videoplayer

    /**
     * When the component string is null or empty, it toasts and finishes before mComponentId is
     * set and before onComponentEnter runs. finish() does not stop onCreate, so the empty
     * videoShortId is what makes onCreate return.
     */
    private fun getExtra() {
        mCourseId = mLesson3.courseId
        mLessonId = mLesson3.id
        if (mLesson3Component.component.isNullOrEmpty()) {
            ToastUtil.showLongToast(this, "课程${mLesson3.id}配置有误")
            this.finish()
            return
        }
        parserVideo(mLesson3Component.component)
        mComponentId = mLesson3Component.id

        onComponentEnter(mComponentId)
    }

    /**
     * 播放信息
     */
    private fun getVideoPlayList(): ResourceModel {

        val shortId = videoShortId
        mMediaUrl = convertShortId(shortId)

        return ResourceModel(2, mMediaUrl).apply {
            encryptVersion = "v3"
            courseId = mCourseId.toString()
            lessonId = mLessonId.toString()
        }
    }

    /**
     * The error observer is bound to this activity's lifecycle; each error toasts its message and
     * shows the network error view. It then requests progress for mLessonId.
     */
    private fun setUpData() {
        mLesson3VM.mError.observe(this, Observer<Throwable> {
            ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "网络出错了:${it?.message}")
            showNetError()
        })

        getComponentProgress(mLessonId)
    }

    /**
     * open = true means unlocked: the lock icon is not activated and its siblings are visible.
     * open = false activates the icon and makes the siblings INVISIBLE, so they keep their layout
     * space. The lock icon itself is never hidden. Nothing happens to siblings or the elements
     * window if the parent is not a ViewGroup.
     */
    private fun setVideoLockStatus(v: View, open: Boolean) {
        val activated = !open
        v.isActivated = activated
        // 控制布局显示或者隐藏
        val viewGroup = v.parent as? ViewGroup
        viewGroup?.apply {
            val instance = v
            // With zero children the range 0..-1 is empty and the loop does not run.
            for (i in 0..(childCount - 1)) {
                val childAt = getChildAt(i)
                if (childAt != instance) {
                    childAt.visibility = if (open) View.VISIBLE else View.INVISIBLE
                }
            }
            setElementsWindowVisibility(if (open) View.VISIBLE else View.INVISIBLE)
        }
    }

    /**
     * While the lock icon is activated, controller show or hide events do not reach the elements
     * window, so it stays hidden.
     */
    override fun controlVisibility(visibility: Int) {
        val ivLock = findViewById<ImageView>(R.id.iv_lock)
        val activated = ivLock.isActivated
        if (activated) {
            return
        }
        setElementsWindowVisibility(visibility)
    }

    /**
     * The VideoView gets each key first; if it consumes the event, the activity's default handling
     * never sees it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return findViewById<VideoView>(R.id.vv_player).dispatchKeyEvent(event) || super.dispatchKeyEvent(
            event)
    }

    /**
     * In single mode an existing fragment tagged with this class's simple name means the dialog is
     * already up, so a second finish event does not stack another one.
     */
    override fun doOnFinish(courseId: Long, lessonId: Long, componentId: Long) {

        if (mSingle) {

            if (supportFragmentManager.findFragmentByTag(javaClass.simpleName) != null) {
                return
            }

            // A source value of 3 selects the Flutter path: with no next component the activity
            // simply closes; otherwise Continue opens the next component in
            // ChildrenLessonAdvVideoActivity.
            val isFromFlutter = mFromType == 3
            if (isFromFlutter && FlutterInteractVideos.nextComponent(mLesson3Component) == null) {
                finish()
                return
            }
            val flutterDialog =
                if (isFromFlutter) PauseOrReplayDialog.Companion.flutterDialog else PauseOrReplayDialog.Companion.pauseDialog
            flutterDialog.setOnClickListener(object : PauseOrReplayDialog.OnClickListener {
                override fun onContinueClick() {
                    if (isFromFlutter) {
                        // The !! relies on nextComponent still returning non-null, as checked
                        // before the dialog was shown.
                        BaseChildrenLessonActivity.enter(this@ChildrenLessonVideoActivity,
                            ChildrenLessonAdvVideoActivity::class,
                            mLesson3,
                            FlutterInteractVideos.nextComponent(mLesson3Component)!!,
                            mSingle,
                            mFromType)
                        this@ChildrenLessonVideoActivity.finish()
                    } else {
                        // The non-Flutter dialog replays in place: it seeks to the start and
                        // resumes playback.
                        mAudioView?.seekTo(0, -Long.MAX_VALUE)
                        mAudioView?.setPlayWhenReady(true)
                    }
                }

                override fun onRefreshOrQuitClick() {
                    this@ChildrenLessonVideoActivity.finish()
                }
            })

            flutterDialog.show(supportFragmentManager, javaClass.simpleName)
        } else {
            // Outside single mode, finishing is handled by the base class.
            super.doOnFinish(courseId, lessonId, componentId)
        }
    }

    /**
     * Any Throwable while parsing gives an empty short id, and the raw component text is logged,
     * which makes onCreate stop setting up.
     */
    protected open fun parserVideo(component: String) {
        videoShortId = try {
            mLesson3VM.parseComponent(component, VideoComponent::class.java).shortId
        } catch (e: Throwable) {
            Logger.error(TAG, "Parser video error\n$component", e)
            ""
        }
    }

    /**
     * The loading layer is hidden on every end event, even when no playback was recorded as
     * started.
     */
    override fun endPlayer() {
        if (findViewById<LinearLayout>(R.id.loadingLayer).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.loadingLayer).visibility = View.GONE
        }

        if (!isPlay) {
            return
        }
        // Cleared before doOnFinish, so a re-entrant end callback returns at the isPlay check.
        isPlay = false
        doOnFinish(mCourseId, mLessonId, mComponentId)
        if (mSingle) return

        val readHost = RealHostCache.getRealHost(mMediaUrl)
        val localMediaUrl = !UriUtils.isHttpUrl(mMediaUrl)
        // The end event reports status "结束" with progress fixed at "1.0"; with a null player the
        // duration field becomes the string "null".
        AppAnchors.postLessonVideoEnd(readHost,
            mLessonId.toString(),
            mCourseId.toString(),
            videoShortId,
            mAudioView?.duration.toString(),
            "结束",
            "1.0",
            "",
            mAudioView?.currentRate,
            if (localMediaUrl) 1 else 0)
    }

    /**
     * When offline, only the offline dialog is shown and the loading layer is left as it is.
     */
    override fun errorPlayer(error: ExoPlaybackException?) {

        if (isOffline) {
            showOfflineErrorDialog()
            return
        }

        if (findViewById<LinearLayout>(R.id.loadingLayer).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.loadingLayer).visibility = View.GONE
        }
        if (mAudioView == null || mAudioView?.player == null) {
            return
        }
        ToastUtil.showShortToast(this, "视频播放失败")
        mAudioView!!.setPlayWhenReady(false)
        // Progress fraction with a negative time clamped to 0: playerTime 30000 and duration
        // 120000 give "0.25". Locale.getDefault() may print a comma as the decimal separator.
        val times = String.format(Locale.getDefault(),
            "%.2f",
            Math.max(mAudioView!!.playerTime, 0L).toFloat() / mAudioView!!.duration)
        // In single mode it returns here, so the channel switch and retry below never run.
        if (mSingle) return

        val readHost = RealHostCache.getRealHost(mMediaUrl)
        val localMediaUrl = !UriUtils.isHttpUrl(mMediaUrl)
        AppAnchors.postLessonVideoEnd(readHost,
            mLessonId.toString(),
            mCourseId.toString(),
            videoShortId,
            mAudioView!!.duration.toString(),
            "失败",
            times,
            "",
            mAudioView?.currentRate,
            if (localMediaUrl) 1 else 0)

        // The line is switched and playback restarts only while the default channel is in use; on
        // other channels the failure just stays paused.
        if (AppPreferences.isVideoChannelDefault()) {
            // 当前线路播放失败，如果是默认的线路则切换线路
            // 如果不是默认线路不做特殊处理
            AppPreferences.switchAutoVideoChannel()
            mAudioView!!.startPlayer()
        }
    }

    /**
     * Non-null only while a stuck prompt is scheduled; this stops a second buffering event from
     * scheduling another one.
     */
    private var mVideoBufferRunnable: Runnable? = null

    open fun onAudioResume() {
        mAudioView?.setShouldAutoPlay(true)
        mAudioView?.onResume(findViewById(R.id.vv_player))
    }

    /**
     * Each onStart adds a player listener. Buffering schedules the stuck prompt, and READY cancels
     * it.
     */
    open fun onAudioStart() {
        mAudioView?.onStart(findViewById(R.id.vv_player))
        mAudioView?.player?.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.debug(TAG, "onPlayerStateChanged playbackState: $playbackState")

                if (playbackState == Player.STATE_BUFFERING) {
                    if (isOffline) return
                    val codeRate = AppPreferences.getVideoCodeRate()
                    var supportCodeRate = false
                    // Only the "sd" and "hd" stored rates have a lower rate to offer; with any
                    // other value the lower-quality action is left out.
                    if (codeRate == "sd" || codeRate == "hd") {
                        supportCodeRate = true
                    }
                    // With no lower rate and no offline option, the dialog would only offer
                    // Continue, so nothing is scheduled.
                    if (!supportCodeRate && !supportOffline) return
                    // Schedules only when nothing is pending and this lesson was not prompted
                    // before. The lesson is marked when the runnable runs, not when it is
                    // scheduled, so buffering that ends within 8 seconds does not use up the
                    // single prompt.
                    fun showVideoStuckDialog() {

                        if (mVideoBufferRunnable == null && !videoStuckMarkSet.contains(mLessonId)) {
                            mVideoBufferRunnable = Runnable {
                                videoStuckMarkSet.add(mLessonId)
                                val continueWatchListener =
                                    ContinueWatchListener
                                val builder: BWDialog.MessageDialogBuilder = BWDialog.MessageDialogBuilder(this@ChildrenLessonVideoActivity)
                                    .setMessage("检测到视频播放问题!")
                                if (supportCodeRate) {
                                    // Steps one level down: "sd" goes to LOW and "hd" goes to SD,
                                    // through the VideoView, so onCodeRateSelected updates the
                                    // label.
                                    builder.addAction(BWAction("降低清晰度",
                                        0) { dialog, _ ->
                                        when (codeRate) {
                                            "sd" -> findViewById<VideoView>(R.id.vv_player).onCodeRateSelected(
                                                CodeRate.LOW)

                                            "hd" -> findViewById<VideoView>(R.id.vv_player).onCodeRateSelected(
                                                CodeRate.SD)
                                        }
                                        dialog.dismiss()
                                    })
                                }
                                if (supportOffline) {
                                    builder.addAction(BWAction("离线后学习",
                                        0) { dialog, _ ->
                                        dialog.dismiss()
                                        // Posts a VideoStuck event on the default EventBus, then
                                        // closes the activity.
                                        EventBus.getDefault().post(VideoStuck())
                                        finish()
                                    })
                                }
                                builder.addAction(BWAction("继续观看", 0, continueWatchListener))
                                builder.show()
                            }
                            mHandler.postDelayed(mVideoBufferRunnable!!, 8000)
                        }
                    }
                    showVideoStuckDialog()
                } else if (playbackState == Player.STATE_READY) {
                    // Only READY cancels the pending prompt; idle or ended states leave it
                    // scheduled.
                    if (mVideoBufferRunnable != null) {
                        mHandler.removeCallbacks(mVideoBufferRunnable)
                        mVideoBufferRunnable = null
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {

            }

        })

    }

    open fun onAudioStop() {
        mAudioView?.onStop()
    }

    /**
     * While the rate chooser is open, back does nothing here. Otherwise the player is paused
     * first, which also sends the pause analytics.
     */
    override fun onBackPressed() {
        if (findViewById<VideoView>(R.id.vv_player).isCodeRateViewVisible()) return
        mAudioView?.pausePlayer()
        super.onBackPressed()
    }

    /**
     * A null rate sets null text, so the label shows empty; the switch is reported either way.
     */
    override fun onCodeRateSelected(rate: CodeRate?) {
        findViewById<TextView>(R.id.codeRate).text = rate?.description
        AppAnchors.lessonVideoRateSwitch(rate)
    }

    override fun onComponentProgressUpdate(it: ComponentProgress) {
        super.onComponentProgressUpdate(it)
        // isReplay comes from the map entry's isComplete flag; a missing map or entry gives false.
        isReplay = if (mLesson3VM.mComponentProgress?.componentMap?.containsKey(mComponentId) == true) {
            mLesson3VM.mComponentProgress?.componentMap!!.get(mComponentId)?.isComplete!!
        } else {
            false
        }
        setReplay()
        // Expanding the elements window hides the player controller; the last argument is true
        // only while the lock is off.
        showElementsWindow(it, mComponentId, object : ElementsProgressWindow.StateListener {
            override fun onChange(state: ElementsProgressWindow.State) {
                if (state == ElementsProgressWindow.State.EXPAND) {
                    findViewById<VideoView>(R.id.vv_player).playView.hideController()
                }
            }
        }, !findViewById<ImageView>(R.id.iv_lock).isActivated)
    }

    override fun onComponentProgressUpload(it: UploadResult) {
        super.onComponentProgressUpload(it)
        showResultDialog(
            it,
            mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex),
            mLesson3VM.isGetReward(true),
            mComponentId,
            mCourseId,
            mLessonId,
            object : ResultDialogClickListener() {
                // Refresh requests progress again and restarts the player with a freshly built
                // resource, which also refreshes mMediaUrl.
                override fun onRefreshClick(dialog: AnimResultDialog) {
                    this@ChildrenLessonVideoActivity.run {
                        getComponentProgress(mLessonId)
                        mAudioView?.startPlayer(getVideoPlayList())
                    }
                }
            })
    }

    override fun onContinueClick() {
        super.onContinueClick()
        // Resumes only when the player exists and is not already playing.
        if (mAudioView != null && !mAudioView!!.isPlaying) {
            mAudioView?.setPlayWhenReady(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before anything can post to it; the stuck-prompt runnable relies on it.
        mHandler = Handler()
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        getExtra()
        // With no short id, content, views and player are never set up; later lifecycle calls see
        // a null mAudioView.
        if (videoShortId.isEmpty()) return
        showContent()
        setUpView()
        setUpData()
    }

    override fun onDestroy() {
        // Drops a pending stuck prompt so it cannot show after the activity is destroyed.
        if (mVideoBufferRunnable != null) {
            mHandler.removeCallbacks(mVideoBufferRunnable)
        }
        super.onDestroy()
        mAudioView?.onDestroy()
        // Exit reports 1 when the component was already complete, else 0.
        onComponentExit(mComponentId, if (isReplay) 1 else 0)
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onResume() {
        super.onResume()
        onAudioResume()
    }

    /**
     * Uses the uri the player reports rather than mMediaUrl, and unlike the other events it is
     * sent in single mode too.
     */
    override fun onSecondBuffer(uri: String?) {
        val readHost = RealHostCache.getRealHost(uri)
        AppAnchors.postLessonVideoBuffer(readHost,
            mLessonId.toString(),
            mCourseId.toString(),
            videoShortId,
            mAudioView?.currentRate)
    }

    override fun onStart() {
        super.onStart()
        onAudioStart()
    }

    override fun onStop() {
        super.onStop()
        onAudioStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }

    override fun pausePlayer() {
        Logger.debug(TAG, "pausePlayer")
        // Null-safe fraction: with no player it is 0 / 1 = "0.00"; playerTime 45000 and duration
        // 90000 give "0.50".
        val times = String.format(Locale.getDefault(),
            "%.2f",
            Math.max(mAudioView?.playerTime ?: 0L, 0L).toFloat() / (mAudioView?.duration ?: 1L))
        // The pause event with status "暂停" is sent only outside single mode.
        if (!mSingle) {
            val readHost = RealHostCache.getRealHost(mMediaUrl)
            val localMediaUrl = !UriUtils.isHttpUrl(mMediaUrl)
            AppAnchors.postLessonVideoEnd(readHost,
                mLessonId.toString(),
                mCourseId.toString(),
                videoShortId,
                mAudioView?.duration.toString(),
                "暂停",
                times,
                "",
                mAudioView?.currentRate,
                if (localMediaUrl) 1 else 0)
        }
    }


    override fun replay() {

    }

    override fun skippingToQueueItem(postion: Int) {

    }

    /**
     * isPlay is set before the null and single-mode returns, so endPlayer still calls doOnFinish
     * in those cases.
     */
    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {
        if (findViewById<LinearLayout>(R.id.loadingLayer).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.loadingLayer).visibility = View.GONE
        }

        isPlay = true
        if (reource == null) return
        if (mSingle) return

        // The host comes from the resource's uri, but the local flag is taken from mMediaUrl.
        val readHost = RealHostCache.getRealHost(reource.resourceUri)
        val localMediaUrl = !UriUtils.isHttpUrl(mMediaUrl)
        AppAnchors.postLessonVideoStart(readHost, mLessonId.toString(),
            mCourseId.toString(),
            videoShortId,
            "",
            mAudioView?.currentRate,
            if (localMediaUrl) 1 else 0)
    }

    override fun updatePlayingProgress(playingTime: Long, totalTime: Long, playingTimeStr: String?) {

    }

    /**
     * In the foreground the skip button is always shown; otherwise it is shown only when the
     * component is already complete.
     */
    private fun setReplay() {
        if (FrameworkApplication.isForeground) {
            findViewById<ImageView>(R.id.iv_skip).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_skip).visibility = if (isReplay) View.VISIBLE else View.GONE
        }
    }

    /**
     * The skip button pauses the player and goes straight to doOnFinish, the same path as natural
     * end of playback.
     */
    protected open fun setUpView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_skip).setOnClickListener {
            mAudioView?.pausePlayer()
            doOnFinish(mCourseId, mLessonId, mComponentId)
        }

        // Built on the media OkHttp client, which honours the remote custom-DNS setting, and plays
        // its sources as a queue.
        val audioView = AudioView(this, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        audioView.setPlayPlan(PlayPlan.QUEUE)
        if (!isMuxVideo()) {
            audioView.onCreate(getVideoPlayList())
        }
        // Registers the data source for type 2: the default factory wraps a decrypting factory
        // over OkHttp, with the AudioView passed in as its second argument.
        audioView.addSources(DataSourcePair(2,
            null,
            DefaultDataSourceFactory(FrameworkApplication.getAppContext()!!,
                MediaSourceProvider.bandwidthMeter,
                DecryptingDataSourceFactory(
                    OkHttpDataSourceFactory(HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()),
                        MediaSourceProvider.getUserAgent(this)),
                    audioView)
            )
        ))
        audioView.setPlayStateListener(this)
        audioView.setUpdatePlayTimeListener(this)
        audioView.setSecondBufferListener(this)
        findViewById<VideoView>(R.id.vv_player).setControlVisibilityCallBack(this)
        audioView.setKeyScheme("gallelia")
        audioView.setExoPlayerView(findViewById(R.id.vv_player))
        findViewById<VideoView>(R.id.vv_player).playView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
        findViewById<TextView>(R.id.codeRate).text = findViewById<VideoView>(R.id.vv_player).codeRate.description
        findViewById<VideoView>(R.id.vv_player).setOnRateSelect(this)

        // The rate chooser button is shown and wired only when the remote AV-token flag is on; it
        // hides the controller before opening the chooser.
        if (RemoteConfig.enableAVToken()) {
            findViewById<FrameLayout>(R.id.codeRateFrame).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.codeRateFrame).setOnClickListener {
                findViewById<VideoView>(R.id.vv_player).playView.hideController()
                findViewById<VideoView>(R.id.vv_player).showCodeRateView()
            }
        }

        // Assigned only after the player is configured; the click handlers below read this field
        // when they fire, not when they are set.
        mAudioView = audioView

        findViewById<FrameLayout>(R.id.speedFrame).setOnClickListener {
            // The label shows the mode the next tap switches to: a tap while it reads "慢速" sets
            // speed 0.7 at pitch 1 and changes it to "正常", and any other text sets normal speed.
            val parameters = if (findViewById<TextView>(R.id.speed).text == "慢速") {
                findViewById<TextView>(R.id.speed).text = "正常"
                PlaybackParameters(.7f, 1f)
            } else {
                findViewById<TextView>(R.id.speed).text = "慢速"
                PlaybackParameters(1f, 1f)
            }
            mAudioView?.player?.playbackParameters = parameters
        }

        // 视频锁
        val videoLock = AppPreferences.isVideoLock()
        // The lock icon appears only when the lock feature is enabled, and only then is it wired.
        findViewById<ImageView>(R.id.iv_lock).visibility = if (videoLock) View.VISIBLE else View.GONE
        if (videoLock) {
            // The stored value is the open flag passed to setVideoLockStatus, so true means
            // unlocked.
            val videoLockStatus = AppPreferences.isVideoLockStatus()
            setVideoLockStatus(findViewById<ImageView>(R.id.iv_lock), videoLockStatus)
            findViewById<ImageView>(R.id.iv_lock).setOnClickListener {
                // Tapping an unlocked icon: activated is false, so open is true;
                // setVideoLockStatus(it, false) locks, and false is stored.
                val open = !it.isActivated
                setVideoLockStatus(it, !open)
                AppPreferences.setVideoLockStatus(!open)
            }
        }

    }

    /**
     * Stateless singleton shared by every stuck dialog; Continue only dismisses, leaving playback
     * as it is.
     */
    private object ContinueWatchListener : BWAction.ActionListener {
        override fun onClick(dialog: BWDialog, i: Int) {
            dialog.dismiss()
        }
    }
}
