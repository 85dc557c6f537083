/*
 * Stateless Rx Consumer used by loadCourseV3Info through doOnNext, handing each loaded course
 * detail to LessonPositionHelper to update unlock state.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Consumer

internal class CourseV3UnlockUpdater : Consumer<BaseResultEntity<Course3Detail>> {
    companion object {
        val instance = CourseV3UnlockUpdater()
    }

    override fun accept(t: BaseResultEntity<Course3Detail>) {
        LessonPositionHelper.updateUnLockStateFromApi(t.data)
    }
}
