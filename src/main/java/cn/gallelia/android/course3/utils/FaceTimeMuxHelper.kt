/*
 * Keeps per-lesson files and preference entries for muxing a downloaded lesson video with a camera
 * recording and follow-along mp3 clips. Each lesson gets a folder under ROOT named by its id,
 * holding download.mp4, camera.mp4, mux.mp4, a cover image and one mp3 per follow clip, and the
 * path builders create that folder on demand. Recording steps save the component id, the camera
 * seek and each clip's timing in preferences, and getMuxElements later joins the mp3 files with
 * those entries into a RecorderInfo. clearLocalRecordInfo removes both the folder and those
 * entries, and saveVideoToMediaStore copies a finished file into the shared video collection.
 */
package cn.gallelia.android.course3.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.MediaStore
import android.text.TextUtils
import cn.gallelia.android.course3.media.Follow
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.EncryptionHelper
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.SPUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class FaceTimeMuxHelper {



    companion object {
        private val CONTEXT by lazy {
            FrameworkApplication.getAppContext()
        }

        private val ROOT by lazy {
            // External app storage is preferred, with the internal files dir used when
            // getExternalFilesDir returns null.
            CONTEXT?.getExternalFilesDir(null) ?: CONTEXT?.filesDir
        }

        const val DOWNLOAD = "download.mp4"
        private const val CAMERA = "camera.mp4"
        private const val MUX = "mux.mp4"
        private const val MP3 = "mp3"
        private const val COMPONENT_ID = "component_id"
        private const val CAM_SEEK = "cam_seek"
        private const val VIDEO_COVER = "video_cover.png"

        private object Mp3NameFilter : FilenameFilter {
            override fun accept(dir: File?, name: String?): Boolean {
                return name?.endsWith(MP3) ?: false
            }
        }

        /**
         * Creates the lesson folder if needed and returns its absolute path, so each path builder
         * below has a folder to write into; for example, lessonId 42 gives ROOT/42.
         */
        private fun getDirPath(lessonId: Long): String {
            val dir = File(ROOT, lessonId.toString())
            dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * 下载视频
         * 参考[EncryptionHelper]
         */
        suspend fun downLoadVideo(encodedPath: Uri, courseId: Long, lessonId: Long) =
            suspendCancellableCoroutine<String> { cont ->
                if (encodedPath.scheme?.startsWith("http") == false) {
                    // A Uri whose scheme exists but does not start with http, such as a file or
                    // content Uri, is returned unchanged; a Uri with no scheme gives null ==
                    // false, which is false, so it still goes on to fetchRealUrl.
                    cont.resume(encodedPath.toString())
                    return@suspendCancellableCoroutine
                }
                val requestUrl = EncryptionHelper
                    .fetchRealUrl(encodedPath, courseId.toString(), lessonId.toString(), true)
                // When no real URL can be resolved, the caller gets the original Uri string back
                // and no download starts.
                if (requestUrl == null) {
                    cont.resume(encodedPath.toString())
                    return@suspendCancellableCoroutine
                }
                val task = FileDownloader.getImpl().create(requestUrl.toString())
                // The file always lands at the lesson folder's download.mp4, which is the name
                // hasMuxElement and getMuxElements look for.
                task.setPath(File(getDirPath(lessonId), DOWNLOAD).absolutePath)
                task.addFinishListener(DownloadCompletionCallback(cont))
                task.start()
                // Cancelling the coroutine pauses the download, and DownloadCompletionCallback
                // will not resume a continuation that is no longer active.
                cont.invokeOnCancellation { task.pause() }
            }

        /**
         * 创建互动视频，合成的输出路径
         */
        fun newMuxOutputPath(lessonId: Long): String {
            // Example: lessonId 42 gives ROOT/42/mux.mp4, and the folder is created as a side
            // effect.
            return "${getDirPath(lessonId)}${File.separator}$MUX"
        }

        /**
         * 创建视频封面图
         */
        fun newVideoCoverPath(lessonId: Long): String {
            return "${getDirPath(lessonId)}${File.separator}$VIDEO_COVER"
        }

        /**
         * 创建摄像头录制的路径
         */
        fun newCameraPath(lessonId: Long): String {
            return "${getDirPath(lessonId)}${File.separator}$CAMERA"
        }

        /**
         * 每一个跟读录制的路径
         */
        fun newRecordPath(lessonId: Long, key: String): String {
            val dirPath = getDirPath(lessonId)
            // The key becomes the file's base name, e.g. key abc gives ROOT/42/abc.mp3; it must
            // not contain a dot, because getMuxElements and clearLocalRecordInfo cut the name at
            // the first dot to find the entry saved by addFollow.
            return "${dirPath}${File.separator}$key.$MP3"
        }

        fun markComponentId(lessonId: Long, componentId: Long) {
            // Stored as a string under component_id plus the lesson id, e.g. component_id42, which
            // getComponentId reads back.
            SPUtils.putString(CONTEXT, COMPONENT_ID + lessonId, componentId.toString())
        }

        /**
         * 保存摄像头开始录制时 下载视频的开始播放时间
         */
        fun markCamSeek(lessonId: Long, seek: Float) {
            // Saved as text under cam_seek plus the lesson id and parsed with toFloat in
            // getMuxElements, which falls back to 0 when nothing was saved.
            SPUtils.putString(CONTEXT, CAM_SEEK + lessonId, seek.toString())
        }

        /**
         * 一次跟读完成后，保存记录的初始时间，用户合成时设置跟读的起始时间
         */
        fun addFollow(key: String, appearTime: Int, score: Int, starAppearTime: Int) {
            // The key has no lesson prefix and must match the name given to newRecordPath; e.g.
            // addFollow(abc, 1200, 85, 3000) stores 1200#85#3000, which getMuxElements splits back
            // into 1200, 85 and 3000.0.
            SPUtils.putString(CONTEXT, key, "$appearTime#$score#$starAppearTime")
        }

        /**
         * 是否已有合成所需的摄像头视频与下载视频
         */
        fun hasMuxElement(lessonId: Long): Boolean {
            // Uses File directly rather than getDirPath, so checking never creates the lesson
            // folder.
            val dir = File(ROOT, lessonId.toString())
            val camera = File(dir, CAMERA)
            val download = File(dir, DOWNLOAD)
            return camera.exists() && download.exists()
        }

        // 清理
        fun clearLocalRecordInfo(lessonId: Long) {
            val dir = File(ROOT, lessonId.toString())
            if (!dir.exists()) {
                return
            }
            // Preference entries are removed before the folder is deleted, because the mp3 names
            // inside it are the only record of which follow keys belong to this lesson.
            dir.listFiles(Mp3NameFilter)?.forEach {
                val name = it.name
                val newName = name.substring(0, name.indexOf("."))
                SPUtils.remove(CONTEXT, newName)
            }
            FileUtils.deleteFile(dir)
            SPUtils.remove(CONTEXT, COMPONENT_ID + lessonId)
            SPUtils.remove(CONTEXT, CAM_SEEK + lessonId)
        }

        /**
         * 获取合成时需要的数据
         */
        fun getMuxElements(lessonId: Long): RecorderInfo {
            val nine_dir = File(ROOT, lessonId.toString())
            val downloadFile = File(nine_dir, DOWNLOAD)
            val cameraFile = File(nine_dir, CAMERA)
            val videoSeek = SPUtils.getString(CONTEXT, CAM_SEEK + lessonId, "0")
            val element = RecorderInfo(
                downloadFile.absolutePath, videoSeek.toFloat(), cameraFile.absolutePath
            )
            // listFiles returns null when the lesson folder is missing, and the result then has no
            // follows.
            val follows = nine_dir.listFiles(Mp3FileFilter)
            follows?.let {
                it.forEachIndexed { _, file ->
                    val name = file.name
                    val index = name.indexOf(".")
                    val newName = name.substring(0, index)
                    val uuid = SPUtils.getString(CONTEXT, newName, "")
                    // An mp3 with no saved timing entry is skipped, so only clips recorded through
                    // addFollow are included.
                    if (!TextUtils.isEmpty(uuid)) {
                        val split = uuid.split("#")
                        element.add(
                            Follow(
                                file.absolutePath,
                                split[0].toInt(),
                                split[1].toInt(),
                                split[2].toFloat()
                            )
                        )
                    }
                }
            }
            return element
        }

        /**
         * 获取bi组件id
         */
        fun getComponentId(lessonId: Long) =
            SPUtils.getString(CONTEXT, COMPONENT_ID + lessonId, "")

        /**
         * 下载结束回调
         */
        private class DownloadCompletionCallback(private val cont: CancellableContinuation<String>) :
            BaseDownloadTask.FinishListener {
            override fun over(task: BaseDownloadTask) {
                // Returns early when the coroutine was already cancelled or resumed, since a
                // continuation can be resumed only once.
                if (!cont.isActive) return
                // A failed download hands back the remote URL, not the missing local file, so
                // the video streams and hasMuxElement finds no download to mux.
                cont.resume(if (task.status == FileDownloadStatus.completed) task.path else task.url)
            }
        }

        private object Mp3FileFilter : FilenameFilter {
            override fun accept(dir: File?, name: String?): Boolean {
                return name?.endsWith("mp3") ?: false
            }
        }

        /**
         * Copy the screen recording file from the app directory into the MediaStore video collection
         */
        fun saveVideoToMediaStore(context: Context, videoPath: String) {

            val resolver = context.contentResolver

            // From Android 10 the item goes to the primary external volume and is marked pending,
            // which keeps other apps from seeing it until the copy finishes.
            val collection = if (SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            val contentValues = ContentValues()
            // The display name is VID_ followed by the current Date's toString text.
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_${Date()}")
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 1)
            }
            // If the insert yields no Uri, the method returns quietly without copying.
            val mediaItemUri: Uri = resolver.insert(collection, contentValues) ?: return
            try {
                resolver.openFileDescriptor(mediaItemUri, "w", null).use { pfd ->
                    val file = File(videoPath)
                    FileInputStream(file).use { stream ->
                        stream.copyTo(FileOutputStream(pfd!!.fileDescriptor))
                    }
                }
            } catch (e: Exception) {
                // A failed copy removes the half-written row before the exception is rethrown to
                // the caller.
                resolver.delete(mediaItemUri, null, null)
                throw e
            }
            // Clearing the pending flag publishes the finished video.
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                resolver.update(mediaItemUri, contentValues, null, null)
            }
        }

    }

}
