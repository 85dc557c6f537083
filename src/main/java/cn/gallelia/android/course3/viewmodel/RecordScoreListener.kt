/*
 * Converts a recording score by type and posts it to mRecordScore, or posts an empty ScoreResult
 * when data is null. Any error, whether online or offline, runs the inherited onError and then
 * posts a fixed score of 40 rather than an error.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.bean.RecordScore
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.http.Api.BaseResultEntity

class RecordScoreListener(
    private val viewModel: Lesson3ViewModel,
    private val type: Int,
    private val isOffline: Boolean,
    showProgress: Boolean)
    : HttpOnNextListener<BaseResultEntity<RecordScore>>(isShowLoginTips = showProgress) {

    override fun onNext(t: BaseResultEntity<RecordScore>) {
        viewModel.mRecordScore.postValue( if (t.data == null) ScoreResult() else t.data.convert(type))
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        viewModel.mRecordScore.postValue(ScoreResult(score = 40F))
    }

}
