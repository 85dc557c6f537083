/*
 * Rx Consumer that switchUnit runs through doOnNext, passing each switched-unit detail to
 * LessonPositionHelper so unlock state updates before the subscriber receives it.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Consumer

internal class SwitchUnitUnlockUpdater : Consumer<BaseResultEntity<Course3Detail>> {
    companion object {
        val instance = SwitchUnitUnlockUpdater()
    }

    override fun accept(t: BaseResultEntity<Course3Detail>) {
        LessonPositionHelper.updateUnLockStateFromApi(t.data)
    }
}
