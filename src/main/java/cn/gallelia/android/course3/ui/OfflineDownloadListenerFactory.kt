package cn.gallelia.android.course3.ui

/**
 * Creates the offline download listener bound to the given activity.
 */
class OfflineDownloadListenerFactory(val activity: ChildrenLessonListActivity) : () -> OfflineDownloadListenerImpl {

	/**
	 * Each call builds a new listener, which reads activity state through this factory.
	 */
	override fun invoke(): OfflineDownloadListenerImpl {
		return OfflineDownloadListenerImpl(this)
	}
}
