/*
 * Shows an exam screen for one lesson component and either plays its explanation audio or hands
 * off to the test screen. onCreate reads the lesson and component held by
 * BaseChildrenLessonActivity, parses the component into a MidtermComponent and shows its cover. If
 * the explanation text is non-empty, it also loads that audio into an AudioView bound to
 * videoView. Player callbacks from PlaybackListener switch the cover, play and progress views. A
 * cached, unsubmitted result can be submitted through a dialog; once Lesson3ViewModel's mResult
 * emits, the score is stored, the cache is deleted and doOnFinish runs. The upload callback opens
 * the result dialog. Lifecycle callbacks are forwarded to AudioView.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.MidtermComponent
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.utils.ToastUtil

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import app.player.DataSourcePair
import app.player.listener.PlaybackListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.cl_ac_midterm.*

/**
 * 课程期中期末考试
 */
class ChildrenLessonMidtermActivity : BaseChildrenLessonActivity(), PlaybackListener, View.OnClickListener {

    // Released in onDestroy through releaseAndClear.
    private val mSoundPoolHelper: SoundPlayer = SoundPlayer()

    // Set by endPlayer and cleared by startPlaying, so a tap on play after the audio finishes
    // restarts it instead of toggling a finished player.
    private var isEndPlaying = false

    // True between onPause and onResume.
    var isPaused = false
    // Accuracy as a whole percentage taken from mResult and passed to the result dialog; it stays
    // 0 until mResult emits.
    private var mGameScore = 0

    private val mMidtermDisposables = CompositeDisposable()

    // Built on first access and reads videoView, so the layout must already be set; the earliest
    // accesses are in setUpData or onStart, and the one in onDestroy creates it if it was never
    // touched.
    private val mAudioView: AudioView by lazy {
        // The same client serves both the AudioView and the OkHttp data source;
        // RemoteConfig.useCustomDns() decides how it is built.
        val mediaOkHttpClient = HttpManager.getMediaOkHttpClient(cn.gallelia.framework.constants.RemoteConfig.useCustomDns())
        val userAgent = MediaSourceProvider.getUserAgent(FrameworkApplication.getAppContext())
        val myView = AudioView(this@ChildrenLessonMidtermActivity, mediaOkHttpClient)
        // Auto-play is off, so loading a source in setUpData only prepares it; playback starts
        // only when the play button calls setPlayWhenReady.
        myView.setPlayPlan(PlayPlan.QUEUE)
        myView.setShouldAutoPlay(false)
        // DefaultDataSourceFactory serves local URIs itself and sends others to the OkHttp
        // factory, wrapped in DecryptingDataSourceFactory together with this view.
        myView.addSources(DataSourcePair(
                2,
                null,
                DefaultDataSourceFactory(
                        FrameworkApplication.getAppContext()!!,
                        MediaSourceProvider.bandwidthMeter,
                        DecryptingDataSourceFactory(
                                OkHttpDataSourceFactory(mediaOkHttpClient, userAgent),
                                myView
                        )
                )
        ))

        // Routes pausePlayer, endPlayer, errorPlayer and startPlaying back to this activity.
        myView.setPlayStateListener(this@ChildrenLessonMidtermActivity)
        myView.setExoPlayerView(videoView)
        // The built-in controls are hidden, which leaves the play button as the only playback
        // control.
        videoView.playView.useController = false
        return@lazy myView
    }

    override fun getLayout(): Int {
        return R.layout.cl_ac_midterm
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.start -> {
                // Passes the current model and component indices so the test screen opens the same
                // component, then finishes so back does not return here.
                ChildrenLessonTestActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
                finish()
            }

            R.id.play -> {
                // The spinner stays visible until startPlaying hides it.
                progress.visibility = View.VISIBLE
                // After the end, seekTo(0, 0) rewinds to position 0 of the first source; otherwise
                // a playing player is paused and a paused one resumed.
                if (isEndPlaying) {
                    mAudioView.seekTo(0, 0)
                } else {
                    mAudioView.setPlayWhenReady(!mAudioView.isPlaying)
                }
            }
        }
    }

    // Builds, without starting, a 350 ms slide-in that moves the rabbit from its own width (for
    // example 120 px) to 0 after a 200 ms delay; it returns null when the layout has no rabbit
    // view.
    private fun rabbitAppear(): Animator? {
        val rabbit = findViewById<ImageView>(R.id.rabbit)
        if (rabbit != null) {
            val importantScoreAnimator = ObjectAnimator.ofFloat(
                    rabbit,
                    "translationX",
                    rabbit.getWidth().toFloat(), 0f
            )
            importantScoreAnimator.setDuration(350L)
            importantScoreAnimator.addListener(object : AnimatorListenerAdapter() {
                // Visibility and the frame animation begin only when the slide actually starts,
                // after the delay.
                override fun onAnimationStart(animation: Animator?) {
                    findViewById<ImageView>(R.id.rabbit)?.let {
                        it.setVisibility(View.VISIBLE)
                        if (findViewById<ImageView>(R.id.rabbit).getDrawable() is AnimationDrawable) {
                            (findViewById<ImageView>(R.id.rabbit).getDrawable() as AnimationDrawable)
                                    .start()
                        }
                    }
                }
            })
            importantScoreAnimator.setStartDelay(200L)
            return importantScoreAnimator
        }
        return null
    }

    // Mirror of rabbitAppear: it slides from 0 out to the view's width after a 500 ms delay and
    // hides the rabbit when the slide ends.
    private fun rabbitDisAppear(): Animator? {
        val rabbit = findViewById<ImageView>(R.id.rabbit)
        if (rabbit != null) {
            val importantScoreAnimator = ObjectAnimator.ofFloat(
                    rabbit,
                    "translationX",
                    0f, rabbit.getWidth().toFloat()
            )
            importantScoreAnimator.setDuration(350L)
            importantScoreAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    rabbitHide()
                }

            })
            importantScoreAnimator.setStartDelay(500L)
            return importantScoreAnimator
        }
        return null
    }

    private fun rabbitHide() {
        findViewById<ImageView>(R.id.rabbit)?.let {
            // Acts only when the rabbit is visible and its drawable is an AnimationDrawable;
            // otherwise visibility and animation are left unchanged.
            if (it.getVisibility() == View.VISIBLE && findViewById<ImageView>(R.id.rabbit).getDrawable() is AnimationDrawable) {
                (findViewById<ImageView>(R.id.rabbit).getDrawable() as AnimationDrawable).stop()
                findViewById<ImageView>(R.id.rabbit).setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun onComponentProgressUpdate(it: ComponentProgress) {
        super.onComponentProgressUpdate(it)
        // Shows the elements window for this component's id after the base class has processed the
        // progress.
        showElementsWindow(it, mLesson3Component.id)
    }

    override fun onComponentProgressUpload(it: UploadResult) {
        super.onComponentProgressUpload(it)
        // These three values are read from the view model and passed unchanged to
        // showResultDialog.
        val lastComponent = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex)
        val getReward = mLesson3VM.isGetReward(true)
        val componentType = mLesson3VM.getComponentType(mLesson3, mModelIndex, mComponentIndex)

        showResultDialog(it, lastComponent, getReward, mLesson3Component.id, mCourseId, mLessonId, object : ResultDialogClickListener() {
            override fun onRefreshClick(dialog: AnimResultDialog) {
                // Refresh requests the lesson progress again.
                getComponentProgress(mLessonId)
            }

            override fun onTestReportClick(dialog: AnimResultDialog) {
                // Leo lessons open their own report screen; other lessons open the web link of a
                // MidtermReport for this component.
                if (LeoLessonListActivity.isLeo()) {
                    LeoLessonListActivity.gotoTestReport(this@ChildrenLessonMidtermActivity, mLesson3Component.id)
                } else {
                    val testReport = MidtermReport(mLesson3Component.id)
                    LinkAnalyzer.getInstance().analyze(this@ChildrenLessonMidtermActivity, testReport.link, LinkAnalysisType.WEB)
                }
                // finish is posted to run 100 ms later, after the navigation call has been issued.
                Handler().postDelayed({
                    finish()
                }, 100)
            }
        }, mGameScore, componentType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any observer or upload call below uses it.
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        // mLesson3 and mLesson3Component must already be populated by the base class at this
        // point.
        mCourseId = mLesson3.courseId
        mLessonId = mLesson3.id

        // A component with no content shows a toast with the lesson id and finishes before any
        // views, observers or player are set up.
        if (mLesson3Component.component == null) {
            ToastUtil.showLongToast(
                    this@ChildrenLessonMidtermActivity,
                    "课程${mLesson3?.id}配置有误"
            )
            finish()
            return
        }

        // Also re-applied on every window focus change.
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        setUpView()
        setUpData(mLesson3VM.parseComponent(mLesson3Component.component, MidtermComponent::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops the cached-history subscription from showing its dialog on a
        // destroyed activity.
        mMidtermDisposables.dispose()
        mSoundPoolHelper.releaseAndClear()
        // mAudioView is lazy, so this line creates the player if nothing touched it earlier.
        mAudioView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        mAudioView.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // The video surface is passed back in on resume and start so the player can reattach to
        // it.
        mAudioView.onResume(videoView)
    }

    override fun onStart() {
        super.onStart()
        mAudioView.onStart(videoView)
    }

    override fun onStop() {
        super.onStop()
        mAudioView.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }

    /**
     * 初始化View
     */
    fun setUpView() {
        // Back closes the screen without submitting anything.
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        start.setOnClickListener(this)
        play.setOnClickListener(this)

        // Provided by the base class.
        setBackgroundDrawable()
    }

    /**
     * 初始化数据
     */
    private fun setUpData(data: MidtermComponent) {
        // With no explanation only the cover is shown and the play button is hidden; otherwise the
        // URL passed through convertUrl is prepared but not played.
        if (TextUtils.isEmpty(data.examExplain)) {
            play.visibility = View.GONE
            displayImage(data.cover, cover)
        } else {
            play.visibility = View.VISIBLE
            displayImage(data.cover, cover)
            mAudioView.onCreate(ResourceModel(convertUrl(data.examExplain)))
        }

        mLesson3VM.mResult.observe(this, Observer {
            // 获取到正确率
            mGameScore = (it?.toFloat()?.times(100)?.toInt()!!)
            // Deleting the cache once a score arrives stops the resubmit prompt from reappearing
            // on the next visit.
            LessonUtils.deleteMidtermDataHistory(mLesson3Component.id.toString())
            doOnFinish(mCourseId, mLessonId, mLesson3Component.id)
        })

        // Errors show the message in a toast and then the base class's network-error view.
        mLesson3VM.mError.observe(this, Observer {
            ToastUtil.showShortToast(this@ChildrenLessonMidtermActivity, "网络出错了：${it?.message}")
            showNetError()
        })

        // Requests the lesson's progress.
        getComponentProgress(mLessonId)

        // 检查本地是否有缓存的测试数据
        mMidtermDisposables.add(LessonUtils.getMidtermDataHistory(mLesson3Component.id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Runs on the main thread for each value the cache lookup emits; the lookup
                    // itself runs on the io scheduler. The dialog cannot be dismissed by tapping
                    // outside, so the user must pick one of the two actions.
                    BWDialog.MessageDialogBuilder(this@ChildrenLessonMidtermActivity)
                            .setMessage("已经作答，是否提交之前的考试结果？")
                            .setCancelableOnOutSide(false)
                            .addAction(BWAction(this@ChildrenLessonMidtermActivity, R.string.c3_cancel, 2, BWAction.ActionListener { dialog, confirm ->
                                dialog.dismiss()
                                // Cancel discards the cached answers, so the prompt will not come
                                // back.
                                LessonUtils.deleteMidtermDataHistory(mLesson3Component.id.toString())
                            }))
                            .addAction(BWAction(this@ChildrenLessonMidtermActivity, R.string.c3_confirm, 0, BWAction.ActionListener { dialog, confirm ->
                                dialog.dismiss()
                                // Confirm submits the cached answers, together with the base
                                // class's isOffline flag.
                                mLesson3VM.uploadMidtermAndGetScore(it, isOffline)
                            }))
                            .show()
                })
        )
    }

    override fun pausePlayer() {
        // A pause brings back the play button so playback can be resumed.
        play.visibility = View.VISIBLE
    }

    override fun endPlayer() {
        // The end brings back the cover and play button, and the flag makes the next tap rewind.
        isEndPlaying = true
        play.visibility = View.VISIBLE
        cover.visibility = View.VISIBLE
    }

    override fun replay() {
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
        // isEndPlaying is left as it was, so after an error the next tap toggles play unless the
        // audio had already ended.
        play.visibility = View.VISIBLE
    }

    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {
        // Playback clears the end flag and hides all overlays, including the spinner shown by the
        // play tap.
        isEndPlaying = false
        cover.visibility = View.GONE
        progress.visibility = View.GONE
        play.visibility = View.GONE
    }

    override fun skippingToQueueItem(postion: Int) {
    }

    companion object {

        private const val ACTION = "cn.gallelia.android.ChildrenLessonMidtermActivity"

        /**
         * Opens the screen for a component object, with fromType 1 and no indices.
         */
        fun enter(activity: Context, lesson3: Lesson3, lesson3Component: Lesson3Component) {
            val intent = Intent()
            intent.putExtra("Lesson3Component", lesson3Component)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("fromType", 1)
            intent.setClass(activity, ChildrenLessonMidtermActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Opens the screen by model and component index, with fromType 2 and no component object;
         * the start button uses this form.
         */
        fun enter(activity: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent().apply {
                putExtra("modelIndex", modelIndex)
                putExtra("componentIndex", componentIndex)
                putExtra("Lesson3", lesson3)
                putExtra("fromType", 2)
            }
            intent.setClass(activity, ChildrenLessonMidtermActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
