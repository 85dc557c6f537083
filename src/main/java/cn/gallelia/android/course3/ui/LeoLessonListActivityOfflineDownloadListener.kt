/*
 * Receives offline download callbacks and reflects them on the lesson list activity. Each callback
 * acts only when its localId equals the activity's current offlineLocalId. Data and error
 * callbacks launch on the activity's scope, and progress launches on Main. The mOfflineDownloading
 * and mOfflineDownloaded flags are shared with the activity.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import android.widget.Space
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.offline.OfflineDownloadListener
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.statistics.AppAnchors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LeoLessonListActivityOfflineDownloadListener constructor(private val activity: LeoLessonListActivity) : OfflineDownloadListener {
    override fun data(model: Lesson3, localId: String) {
        // Callbacks for other downloads, or arriving when no offline id is set, are ignored.
        if (activity.offlineLocalId != null && localId == activity.offlineLocalId!!) {
            activity.scope.launch {
                activity.mOfflineDownloading = false
                activity.mOfflineDownloaded = true
                // The offline lesson model replaces the list data through the view model.
                activity.mLesson3VM.mData.postValue(model)
            }
        }
    }

    override fun error(localId: String) {
        if (activity.offlineLocalId != null && localId == activity.offlineLocalId!!) {
            activity.scope.launch {
                // Only the first error during an active download shows the pause indicator and
                // stops the service; later errors find the flag already cleared.
                if (activity.mOfflineDownloading) {
                    activity.mOfflineDownloading = false
                    activity.findViewById<Space>(R.id.offline_pause).visibility = View.VISIBLE
                    OfflineService.stop()
                }
            }
        }
    }

    override fun progress(progress: Float, localId: String) {
        if (activity.offlineLocalId != null && localId == activity.offlineLocalId!!) {
            // Each matching progress value is logged at error level.
            Logger.error("OfflineService", "cur progress: $progress")
            activity.scope.launch(Dispatchers.Main) {
                // A value of 1.0 or more counts as finished: the offline button and completed mark
                // show, and a completion action is reported.
                if (progress >= 1.0f) {
                    activity.mOfflineDownloaded = true
                    activity.findViewById<Space>(R.id.iv_offline).visibility = View.VISIBLE
                    activity.findViewById<Space>(R.id.iv_offline_completed).visibility = View.VISIBLE
                    activity.findViewById<Space>(R.id.offline_progress).visibility = View.INVISIBLE
                    activity.findViewById<Space>(R.id.offline_pause).visibility = View.INVISIBLE
                    AppAnchors.childrenModuleActionClick(activity.mCourse3UnitCourseId.toString(), activity.mCourse3UnitLessonId.toString(), "课程已离线")
                } else {
                    // The progress view being hidden marks the start of a download, so only the
                    // first partial value flips the views; for example 0.1 shows progress, then
                    // 0.5 finds it already visible and changes nothing.
                    if (activity.findViewById<Space>(R.id.offline_progress).visibility != View.VISIBLE) {
                        activity.mOfflineDownloading = true
                        activity.findViewById<Space>(R.id.offline_progress).visibility = View.VISIBLE
                        activity.findViewById<Space>(R.id.iv_offline).visibility = View.INVISIBLE
                    }
                }
            }

        }
    }
}
