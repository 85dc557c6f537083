/*
 * Plays a lesson video beside the child's camera feed, or beside a static face picture when camera
 * permission is missing, and records the child's voice at follow-up question nodes. onCreate sizes
 * the two halves, checks camera permission and calls initVideoMux. That method downloads the video
 * on the IO dispatcher, then on the main thread starts either the player alone or the camera
 * recorder, which starts the player on its first frame. onRecordChanged opens an audio Recorder
 * per node; its stop callback either scores the MP3 through the view model or stores it directly.
 * Scores reach FaceTimeMuxHelper.addFollow through the observer, and mFirstRecordAppearTime links
 * the camera timestamp to the first record node.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.AdvVideoFollowUpQuestionBean
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.InteractNodeInfosBean
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.ui.widget.durationInSeconds
import cn.gallelia.android.course3.ui.widget.questionBean
import cn.gallelia.android.course3.ui.widget.showResult
import cn.gallelia.android.course3.utils.FaceTimeMuxHelper
import cn.gallelia.android.course3.viewmodel.AudioRecordScore
import cn.gallelia.common.widget.textureview.CameraPreView
import cn.gallelia.common.widget.textureview.CameraRecorder
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.media.record.Recorder
import cn.gallelia.media.record.result.RecordResult
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import audio.mp3.record.result.Mp3RecordResult
import kotlinx.android.synthetic.main.cl_ac_face_time_mux.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ChildrenLessonFaceTimeMuxActivity : ChildrenLessonAdvVideoActivity(), View.OnClickListener, CameraPreView.OnPreViewSizeCallback {
    override fun setUpView() {
        super.setUpView()
        vv_player.post {
            vv_player.playView.apply {
                // 不显示控制面板
                useController = false
                // 固定高度，按比例调整宽度
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            }
        }
    }

    override fun isMuxVideo() = advVideoComponent.isMuxVideoComponent

    override fun isFaceTime() = true

    private var mAudioRecorder: Recorder? = null
    private val mScreenWidth by lazy { PhoneUtils.getRealScreenWidth(this) }

    /**
     * Splits timePoints into plain stop points (duration 0) and ranges (duration above 0) for the
     * progress bar; negative durations are dropped. A range's width is a fraction of the video
     * length: for videoMaterialDuration 60, duration is 60000.0, so a 3000 point becomes 0.05.
     */
    private fun initVideoMux(isCameraDisable: Boolean) {
        val normalStopPoints = mutableListOf<Float>()
        val granularityPoints = mutableListOf<Array<Float>>()
        val duration = advVideoComponent.videoMaterialDuration.toDouble() * 1000.0
        timePoints.forEach {
            if (it.duration == 0) {
                normalStopPoints.add(it.percent)
            } else if (it.duration > 0) {
                granularityPoints.add(arrayOf(it.percent, it.duration / duration.toFloat()))
            }
        }
        playerController.visibility = View.VISIBLE
        playerController.setExoProgressStyle(normalStopPoints, granularityPoints)
        // Stored record info for this lesson is cleared before the component id is marked, so each
        // entry starts from empty state.
        FaceTimeMuxHelper.clearLocalRecordInfo(mLessonId)
        FaceTimeMuxHelper.markComponentId(mLessonId, mComponentId)
        // The observer is registered before any recording can start, so no score posted by
        // mRecordScore is missed.
        mLesson3VM.mRecordScore.observe(this, newRecordObserver())

        // URL conversion and the download run on the IO dispatcher; only the UI work switches back
        // to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val convertUrl = OfflineService.convertShortId(videoShortId, isOffline, false)
            val uri = Uri.parse(convertUrl)
            val path = FaceTimeMuxHelper.downLoadVideo(uri, mCourseId, mLessonId)
            withContext(Dispatchers.Main) {
                loading.startEndingAnim {
                    loading.visibility = View.GONE
                    if (isCameraDisable) {
                        mAudioView?.startPlayer(ResourceModel(path))
                    } else {
                        cameraPreView.setOutputPath(FaceTimeMuxHelper.newCameraPath(mLessonId))
                                .startRecord(object : CameraRecorder.CameraRecordListener {
                                    // Makes sure the player is started once, on the first camera
                                    // frame, so the video and the camera recording begin together.
                                    private var videoPlayFlag = false
                                    override fun onCameraRecord(pts: Long?) {
                                        if (!videoPlayFlag) {
                                            videoPlayFlag = true
                                            mAudioView?.startPlayer(ResourceModel(path))
                                        }

                                        // Runs only after startRecord has set a positive appear
                                        // time and before it is consumed. For example, pts
                                        // 12000000 gives 12000f; minus an appear time of 5000 and
                                        // divided by 1000, that gives a seek of 7.0. Setting the
                                        // field to null afterwards stops further marks.
                                        if ((mFirstRecordAppearTime ?: 0) > 0) {
                                            val startCamTime = (pts ?: 0L) / 1000f
                                            val recordTime = (startCamTime - mFirstRecordAppearTime!!) / 1000
                                            FaceTimeMuxHelper.markCamSeek(mLessonId, recordTime)
                                            mFirstRecordAppearTime = null
                                        }
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Holds three states: 0 means no record node yet, a value is the appear time set by
     * startRecord, and null means the camera callback has already used it.
     */
    var mFirstRecordAppearTime: Int? = 0

    /**
     * Keyed by questionKey, so a repeated key keeps only the latest node.
     */
    private val mFollowUpNodeMap = linkedMapOf<String, InteractNodeInfosBean>()

    private fun newRecordObserver(): Observer<ScoreResult> {
        return Observer<ScoreResult> {
            val followUpNode = mFollowUpNodeMap[it.key]
            if (followUpNode != null) {
                // The end value uses integer division: appearTime 5000 plus duration 3000 gives 8.
                FaceTimeMuxHelper.addFollow(
                        it.key,
                        followUpNode.appearTime,
                        AudioRecordScore.getFaceTimeAudioScore(it.score),
                        (followUpNode.appearTime + followUpNode.duration) / 1000
                )
            }
            // While another recording is running, the flower result is not shown, so it does not
            // cover the new take.
            if (mAudioRecorder?.isRecording() == true) return@Observer
            ivFlower.showResult(it.score)
        }
    }

    // [start recordInteract]
    override fun onRecordChanged(nodeInfo: InteractNodeInfosBean) {
        // Type 1 starts recording and type 2 releases the recorder; other types are ignored.
        when (nodeInfo.recordType) {
            1 -> startRecord(nodeInfo)
            2 -> mAudioRecorder?.release()
        }
    }

    private fun startRecord(interactNodeInfo: InteractNodeInfosBean) {
        // A node is skipped if a recording is already running or if it has no questionBean.
        if (mAudioRecorder?.isRecording() == true) return
        val questionBean = interactNodeInfo.questionBean ?: return
        val questionKey = questionBean.questionKey
        val durationInSeconds = interactNodeInfo.durationInSeconds
        mFollowUpNodeMap[questionKey] = interactNodeInfo
        mAudioRecorder = Recorder()
        mAudioRecorder!!.setOnStartListener(object : Recorder.OnStartListener {
            override fun onStart() {
                ivFlower.visibility = View.GONE
                playerController.startRecord(durationInSeconds)
            }
        })
        mAudioRecorder!!.setStopCallback(::onProcessStop)
        // The "[MP3]" key must match the lookup in onProcessStop. The questionBean passed here is
        // read back there as the result tag.
        mAudioRecorder!!.addResult("[MP3]", Mp3RecordResult(FaceTimeMuxHelper.newRecordPath(mLessonId, questionKey), questionBean))
        mAudioRecorder!!.start()
        // The appear time keeps updating on each recording until the camera callback consumes it
        // and sets it to null.
        if (mFirstRecordAppearTime != null) mFirstRecordAppearTime = interactNodeInfo.appearTime
    }

    /**
     * An error shows a toast and logs it. Keys containing "hash" skip scoring and are stored with
     * a fixed score of 3 and an end of Int.MAX_VALUE. Other keys go to the view model, whose
     * result comes back through newRecordObserver. A null error together with a map lacking an
     * Mp3RecordResult does nothing.
     */
    private fun onProcessStop(t: Throwable?, map: Map<String, RecordResult>?) {
        when {
            t != null -> {
                ToastUtil.showShortToastSafe(this, "录音错误")
                Logger.error("FaceTime", "", t)
            }
            map?.get("[MP3]") is Mp3RecordResult -> {
                val result = map!!["[MP3]"] as Mp3RecordResult
                val data = result.tag as AdvVideoFollowUpQuestionBean
                val questionKey = data.questionKey
                if (questionKey.contains("hash")) {
                    val followUpNode = mFollowUpNodeMap[questionKey]
                    if (followUpNode != null) FaceTimeMuxHelper.addFollow(questionKey, followUpNode.appearTime, 3, Int.MAX_VALUE)
                } else {
                    mLesson3VM.getRecordScoreWithKey(
                            File(result.filePath),
                            questionKey,
                            isOffline = isOffline,
                            type = data.knowledgeType
                    )
                }
            }
        }
    }
    // [/end]

    companion object {
        private const val TAG = "FaceTime"


        /**
         *
         * @param context NonNull
         * @param lesson3 NonNull
         * @param componentIndex 当前视频节点组件索引
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val enter = Intent()
            enter.setClass(context, ChildrenLessonFaceTimeMuxActivity::class.java)
            enter.putExtra("Lesson3", lesson3)
            enter.putExtra("modelIndex", modelIndex)
            enter.putExtra("componentIndex", componentIndex)
            context.startActivity(enter)
        }
    }

    override fun getLayout() = R.layout.cl_ac_face_time_mux

    /**
     * Camera and recorder resume together with the audio, and the controller is bound again to the
     * player view's current player.
     */
    override fun onAudioResume() {
        super.onAudioResume()
        cameraPreView.onResume()
        mAudioRecorder?.resume()
        playerController.setPlayer(vv_player.playView.player)
    }

    override fun onAudioStop() {
        super.onAudioStop()
        cameraPreView.onPause()
        mAudioRecorder?.pause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loading.startBeginAnim()
        // Each side gets half of the real screen width.
        leftView.layoutParams.width = mScreenWidth / 2
        rightView.layoutParams.width = mScreenWidth / 2
        ivBack.setOnClickListener(this)
        vv_player.post { vv_player.layoutParams.width = mScreenWidth }
        cameraPreView.previewSizeCallback = this
        // Permission is only checked here, once at creation; if it is not granted, the guide and
        // face picture replace the camera.
        val isCameraDisable = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        if (isCameraDisable) {
            settingGuide.visibility = View.VISIBLE
            val babyFace = this.babyFace
            babyFace.visibility = View.VISIBLE
            // Gender values 0 and 2 show the girl image and 1 shows the boy image; any other value
            // leaves the image unset.
            when (AppUserInfoHelper.getAppUserInfo().getBabyGender()) {
                0 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_girl)
                1 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_boy)
                2 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_girl)
            }
        }
        initVideoMux(isCameraDisable)
    }

    override val rabbitView: ImageView?
        get() {
        val rabbit = findViewById<View>(R.id.rabbit)
        return if (rabbit is ImageView) rabbit
        else null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the recorder and removing the observers stops late score callbacks from
        // touching a destroyed activity.
        mAudioRecorder?.release()
        mLesson3VM.mRecordScore.removeObservers(this)
    }

    override fun endPlayer() {
        // Camera recording stops before the base class ends the player.
        cameraPreView.stopRecord()
        super.endPlayer()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.ivBack) {
            onBackPressed()
        }
    }

    override fun onRatioChanged(ratio: Float) {
        // The callback may arrive off the main thread, so layout changes are posted to the UI
        // thread. The width follows the preview ratio: a 1080 height at ratio 0.75 gives 810.
        runOnUiThread {
            val screenHeight = PhoneUtils.getRealScreenHeight(this)
            val width = (screenHeight * ratio).toInt()
            cameraPreView.setLayoutParam(width, screenHeight)
        }
    }

}
