/*
 * Receives lesson data from the view model and, when remote config enables offline use and the
 * lesson is not yet marked downloaded, tries a stored offline copy first. The lookup runs on the
 * IO dispatcher; a hit marks the lesson downloaded and reposts the offline model through mData.
 * That repost calls this observer again and now takes the direct onDataLoaded branch. Otherwise
 * the online lesson goes to onDataLoaded unchanged.
 */
package cn.gallelia.android.course3.ui

import androidx.lifecycle.Observer

import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.framework.constants.RemoteConfig

import app.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetUpDataObserver(
		private val activity: ChildrenLessonListActivity
) : Observer<Lesson3> {
	override fun onChanged(t: Lesson3) {
		val enableOffline = RemoteConfig.enableOffline()
		if (enableOffline && !activity.mOfflineDownloaded) {
			// Keeps the online lesson even when the offline copy ends up displayed.
			activity.mLessonFromOnline = t
			activity.scope.launch {
				// Prefer the offline copy of the lesson when one is available
				val (first, second) = withContext(Dispatchers.IO) {
					OfflineService.loadOffline(
							activity.mCourse3UnitCourseId,
							activity.mCourse3UnitLessonId
					)
				}
				Logger.error("OfflineService", "isOffline $first | offline model $second")
				// Both a true flag and a non-null model are needed; otherwise the online lesson is
				// used.
				if (first && null != second) {
					activity.mOfflineDownloaded = first
					activity.mLesson3VM.mData.postValue(second)
				} else {
					activity.onDataLoaded(t)
				}
			}
		} else {
			activity.onDataLoaded(t)
		}
	}
}
