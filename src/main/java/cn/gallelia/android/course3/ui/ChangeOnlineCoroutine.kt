/*
 * Switches the lesson list activity from its downloaded copy back to the online lesson. On an IO
 * thread it clears the offline store for the current course and lesson and saves the online lesson
 * under "cl_progress". Back on the caller's context it resets the offline badge and progress
 * views, then republishes the online lesson. The caller must resume on the main thread, since
 * views are touched after withContext returns.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.utils.FileUtils
import cn.gallelia.view.progress.SectorProgressView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChildrenLessonListActivity.changeOnlineCoroutine() {
    withContext(Dispatchers.IO) {
        OfflineService.clear(mCourse3UnitCourseId, mCourse3UnitLessonId)
        FileUtils.saveFileAsSerializable(FrameworkApplication.appContext, "cl_progress", mLessonFromOnline)

    }
    findViewById<TextView>(R.id.offline_text).text = "离线课程"
    findViewById<ImageView>(R.id.iv_offline).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_offline_completed).visibility = View.GONE
    findViewById<SectorProgressView>(R.id.offline_progress).visibility = View.INVISIBLE
    // Reset to zero so a later download starts from an empty sector rather than the old fill.
    findViewById<SectorProgressView>(R.id.offline_progress).setProgress(0.0f)
    findViewById<ImageView>(R.id.offline_pause).visibility = View.INVISIBLE
    mOfflineDownloaded = false
    // postValue hands the lesson to observers later on the main thread, so the list redraws after
    // these view changes.
    mLesson3VM.mData.postValue(mLessonFromOnline)
}
