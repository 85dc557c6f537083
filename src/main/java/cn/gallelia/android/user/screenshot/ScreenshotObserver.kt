/*
 * Watches the internal and external MediaStore image tables and reports new images whose file path
 * looks like a screenshot. Both ContentUriObserver instances get their onChange calls on a
 * dedicated HandlerThread started at construction, so the query and the listener callback run on
 * that thread, not the main thread. Each change queries the newest row by DATE_ADDED, and
 * notifyIfScreenshot calls the listener only when that row's path matches a keyword. register adds
 * both observers and unregister removes both, so the two calls should be paired.
 */
package cn.gallelia.android.user.screenshot

import android.app.Activity
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import app.logging.Logger

/**
 * desc   :监听截屏
 */
class ScreenshotObserver(
    private val activity: Activity,
    private val listener: ScreenshotListener
) {

    /**
     * Each keyword is matched as a substring of the lowercased path, so a hit anywhere in a folder
     * or file name counts.
     */
    companion object {

        //截屏依据中的路径判断关键字
        private val screenshotKeywords = arrayOf(
            "screenshot", "screen cap", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap"
        )
    }

    /**
     * Only the file path and the capture time are read from each row, and queryLatestMedia looks
     * both columns up by name.
     */
    private val projection = arrayOf(
        MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN
    )

    /**
     * The thread is started right away so that its looper exists before the Handler below is built
     * from it.
     */
    private val handlerThread = HandlerThread("Screenshot_Observer")
        .apply {
            start()
        }
    /**
     * All observer callbacks are delivered on this background looper, and listener.onScreenShot
     * runs there too.
     */
    private val handler = Handler(handlerThread.looper)

    private val internalObserver = ContentUriObserver(
        MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler
    )

    private val externalObserver = ContentUriObserver(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler
    )

    /**
     * 对应MediaStore Uri的ContentObserver
     */
    private inner class ContentUriObserver(
        private val contentUri: Uri,
        handler: Handler
    ) :
        ContentObserver(handler) {
        // Each notification for the observed URI triggers a fresh query, and the selfChange flag
        // is not used to filter it.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Logger.debug("ScreenshotObserver", "$contentUri")
            queryLatestMedia(contentUri)
        }
    }

    /**
     * 判断是否是截屏，标准：
     * 1.路径含有关键字
     */
    private fun isScreenshot(path: String, dateAdded: Long): Boolean {
        // For example "/storage/emulated/0/Pictures/Screenshots/Screenshot_01.png" lowercases to a
        // string containing "screenshot", so it matches, and dateAdded plays no part.
        val pathStr = path.toLowerCase()
        return screenshotKeywords.any {
            pathStr.contains(it)
        }
    }

    /**
     * 查找最新截屏回调
     */
    private fun queryLatestMedia(uri: Uri) {
        var cursor: Cursor? = null
        try {
            // There is no selection, and rows are sorted newest DATE_ADDED first, so moveToFirst
            // lands on the most recently added image.
            cursor = activity.contentResolver.query(
                uri,
                projection,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
            )
            // A null cursor or an empty table leaves the listener uncalled.
            if (cursor?.moveToFirst() == true) {
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val dateTakenIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                notifyIfScreenshot(
                    cursor.getString(dataIndex),
                    cursor.getLong(dateTakenIndex)
                )
            }
        } catch (e: Exception) {
            // Query or read errors are printed and swallowed, so a failed lookup simply produces
            // no callback.
            e.printStackTrace()
        } finally {
            // Closing in finally releases the cursor whether or not the query or the reads threw.
            cursor?.let { if (!it.isClosed) cursor.close() }
        }
    }

    /**
     * 条件符合才会回调
     */
    private fun notifyIfScreenshot(path: String, dateAdded: Long) {
        // Either outcome is logged, but only a keyword match reaches the listener.
        if (isScreenshot(path, dateAdded)) {
            Logger.debug("ScreenshotObserver", "$path $dateAdded")
            listener.onScreenShot(path)
        } else {
            Logger.debug("ScreenshotObserver", "Not screenshot event")
        }
    }

    /**
     * 注册监听
     */
    fun register() {
        // Each volume has its own observer instance, and unregister removes both of them.
        activity.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            false,
            internalObserver
        )
        activity.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            false,
            externalObserver
        )
    }

    /**
     * 取消监听
     */
    fun unregister() {
        activity.contentResolver.unregisterContentObserver(internalObserver)
        activity.contentResolver.unregisterContentObserver(externalObserver)
    }

    /**
     * Implementations receive the matched file path on the observer's background thread.
     */
    interface ScreenshotListener {
        fun onScreenShot(path: String)
    }
}
