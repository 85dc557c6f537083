package cn.gallelia.android.course3.ui

import cn.gallelia.media.record.Recorder
import cn.gallelia.media.record.process.OnProcessListener
import cn.gallelia.media.record.result.RecordResult

/**
 * 录制 停止回调
 *
 * Recorder 的 OnProcessListener 的 kotlin 实现
 *
 */
internal class RecorderStopCallback(private val callback: (Throwable?, Map<String, RecordResult>?) -> Any) : OnProcessListener {
    /**
     * Passes both arguments through unchanged and ignores the callback's return value.
     */
    override fun onProcessStop(e: Throwable?, fileInfo: Map<String, RecordResult>?) {
        callback.invoke(e, fileInfo)
    }
}

/** The callback as the recorder's OnProcessListener. */
internal fun Recorder.setStopCallback(callback: (Throwable?, Map<String, RecordResult>?) -> Any) =
    setOnProcessListener(RecorderStopCallback(callback))
