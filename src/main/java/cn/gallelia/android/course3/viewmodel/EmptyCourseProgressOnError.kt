/*
 * Turns any error from a course-progress request into a response holding a new, empty
 * SimpleCourseProgress, so an onErrorReturn step still emits and a downstream zip can fire; the
 * throwable is ignored.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.SimpleCourseProgress
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Function

internal class EmptyCourseProgressOnError : Function<Throwable, BaseResultEntity<SimpleCourseProgress>> {
    override fun apply(t: Throwable): BaseResultEntity<SimpleCourseProgress> {
        return BaseResultEntity<SimpleCourseProgress>().apply {
            data = SimpleCourseProgress()
        }
    }

    companion object {
        val instance: EmptyCourseProgressOnError = EmptyCourseProgressOnError()
    }
}
