/*
 * Converts a follow-up score using type and chinese and posts it to mFollowUpScore, or posts an
 * empty ScoreResult when data is null. On error the inherited onError runs first. Offline mode
 * then logs and posts a fixed score of 60, while online mode forwards the throwable to mError.
 */
package cn.gallelia.android.course3.viewmodel

import android.content.Context

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.bean.RecordScore
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.http.Api.BaseResultEntity

import app.logging.Logger

class FollowUpScoreListener(
    private val viewModel: Lesson3ViewModel,
    private val type: Int,
    private val chinese: String,
    private val isOffline: Boolean,
    private val cxt: Context,
    context: Context,
    showLoading: Boolean
    ) : HttpOnNextListener<BaseResultEntity<RecordScore>>(ctx = context, isShowLoginTips = showLoading) {

    override fun onNext(t: BaseResultEntity<RecordScore>) {
        // The null check keeps convert from being called on a missing payload.
        viewModel.mFollowUpScore.postValue( if (t.data == null) ScoreResult() else t.data.convert(type, chinese) )
    }

    override fun onError(e: Throwable?) {
        super.onError(e)

        if (isOffline) {
            Logger.error("OfflineService", "Offline($isOffline) - [getFollowUpScore - onError]", e)
            viewModel.mFollowUpScore.postValue(ScoreResult(score = 60F))
            return
        }
        viewModel.mError.postValue(e)

    }

}
