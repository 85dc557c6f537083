/*
 * Merges fetched component progress into the view model's mComponentProgress and publishes it
 * through mProgress. On error it runs the inherited onError and logs. In offline mode it also
 * posts the current local progress to mFakeProgress, so the screen still gets a value when the
 * request fails.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.http.Api.BaseResultEntity

import app.logging.Logger

class ComponentProgressListener(
    private val viewModel: Lesson3ViewModel,
    private val isOffline: Boolean,
    showProgress: Boolean)
    : HttpOnNextListener<BaseResultEntity<ComponentProgress>>(isShowLoginTips = showProgress) {

    override fun onNext(t: BaseResultEntity<ComponentProgress>) {
        // mergeProgress takes the new data first and the stored value second. Its result replaces
        // mComponentProgress before being posted.
        viewModel.mComponentProgress = viewModel.mergeProgress(t.data, viewModel.mComponentProgress)
        viewModel.mProgress.postValue(viewModel.mComponentProgress)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        Logger.error("OfflineService", "Offline($isOffline) - [getComponentProgress - onError]", e)
        if (isOffline) {
            viewModel.mFakeProgress.postValue(viewModel.mComponentProgress)
        }
    }
}
