/*
 * Handles results the same way as RecordScoreListener, but is built on HttpProgressListener and
 * passes it progressContext, showLoading and cancelable. Success posts the converted score, or an
 * empty ScoreResult when data is null. Any error posts a score of 40 to mRecordScore after the
 * inherited onError.
 */
package cn.gallelia.android.course3.viewmodel

import android.content.Context

import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.bean.RecordScore
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.http.Api.BaseResultEntity

class RecordScoreProgressListener(
    private val viewModel: Lesson3ViewModel,
    private val type: Int,
    private val context: Context,
    private val isOffline: Boolean,
    progressContext: Context,
    showLoading: Boolean,
    cancelable: Boolean) :
    HttpProgressListener<BaseResultEntity<RecordScore>>(progressContext, showLoading, cancelable) {

    override fun onNext(t: BaseResultEntity<RecordScore>) {
        viewModel.mRecordScore.postValue( if (t.data == null) ScoreResult() else t.data.convert(type))
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        viewModel.mRecordScore.postValue(ScoreResult(score = 40F))
    }
}
