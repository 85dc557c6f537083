/*
 * Posts a fetched LessonAchievement to mLessonAchievement and treats a null payload as an error by
 * posting a new APIException to mError. On failure the progress listener's own onError runs first,
 * then the throwable goes to mError, so both cases arrive on one error channel.
 */
package cn.gallelia.android.course3.viewmodel

import android.content.Context

import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException

class LessonAchievementListener(
    private val viewModel: Lesson3ViewModel,
    private val context: Context,
    private val isOffline: Boolean,
    progressContext: Context,
    showLoading: Boolean,
    cancelable: Boolean) :
    HttpProgressListener<BaseResultEntity<LessonAchievement>>(progressContext, showLoading, cancelable) {

    override fun onNext(t: BaseResultEntity<LessonAchievement>) {
        if (t.data == null) {
            viewModel.mError.postValue(APIException())
            return
        }
        viewModel.mLessonAchievement.postValue(t.data)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        viewModel.mError.postValue(e)
    }

}
