/*
 * Decides whether a delivered lesson goes straight to the activity or is first replaced by a
 * locally stored offline copy. When remote config enables offline and the activity has not yet
 * taken an offline copy, it keeps the online lesson, checks offline storage on the IO dispatcher,
 * and posts any local lesson into the view model's data. In every other case, including a failed
 * offline lookup, the lesson goes to onDataLoaded.
 */
package cn.gallelia.android.course3.ui

import androidx.lifecycle.Observer
import app.logging.Logger
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.framework.constants.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * On lesson changed.
 *
 * @param activity the activity
 */
internal class LessonChangedObserver(
    private val activity: LeoLessonListActivity
) : Observer<Lesson3> {
    override fun onChanged(lesson: Lesson3) {
        val enableOffline = RemoteConfig.enableOffline()
        if (enableOffline && !activity.mOfflineDownloaded) {
            activity.mLessonFromOnline = lesson
            activity.scope.launch {
                val (offline, localLesson) = withContext(Dispatchers.IO) {
                    OfflineService.loadOffline(
                        activity.mCourse3UnitCourseId, activity.mCourse3UnitLessonId
                    )
                }
                Logger.error("OfflineService", "isOffline $offline | offline model $localLesson")
                if (offline && localLesson != null) {
                    // Set before posting, so the next lesson delivered takes the direct
                    // onDataLoaded path instead of checking offline storage again.
                    activity.mOfflineDownloaded = true
                    activity.mLesson3VM.mData.postValue(localLesson)
                } else {
                    activity.onDataLoaded(lesson)
                }
            }
        } else {
            activity.onDataLoaded(lesson)
        }
    }
}
