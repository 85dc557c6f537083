/*
 * Shows the result screen after a lesson's face-time recording: a cover image from the recorded
 * video, a looping course soundtrack with a spinning music icon, and save or cancel choices. Save
 * runs a chain of suspend helpers on an IO coroutine: mux the camera clip with the lesson video,
 * write a cover bitmap, upload the cover, then the video, and finally push both URLs to the
 * server. Each helper wraps callbacks in suspendCoroutine and returns an empty string on failure,
 * so save can stop and show the buttons again. Success in pushRecord, or a tap on cancel, leads to
 * startReport, which opens a report and finishes. mMidtermlist is filled by the progress observer
 * set up in onCreate and read later by startReport.
 */
package cn.gallelia.android.course3.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.media.VideoMuxer
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.LessonReport
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.utils.FaceTimeMuxHelper
import cn.gallelia.android.course3.viewmodel.CrashChecker
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.media.ProgressListener
import cn.gallelia.common.api.CommonRepo
import cn.gallelia.common.model.UploadTokenBean
import cn.gallelia.common.utils.upload.QiNiuUploadManager
import cn.gallelia.common.utils.upload.UploadProgressCallBack
import cn.gallelia.common.utils.upload.UploadResultCallBack
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.http.HttpManager
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.image.BitmapUtils
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.ToastUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import app.logging.Logger
import app.player.DataSourcePair
import app.player.listener.PlaybackListener

import kotlinx.android.synthetic.main.c3_activity_mux_result.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Plays back through PlaybackListener, whose callbacks only drive the rotation animator.
 */
@SuppressLint("SetTextI18n")
class C3MuxResultActivity : BaseActivity(), PlaybackListener {
    /**
     * Null until the first save, so every lifecycle forward uses a safe call and does nothing
     * before then; startMusic destroys and replaces it.
     */
    private var mAudioView: AudioView? = null
    private val mLesson3VM by lazy { ViewModelProviders.of(this).get(Lesson3ViewModel::class.java) }

    /**
     * When the extra is missing or of another type, the activity logs, calls finish and falls back
     * to a default Lesson3. Later reads of id and courseId then don't throw while onCreate keeps
     * running, since finish doesn't stop it.
     */
    private val mLesson3 by lazy {
        intent?.getSerializableExtra(EXTRA_LESSON3) as? Lesson3
        ?: Lesson3().also {
            Logger.error("[Component]", "lesson3 is null!")
            finish()
        }
    }

    /**
     * Recording elements looked up by lesson id; mux force-unwraps cameraPath and videoPath, so
     * they must be set before save is tapped.
     */
    private val mRecordInfo by lazy {
        FaceTimeMuxHelper.getMuxElements(mLesson3.id)
    }

    private val mTempSource by lazy { mutableMapOf<String, String>() }
    private val mFinalSource by lazy { mutableMapOf<String, String>() }

    /**
     * Filled from pickExamReportComponent each time mProgress emits; startReport only reads its
     * first element.
     */
    private val mMidtermlist = arrayListOf<Any>()

    /**
     * Lazy, so ivMusic is resolved on first use after the layout exists; one full turn takes 3000
     * ms at constant speed and repeats forever until paused or cancelled.
     */
    private val mAnimator by lazy {
        ObjectAnimator.ofFloat(ivMusic, View.ROTATION, 0f, 360f)
                .setDuration(3000).also {
                    it.repeatMode = ValueAnimator.RESTART
                    it.interpolator = LinearInterpolator()
                    it.repeatCount = ValueAnimator.INFINITE
                }
    }

    /**
     * Returns early while audio is already playing. Otherwise it rebuilds the player, so calling
     * it again after playback stops yields a fresh AudioView.
     */
    private fun startMusic() {
        if (mAudioView?.isPlaying == true) {
            return
        }
        val userAgent = MediaSourceProvider.getUserAgent(this)
        val okHttpClient = HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns())
        // Network reads pass through the OkHttp factory, then the decrypting layer, and
        // DefaultDataSourceFactory wraps both.
        val factory = DefaultDataSourceFactory(
                this, MediaSourceProvider.bandwidthMeter,
                DecryptingDataSourceFactory(OkHttpDataSourceFactory(okHttpClient, userAgent))
        )
        // Releases the previous player before the field is overwritten.
        mAudioView?.onDestroy()
        // The activity is already resumed when save is tapped, so the player's onCreate, onStart
        // and onResume are called here by hand to bring it to the same state.
        mAudioView = AudioView(this, okHttpClient).apply {
            onCreate()
            setPlayPlan(PlayPlan.CYCLE)
            addSources(DataSourcePair(2, null, factory))
            setPlayStateListener(this@C3MuxResultActivity)
            onStart()
            onResume()
        }
        // The song list arrives asynchronously; if it or its resource list is null, nothing is
        // started and the icon stays still.
        mLesson3VM.getCourseSongList(mLesson3.courseId) {
            it?.generateOriginResourceList()?.toTypedArray()?.let { models ->
                mAudioView?.startPlayer(*models)
            }
        }
    }


    /**
     * Starting an already running ObjectAnimator restarts it from 0°, so each new track resets the
     * icon's angle.
     */
    override fun startPlaying(sourcePosition: Int, resource: ResourceModel?) {
        mAnimator.start()
    }

    override fun pausePlayer() {
        mAnimator.pause()
    }

    override fun skippingToQueueItem(position: Int) {
    }

    override fun endPlayer() {
        mAnimator.pause()
    }

    override fun replay() {
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
        mAnimator.pause()
    }

    /**
     * The observer is registered before getComponentProgress, so the progress that request
     * delivers is caught here and used to mark exam report status.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent()
        ivBack.setOnClickListener { finish() }
        mLesson3VM.mProgress.observe(this, Observer {
            mMidtermlist.addAll(mLesson3VM.pickExamReportComponent(mLesson3))
            mLesson3VM.updateExamReportStatus(mMidtermlist, it)
        })
        mLesson3VM.getComponentProgress(mLesson3.id)

        // A null videoPath becomes an empty string, so Glide gets a model that fails to load
        // instead of a null.
        Glide.with(this).load(mRecordInfo.videoPath ?: "")
                .override(ivCover.width, ivCover.height)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(ivCover)
        CrashChecker.deleteAllRecorder()
    }

    /**
     * Cancelling the infinite animator releases its hold on ivMusic; the player is released after
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAnimator.cancel()
        mAudioView?.onDestroy()
    }

    /**
     * The view's selected state doubles as the mute flag: selected means volume 0, unselected
     * means volume 1.
     */
    fun onIvMusicClick(view: View) {
        view.isSelected = !view.isSelected
        mAudioView?.setVolume(if (view.isSelected) 0f else 1f)
    }

    override fun onPause() {
        super.onPause()
        mAudioView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        ImmersiveHelper.applyImmersive(this)
        mAudioView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        mAudioView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mAudioView?.onStop()
    }

    /**
     * Glide's submit().get() blocks the calling thread, so this must run off the main thread; save
     * calls it from the IO coroutine. An exception from get or saveBitmap propagates out of the
     * coroutine rather than resuming with a path.
     */
    private suspend fun copyPic(picPath: String): String = suspendCoroutine { cont ->
        val bitmap = Glide.with(this).asBitmap().load(picPath).submit().get()
        val targetFile = File(FaceTimeMuxHelper.newVideoCoverPath(mLesson3.id))
        BitmapUtils.saveBitmap(bitmap, targetFile.absolutePath)
        cont.resume(targetFile.absolutePath)
    }

    /**
     * VideoMuxer.handle runs synchronously on the caller's thread. The result counts as success
     * only if it returns true and the output file exists; otherwise the empty string tells save to
     * stop.
     */
    private suspend fun mux(): String = suspendCoroutine { cont ->
        val output = FaceTimeMuxHelper.newMuxOutputPath(mLesson3.id)
        val res = VideoMuxer.handle(
                mRecordInfo.cameraPath!!, mRecordInfo.videoSeek
                ?: 0f, mRecordInfo.videoPath!!, output, mRecordInfo.follows, object : ProgressListener {
            // p is a fraction, so 0.437 becomes 43.7 and is truncated to 43 for both the label and
            // the bar; the update is posted to the UI thread because the muxer calls back on its
            // own thread.
            override fun onProgressUpdate(p: Float) {
                runOnUiThread {
                    val percent: Int = (p * 100).toInt()
                    val text = "合成中 $percent%"
                    tvProgress.text = text
                    progressBar.progress = percent
                }
            }
        }) && File(output).exists()
        cont.resume(if (res) output else "")
    }

    @SuppressLint("CheckResult")
    private fun pushRecord(picUrl: String, videoUrl: String) {
        runOnUiThread {
            Repo.getInstance().interactPushRecord(AppUserInfoHelper.getAppUserInfo().getUserId().toString(), mLesson3.id.toString(),
                    FaceTimeMuxHelper.getComponentId(mLesson3.id), 3.toString(), picUrl, videoUrl)
                    .subscribeWith(RxSubscriber<BaseResultEntity<String>>(object : HttpProgressListener<BaseResultEntity<String>>(this@C3MuxResultActivity, true) {
                        // Shows save and cancel again as soon as the request starts, so after a
                        // failed push the user can tap save to retry.
                        override fun onStart() {
                            super.onStart()
                            save.visibility = View.VISIBLE
                            cancel.visibility = View.VISIBLE
                            tvProgress.visibility = View.INVISIBLE
                            progressBar.visibility = View.INVISIBLE
                        }

                        // Only a successful result moves on to the report, which finishes the
                        // activity; a failure shows a toast and keeps the screen open.
                        override fun onNext(t: BaseResultEntity<String>) {
                            if (t.isSuccess) {
                                startReport()
                            } else {
                                ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "上传互动点报告失败")
                            }
                        }
                    }))
        }
    }

    /**
     * Fetches an upload token for the image's file type and uploads with the first token in the
     * list. It resumes with that token's url only when the upload info says OK, and with an empty
     * string when the token request fails, the list is empty or the upload fails.
     */
    @SuppressLint("CheckResult")
    private suspend fun uploadPic(targetPicPath: String): String = suspendCoroutine { cont ->
        CommonRepo.getInstance().getUploadToken(FileUtils.getFileType(targetPicPath), 1)
                .subscribeWith(RxSubscriber<BaseResultEntity<List<UploadTokenBean>>>(object : HttpOnNextListener<BaseResultEntity<List<UploadTokenBean>>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        ToastUtil.showShortToastSafe(FrameworkApplication.getAppContext(), "获得七牛云Token失败")
                        cont.resume("")
                    }

                    override fun onNext(result: BaseResultEntity<List<UploadTokenBean>>) {
                        if (result.data.isNotEmpty()) {
                            val uploadTokenBean = result.data[0]
                            upload(targetPicPath, uploadTokenBean.token, uploadTokenBean.key,
                                    UploadResultCallBack { _, info, _ ->
                                        cont.resume(if (info.isOK) uploadTokenBean.url else "")
                                    })
                        } else {
                            cont.resume("")
                        }
                    }
                }))
    }

    /**
     * Same token and upload flow as uploadPic, with a progress callback as well. Percent is
     * truncated with toInt, so 99.9 shows as 99.
     */
    @SuppressLint("CheckResult")
    private suspend fun uploadVideo(videoPath: String): String = suspendCoroutine { cont ->
        CommonRepo.getInstance().getUploadToken(FileUtils.getFileType(videoPath), 1)
                .subscribeWith(RxSubscriber<BaseResultEntity<List<UploadTokenBean>>>(object : HttpOnNextListener<BaseResultEntity<List<UploadTokenBean>>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        ToastUtil.showShortToastSafe(FrameworkApplication.getAppContext(), "获得七牛云Token失败")
                        cont.resume("")
                    }

                    override fun onNext(result: BaseResultEntity<List<UploadTokenBean>>) {
                        if (result.data.isNotEmpty()) {
                            val uploadTokenBean = result.data[0]
                            upload(videoPath, uploadTokenBean.token, uploadTokenBean.key,
                                    UploadResultCallBack { _, info, _ ->
                                        cont.resume(if (info.isOK) uploadTokenBean.url else "")
                                    },
                                    UploadProgressCallBack { _, percent, _ ->
                                        percent.toInt().also {
                                            tvProgress.text = "上传中 $it%"
                                            progressBar.progress = it
                                        }
                                    })
                        } else {
                            cont.resume("")
                        }
                    }
                }))
    }

    /**
     * Drops the local recording data for this lesson and goes straight to the report without
     * muxing or uploading.
     */
    fun cancel(view: View) {
        FaceTimeMuxHelper.clearLocalRecordInfo(mLesson3.id)
        startReport()
    }

    /**
     * progress defaults to null, so the cover upload reports no progress while the video upload
     * does.
     */
    private fun upload(path: String, token: String, key: String, callback: UploadResultCallBack, progress: UploadProgressCallBack? = null) {
        QiNiuUploadManager.getInstance().upload(path, token, key, callback, progress)
    }

    /**
     * Hides the buttons and shows progress, then launches the upload chain. launch returns at
     * once, so startMusic at the end runs right away and the music plays during muxing and upload.
     */
    fun save(view: View) {
        mTempSource.clear()
        mFinalSource.clear()
        cancel.visibility = View.INVISIBLE
        save.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        tvProgress.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val muxResult = mux()
            if (muxResult.isEmpty()) {
                //出错了
                runOnUiThread {
                    ToastUtil.showShortToast(this@C3MuxResultActivity, "合成视频出错")
                    cancel.visibility = View.VISIBLE
                    save.visibility = View.VISIBLE
                    progressBar.visibility = View.INVISIBLE
                    tvProgress.visibility = View.INVISIBLE
                }
            } else {
                val targetPicPath = copyPic(picPath = muxResult)
                val picUrl = uploadPic(targetPicPath)
                // The video is uploaded only after the cover upload has produced a URL; an empty
                // picUrl skips it, and videoUrl stays empty.
                val videoUrl = if (picUrl.isEmpty()) "" else uploadVideo(muxResult)
                // A failed upload restores the buttons without its own toast; only a token failure
                // inside the upload helpers shows one.
                if (videoUrl.isEmpty()) {
                    runOnUiThread {
                        cancel.visibility = View.VISIBLE
                        save.visibility = View.VISIBLE
                        progressBar.visibility = View.INVISIBLE
                        tvProgress.visibility = View.INVISIBLE
                    }
                } else {
                    // pushRecord posts its request to the UI thread and returns without waiting.
                    // The local record info is therefore cleared here whether or not the push
                    // later succeeds.
                    pushRecord(picUrl, videoUrl)
                    FaceTimeMuxHelper.saveVideoToMediaStore(this@C3MuxResultActivity, muxResult)
                    FaceTimeMuxHelper.clearLocalRecordInfo(mLesson3.id)
                }
            }
        }
        startMusic()
    }

    /**
     * Picks a report target and always finishes. Outside the isLeo branch it opens the v2 report
     * URL once sync is complete, and otherwise a link built from LessonReport, then logs the
     * click. In the isLeo branch a lessonType of 2 with a midterm entry opens the test report by
     * componentId; if that first entry is not a MidtermReport, nothing is opened. Any other case
     * opens the lesson report.
     */
    fun startReport() {

        val isLeo = LeoLessonListActivity.isLeo()
        if (!isLeo) {
            val syncDetail = mLesson3VM.mComponentProgress?.syncDetail
            val syncComplete = syncDetail?.isV2SyncComplete ?: false
            val analyzer = LinkAnalyzer.getInstance()
            if (syncComplete) {
                analyzer.analyze(this,
                        syncDetail?.v2ReportUrl
                                ?: "", LinkAnalysisType.WEB)
            } else {
                analyzer.analyze(this,
                        LessonReport(mLesson3.id, mLesson3.courseId, 0, true).link, LinkAnalysisType.WEB)
            }

            AppAnchors.childrenModuleActionClick(mLesson3.courseId.toString(), mLesson3.id.toString(), "学习报告")
        } else {
            if (mLesson3.lessonType == 2 && mMidtermlist.size > 0) {
                val midterm = mMidtermlist[0]
                if (midterm is MidtermReport) {
                    LeoLessonListActivity.gotoTestReport(this, midterm.componentId)
                }
            } else {
                LeoLessonListActivity.gotoReport(this, mLesson3.courseId, mLesson3.id)
            }
        }
        finish()
    }

    override fun getLayout(): Int = R.layout.c3_activity_mux_result

    companion object {
        const val EXTRA_LESSON3 = "Lesson3"
        const val TAG = "MuxResult"

        /**
         * Starts this activity with the lesson as a serializable extra under EXTRA_LESSON3, which
         * mLesson3 reads back.
         */
        fun enter(activity: Activity, lesson: Lesson3, replay: Boolean, posterInfo: CoursePosterInfo?) {
            activity.startActivity(Intent().apply {
                setClass(activity, C3MuxResultActivity::class.java)
            }.putExtra(EXTRA_LESSON3, lesson))
        }
    }
}
