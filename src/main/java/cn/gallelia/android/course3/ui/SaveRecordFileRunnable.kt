/*
 * Starts the activity's recorder in the audio directory, naming the file from the component id and
 * its audio id, e.g. "12_34.mp3"; a missing audio id gives "12_null.mp3".
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.framework.constants.StoragePaths

class SaveRecordFileRunnable constructor(private val recordCallBack: RecordPermissionCallBack) : Runnable {
    override fun run() {
        recordCallBack.activity.mMP3Recorder?.start(StoragePaths.audioDir.path, "${recordCallBack.activity.mFollowUpComponent!!.id}_${recordCallBack.activity.mFollowUpComponent!!.knowledge?.audioInfo?.id}.mp3")
    }
}
