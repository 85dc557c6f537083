/*
 * Used as a doOnNext side effect: it hands each course-detail response's data to
 * LessonPositionHelper's list-mode unlock update, leaving the stream's value unchanged.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Consumer

internal class UnlockStateUpdater private constructor() : Consumer<BaseResultEntity<Course3Detail>> {
    override fun accept(t: BaseResultEntity<Course3Detail>) {
        LessonPositionHelper.updateListModeUnLockStateFromApi(t.data)
    }

    companion object {
        val instance: UnlockStateUpdater = UnlockStateUpdater()
    }
}
