/*
 * Handles the result of a progress upload and chains the follow-up fetch. On success it stores the
 * UploadResult in the shared Ref. It then subscribes progressObserver to
 * getComponentProgress(lessonId), tracking it in mDisposable, clears the saved failed-upload ids
 * and deletes the crash recorder entry for ids. On failure it saves ids as failed and posts
 * UploadResult.empty().
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber

import app.logging.Logger

import kotlin.jvm.internal.Ref

class ComponentProgressUploadListener (
                private val viewModel: Lesson3ViewModel,
                private val resultUploadResult: Ref.ObjectRef<UploadResult?>,
                private val lessonId: Long,
                private val progressObserver: RxSubscriber<BaseResultEntity<ComponentProgress>>,
                private val ids: Long,
                private val isOffline: Boolean,
                showProgress: Boolean) :
    HttpOnNextListener<BaseResultEntity<UploadResult>>(isShowLoginTips = showProgress) {

    override fun onNext(t: BaseResultEntity<UploadResult>) {
        // Set before the fetch below is subscribed, because the progress observer posts this Ref's
        // element once progress arrives.
        resultUploadResult.element = t.data
        viewModel.mDisposable.add(Repo.instance.getComponentProgress(lessonId).subscribeWith(progressObserver))
        LessonUtils.clearUploadFailedIds()
        CrashChecker.deleteComponentRecorder(ids)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        Logger.error("OfflineService", "Offline($isOffline) - [makeComponentProgress|uploadProgress - onError]", e)
        LessonUtils.saveUploadFailedId(ids)
        viewModel.mUploadResult.postValue(UploadResult.empty())
    }
}
