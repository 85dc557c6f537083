/*
 * Receives component progress, merges it into the view model and posts it to mProgress. It then
 * posts the UploadResult held in a Ref that it shares with ComponentProgressUploadListener, which
 * sets element in its onNext before starting the progress fetch.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.http.Api.BaseResultEntity

import app.logging.Logger

import kotlin.jvm.internal.Ref

class ComponentProgressObserver (
                private val viewModel: Lesson3ViewModel,
                private val resultUploadResult: Ref.ObjectRef<UploadResult?>,
                private val isOffline: Boolean,
                showProgress: Boolean) :
    HttpOnNextListener<BaseResultEntity<ComponentProgress>>(isShowLoginTips = showProgress) {

    override fun onNext(t: BaseResultEntity<ComponentProgress>) {
        viewModel.mComponentProgress = viewModel.mergeProgress(t.data, viewModel.mComponentProgress)
        viewModel.mProgress.postValue(viewModel.mComponentProgress)
        // element is whatever the shared Ref holds when this runs, and it can be null if nothing
        // has set it.
        viewModel.mUploadResult.postValue(resultUploadResult.element)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        // Unlike ComponentProgressListener, no fallback value is posted on error, so neither
        // mProgress nor mUploadResult changes.
        Logger.error("OfflineService", "Offline($isOffline) - [makeComponentProgress|getComponentProgress - onError]", e)
    }

}
