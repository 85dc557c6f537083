/*
 * Replaces any unit-progress request error with a response wrapping a new UnitProgress, letting
 * onErrorReturn keep the stream alive; the error itself is discarded, and a shared instance is
 * exposed.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Function

internal class EmptyUnitProgressOnError : Function<Throwable, BaseResultEntity<UnitProgress>> {
    override fun apply(t: Throwable): BaseResultEntity<UnitProgress> {
        return BaseResultEntity<UnitProgress>().apply {
            data = UnitProgress()
        }
    }

    companion object {
        val instance: EmptyUnitProgressOnError = EmptyUnitProgressOnError()
    }
}
