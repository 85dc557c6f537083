package cn.gallelia.android.course3.ui

import cn.gallelia.media.record.Recorder

/**
 * 录制 停止回调
 *
 * Recorder.OnProcessStopListener 的 kotlin 实现
 *
 */
internal class RecorderStopCallback(private val callback: (Throwable?, Map<*, *>?) -> Any) : Recorder.OnProcessStopListener {
    /**
     * Passes both arguments through unchanged and ignores the callback's return value.
     */
    override fun onProcessStop(e: Throwable?, fileInfo: Map<*, *>?) {
        callback.invoke(e, fileInfo)
    }
}
