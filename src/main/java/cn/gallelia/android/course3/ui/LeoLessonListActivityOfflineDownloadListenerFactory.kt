/*
 * Function0 that creates a fresh download listener for the given activity on every call.
 */
package cn.gallelia.android.course3.ui

/**
 * OfflineDownloadListener factory
 */
internal class LeoLessonListActivityOfflineDownloadListenerFactory constructor(private val activity: LeoLessonListActivity) : Function0<LeoLessonListActivityOfflineDownloadListener> {
    override fun invoke(): LeoLessonListActivityOfflineDownloadListener {
        return LeoLessonListActivityOfflineDownloadListener(activity)
    }
}
