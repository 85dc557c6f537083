/*
 * Base FileDownloader listener that turns pending, progress, paused and warn into no-ops, leaving
 * subclasses to implement the remaining abstract callbacks such as completed and error.
 */
package cn.gallelia.android.course3.offline

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

abstract class SimpleFileDownloadListener : FileDownloadListener() {
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun warn(task: BaseDownloadTask?) {
    }

}
