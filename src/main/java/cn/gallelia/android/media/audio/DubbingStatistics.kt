/*
 * Sends dubbing analytics events through the shared StatisticManager. trackDubbingOpen calls track
 * with only an event name, while the other calls each build a fresh string map of extras for
 * trackEvent.
 */
package cn.gallelia.android.media.audio

import android.content.Context
import androidx.collection.ArrayMap
import cn.gallelia.statistic.StatisticManager

/**
 * 配音相关统计
 */
object DubbingStatistics {
    /** 打开配音 */
    @JvmStatic
    fun trackDubbingOpen() {
        StatisticManager.getInstance().track("dubbing")
    }

    /** 配音预览 */
    fun trackPreview(mid: Long, dubFrom: String) {
        val extras = ArrayMap<String, String>()
        // Ids and numbers are turned into text because the extras map holds only String values.
        extras["mid"] = mid.toString()
        extras["from"] = dubFrom
        StatisticManager.getInstance().trackEvent("dubbing_preview", extras)
    }

    /** 配音录制进入 */
    fun trackRecordEnter(context: Context?, mid: Long, draft: Boolean) {
        val extras = ArrayMap<String, String>()
        extras["mid"] = mid.toString()
        // The flag is encoded as text, so draft=true sends draft "1" and false sends "0".
        extras["draft"] = if (draft) "1" else "0"
        StatisticManager.getInstance().trackEvent("dubbing_record_enter", extras)
    }

    /** 配音录制退出 */
    @JvmStatic
    fun trackRecordExit(context: Context?, mid: Long, result: String, progress: String) {
        val extras = ArrayMap<String, String>()
        extras["mid"] = mid.toString()
        extras["result"] = result
        extras["progress"] = progress
        StatisticManager.getInstance().trackEvent("dubbing_record_exit", extras)
    }

    /** 配音录制单句成绩 */
    fun trackSentenceScore(context: Context?, mid: Long, index: Int, score: String) {
        val extras = ArrayMap<String, String>()
        extras["mid"] = mid.toString()
        // index is sent as its decimal text, and score is passed through unchanged.
        extras["index"] = index.toString()
        extras["score"] = score
        StatisticManager.getInstance().trackEvent("dubbing_record_sentence", extras)
    }
}
