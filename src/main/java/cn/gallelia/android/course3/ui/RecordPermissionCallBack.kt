/*
 * Runs once record permission is granted for a follow-up activity. It marks the activity permitted
 * and creates an MP3 recorder that reports to it, then stops playback and clears the handler.
 * Unless the activity is paused, it starts the wave animation once resumed and passes
 * SaveRecordFileRunnable to beforeRecording, which starts the recording.
 */
package cn.gallelia.android.course3.ui

import androidx.lifecycle.lifecycleScope
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.widget.RecordWaveView
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.framework.ui.base.FrameworkApplication
import java.util.Hashtable

class RecordPermissionCallBack constructor(val activity: ChildrenLessonFollowUpActivity) : PermissonCallBack {
    override fun requestPermissionCallBack(permissonMap: Hashtable<String, Int>?) {
        activity.isPermitted = true
        activity.mMP3Recorder = com.czt.mp3recorder.MP3Recorder(FrameworkApplication.getMainHandler())
        activity.mMP3Recorder?.setRecordListener(activity)
        activity.mAudioView.stopPlay()
        activity.playSound("mp3/record_tips_start.mp3")
        // Passing null clears every queued callback and message on the activity's handler before
        // recording begins.
        activity.mHandler.removeCallbacksAndMessages(null)
        activity.stopSound()
        if (!activity.isPause) {
            // The block waits until the activity is resumed, and the job is kept in recordJob.
            activity.recordJob = activity.lifecycleScope.launchWhenResumed {
                var recordTime = activity.getRecordTime()
                activity.findViewById<RecordWaveView>(R.id.recordWaveView).startRecordAnim(recordTime)
            }
            com.czt.mp3recorder.util.RecordUtil.beforeRecording(FrameworkApplication.getAppContext(), SaveRecordFileRunnable(this))

        }
    }

}
