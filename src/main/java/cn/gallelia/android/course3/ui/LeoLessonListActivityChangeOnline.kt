/*
 * Switches a lesson back from its offline copy to the online one.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import android.widget.Space
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LeoLessonListActivityChangeOnline constructor(private val activity: LeoLessonListActivity) {
    suspend fun changeOnline() {
        // Clearing the offline files and saving the progress file run on the IO dispatcher; the
        // view changes below run only after both finish, back on the caller's context.
        withContext(Dispatchers.IO) {
            OfflineService.clear(activity.mCourse3UnitCourseId, activity.mCourse3UnitLessonId)
            FileUtils.saveFileAsSerializable(FrameworkApplication.appContext, "cl_progress", activity.mLessonFromOnline)
        }
        // Shows the offline button again and hides the completed, progress and pause indicators.
        activity.findViewById<Space>(R.id.iv_offline).visibility = View.VISIBLE
        activity.findViewById<Space>(R.id.iv_offline_completed).visibility = View.GONE
        activity.findViewById<Space>(R.id.offline_progress).visibility = View.INVISIBLE
        activity.findViewById<Space>(R.id.offline_pause).visibility = View.INVISIBLE
        activity.mOfflineDownloaded = false
        // The online lesson is posted to the view model, which publishes it asynchronously rather
        // than at once.
        activity.mLesson3VM.mData.postValue(activity.mLessonFromOnline)
    }
}
