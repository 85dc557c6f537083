/*
 * Extracts the data from a unit-progress response for a map step. It keeps no state, so the
 * private constructor and single shared instance suffice.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Function

internal class UnitProgressExtractor private constructor() : Function<BaseResultEntity<UnitProgress>, UnitProgress> {
    override fun apply(t: BaseResultEntity<UnitProgress>): UnitProgress {
        return t.data
    }

    companion object {
        val instance: UnitProgressExtractor = UnitProgressExtractor()
    }
}
