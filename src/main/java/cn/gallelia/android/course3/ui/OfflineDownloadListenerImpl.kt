/*
 * Turns offline download callbacks into state and view updates on the activity reached through the
 * factory. Each callback acts only when its localId equals the activity's offlineLocalId, so
 * events for other downloads, or any event while offlineLocalId is null, are ignored. data marks
 * the download finished and republishes the lesson, error pauses a running download and stops
 * OfflineService, and progress either switches the screen to its completed state or advances the
 * sector progress view.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.offline.OfflineDownloadListener
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.view.progress.SectorProgressView

import app.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OfflineDownloadListenerImpl(private val factory: OfflineDownloadListenerFactory) : OfflineDownloadListener {

	override fun data(model: Lesson3, localId: String) {
		if (null != factory.activity.offlineLocalId && localId == factory.activity.offlineLocalId) {
			factory.activity.scope.launch {
				// Both flags are set before postValue, so when SetUpDataObserver receives this
				// model it sees mOfflineDownloaded true and passes it straight to onDataLoaded
				// instead of looking up the offline copy again.
				factory.activity.mOfflineDownloading = false
				factory.activity.mOfflineDownloaded = true
				factory.activity.mLesson3VM.mData.postValue(model)
			}
		}
	}

	override fun error(localId: String) {
		if (null != factory.activity.offlineLocalId && localId == factory.activity.offlineLocalId) {
			factory.activity.scope.launch {
				// Only a download marked as running is paused, so repeated errors stop the service
				// and change the views once.
				if (factory.activity.mOfflineDownloading) {
					factory.activity.mOfflineDownloading = false
					factory.activity.findViewById<ImageView>(R.id.offline_pause).visibility = View.VISIBLE
					OfflineService.stop()
					factory.activity.findViewById<TextView>(R.id.offline_text).text = "离线已暂停"
				}
			}
		}
	}

	override fun progress(f1: Float, localId: String) {
		if (null != factory.activity.offlineLocalId && localId == factory.activity.offlineLocalId) {
			Logger.error("OfflineService", "cur progress: $f1")
			// View changes run on the main dispatcher, which Android requires for touching views.
			factory.activity.scope.launch(Dispatchers.Main) {
				// A progress of 1 or more means the lesson is fully downloaded
				if (f1 >= 1) {
					factory.activity.mOfflineDownloaded = true
					factory.activity.findViewById<TextView>(R.id.offline_text).text =
							"课程已离线"
					factory.activity.findViewById<ImageView>(R.id.iv_offline).visibility =
							View.VISIBLE
					factory.activity.findViewById<ImageView>(R.id.iv_offline_completed).visibility =
							View.VISIBLE
					factory.activity.findViewById<SectorProgressView>(R.id.offline_progress).visibility =
							View.INVISIBLE
					factory.activity.findViewById<ImageView>(R.id.offline_pause).visibility =
							View.INVISIBLE

					AppAnchors.childrenModuleActionClick(
							factory.activity.mCourse3UnitCourseId.toString(),
							factory.activity.mCourse3UnitLessonId.toString(),
							"课程已离线"
					)
				} else {
					// On the first partial-progress event the idle icon is swapped for the
					// progress view; later events find it visible and skip this block.
					if (factory.activity.findViewById<SectorProgressView>(R.id.offline_progress).visibility != View.VISIBLE) {
						factory.activity.mOfflineDownloading = true
						factory.activity.findViewById<SectorProgressView>(R.id.offline_progress).visibility =
								View.VISIBLE
						factory.activity.findViewById<ImageView>(R.id.iv_offline).visibility =
								View.INVISIBLE
						factory.activity.findViewById<TextView>(R.id.offline_text).text =
								"正在离线"
					}
					// The displayed progress only moves forward: with 0.6 shown, a late 0.4 is
					// dropped and a 0.7 is applied.
					if (f1 > factory.activity.findViewById<SectorProgressView>(R.id.offline_progress).progress) {
						factory.activity.findViewById<SectorProgressView>(R.id.offline_progress)
								.setProgress(f1)
					}
				}
			}
		}
	}
}
