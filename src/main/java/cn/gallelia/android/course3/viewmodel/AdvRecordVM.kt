/*
 * Drives answer recording for a follow-up question: it owns one MP3 recorder, a lazily built sound
 * player and a count of answers. initMp3Recorder must run first, because every recorder call is a
 * null-safe no-op until then. As a lifecycle observer it detaches the listener and cancels on
 * pause, reattaches recordListener on resume, stops on stop and releases both players on destroy.
 */
package cn.gallelia.android.course3.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.framework.constants.StoragePaths
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer

import com.alibaba.fastjson.JSON
import com.czt.mp3recorder.MP3Recorder
import com.czt.mp3recorder.RecordListener

import kotlin.math.max
import kotlin.math.min

class AdvRecordVM(val app: Application) : AndroidViewModel(app), LifecycleObserver {

    /**
     * Incremented by every isPass call and never reset, so it counts answers over the whole life
     * of this view model.
     */
    private var mAnswerCount: Int = 0

    private var mp3Recorder: MP3Recorder? = null
    /**
     * Kept so onResume can put the listener back after onPause clears it from the recorder.
     */
    var recordListener: RecordListener? = null
        set(value) {
            field = value
            mp3Recorder?.setRecordListener(value)
        }

    /**
     * Created on first use; onDestroy's releaseAndClear will create it if nothing was played.
     */
    private val mSoundHelper: SoundPlayer by lazy {
        SoundPlayer(1, true)
    }

    fun parseFollowUpModel(content: String): AdvVideoComponent.AdvVideoFollowUpQuestionBean {
        return JSON.parseObject(content, AdvVideoComponent.AdvVideoFollowUpQuestionBean::class.java)
    }

    /**
     * Allows the voice duration plus 3 s, kept within 4 to 13 s. For example, 2.5 s gives 5500 ms,
     * 0.5 s gives 4000 ms and 12 s gives 13000 ms.
     */
    fun getRecordTime(question: AdvVideoComponent.AdvVideoFollowUpQuestionBean): Double {
        val read = min(
            13000,
            max(4000, (question.knowledgeVoiceDuration * 1000).toInt() + 3000)
        )
        return read.toDouble()
    }

    fun startRecord() {
        mp3Recorder?.start(
            StoragePaths.audioDir.absolutePath,
            "gallelia_ia_record${System.currentTimeMillis()}.mp3"
        )
    }

    fun stopRecord() {
        mp3Recorder?.stop()
    }

    fun isRecording(): Boolean {
        return mp3Recorder?.isRecording() ?: false
    }

    fun playRecordTips(start: Boolean) {
        mSoundHelper.play(
            FrameworkApplication.appContext,
            if (start) "mp3/record_tips_start.mp3" else "mp3/record_tips_end.mp3"
        )
    }

    fun getScoreTipsBitmap(point: Float?): Int {
        return AudioRecordScore().getScoreView(point ?: .0f)
    }

    fun getScoreTipsAudio(point: Float?): String {
        // The score is truncated, so 20.9 is passed as 20.
        return AudioRecordScore().getScoreAudio(point?.toInt() ?: 0)
    }

    fun isPlayTips(point: Float?): Boolean {
        // Tips play for a missing score, a score of at least 21, or while fewer than two answers
        // have gone through isPass. A score of 15 after two isPass calls plays nothing.
        return point == null || point.let { (it) >= 21 } || mAnswerCount < 2
    }

    fun isPass(point: Float?): Boolean {
        mAnswerCount += 1
        // The count rises before the test. A first answer scoring 15 fails, and any second answer
        // passes whatever its score.
        return mAnswerCount >= 2 || (point ?: 0f) > 20
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mp3Recorder?.release()
        mSoundHelper.releaseAndClear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        recordListener?.let {
            mp3Recorder?.setRecordListener(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mp3Recorder?.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mp3Recorder?.setRecordListener(null)
        mp3Recorder?.cancel()
    }

    fun initMp3Recorder(listener: RecordListener) {
        // Only the first call creates the recorder. Later listeners passed here are ignored, so
        // recordListener is the way to swap one.
        if (mp3Recorder == null) {
            mp3Recorder = MP3Recorder(
                FrameworkApplication.mainHandler
            ).apply {
                setRecordListener(listener)
            }
        }
    }
}
