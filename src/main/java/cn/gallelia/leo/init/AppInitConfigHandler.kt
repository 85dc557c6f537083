/*
 * Downloads the splash images listed in an init result, then serializes the result under the key
 * "initresult", where splash picking and upgrade checks read it back. writeSplashScreens suspends
 * in cacheSplashImages until every download has reported to SplashDownloadListener. The listener
 * writes each file's path onto its bean, so the saved object already carries the local paths. All
 * file access runs on Dispatchers.IO.
 */
package cn.gallelia.leo.init

import android.content.Context
import cn.gallelia.framework.model.InitResult
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.apk.AppUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class AppInitConfigHandler {
    companion object {

        suspend fun writeSplashScreens(context: Context, result: InitResult) = withContext(Dispatchers.IO) {
            return@withContext writeToLocal(context, cacheSplashImages(result))
        }

        suspend fun pickSplashScreen(context: Context): InitResult.SplashScreenBean? =
            withContext(Dispatchers.IO) { return@withContext (FileUtils.readFileAsSerializable(context, "initresult") as? InitResult)?.pickSplashScreenBean() }

        /**
         * Reads the saved init result and calls onUpgrade only when its versionNum, parsed as an
         * Int, is greater than the installed version code. For versionNum "42" and installed code
         * 41 it fires; for 41 it does not. Nothing happens when no result was saved or the version
         * is missing.
         */
        suspend fun checkUpgrade(
            context: Context,
            onGreyRelease: (versionBean: InitResult.GreyReleaseVersion) -> Unit,
            onUpgrade: (versionBean: InitResult.VersionBean) -> Unit
        ) {
            val versionCode = AppUtils.getAppVersionCode(context, context.packageName)
            withContext(Dispatchers.IO) {
                (FileUtils.readFileAsSerializable(context, "initresult") as? InitResult)?.let { initResult ->
                    initResult.version?.versionNum?.toInt()?.let {
                        if (it > versionCode) {
                            onUpgrade(initResult.version)
                        }
                    }
                }
            }
        }

        private suspend fun cacheSplashImages(result: InitResult): InitResult {
            // Suspends until all downloads settle. The counter starts at the list size, and the
            // listener resumes the continuation when the counter reaches zero, so three images
            // need three finished callbacks. A null or empty list resumes at once, since no
            // callback would ever arrive.
            return suspendCancellableCoroutine { cont ->
                val list = result.splashScreenList
                if (list.isNullOrEmpty()) {
                    cont.resume(result)
                    return@suspendCancellableCoroutine
                }
                val counter = AtomicInteger(list.size)
                FileDownloadQueueSet(SplashDownloadListener(list, counter, cont, result)).let { downloader ->
                    downloader.disableCallbackProgressTimes()
                    downloader.setAutoRetryTimes(1)
                    // Each task is tagged with its list index so the listener can map the finished
                    // task back to its bean.
                    downloader.downloadTogether(list.mapIndexed { index, bean -> FileDownloader.getImpl().create(bean.imageUrl).apply { setTag(index) } }.toMutableList())
                    downloader.start()
                }
            }
        }

        private suspend fun writeToLocal(context: Context, result: InitResult) = withContext(Dispatchers.IO) {
            return@withContext FileUtils.saveFileAsSerializable(context, "initresult", result)
        }
    }

    private class SplashDownloadListener(
        private val list: List<InitResult.SplashScreenBean>,
        private val counter: AtomicInteger,
        private val cont: CancellableContinuation<InitResult>,
        private val result: InitResult
    ) :
        FileDownloadSampleListener() {

        /**
         * Completed, error and warn all count as finished, so a failed image still lets the wait
         * end.
         */
        override fun completed(task: BaseDownloadTask?) {
            onDownloadFinished(task)
        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            onDownloadFinished(task)
        }

        override fun warn(task: BaseDownloadTask?) {
            onDownloadFinished(task)
        }

        private fun onDownloadFinished(task: BaseDownloadTask?) {
            task?.let {
                val index = it.tag as Int
                val bean = list[index]
                bean.localSavePath = it.targetFilePath
            }
            if (counter.decrementAndGet() == 0) {
                cont.resume(result)
            }
        }
    }
}
