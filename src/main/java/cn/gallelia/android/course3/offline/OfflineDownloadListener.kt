package cn.gallelia.android.course3.offline

import cn.gallelia.android.course3.model.bean.Lesson3

/**
 * 课程包下载回调
 */
interface OfflineDownloadListener {
    /**
     * data 回调
     */
    fun data(model: Lesson3, localId: String)

    /**
     * 下载的进度
     */
    fun progress(progress: Float, localId: String)

    /**
     * 有任意步骤失败，就不能离线
     */
    fun error(localId: String)
}
