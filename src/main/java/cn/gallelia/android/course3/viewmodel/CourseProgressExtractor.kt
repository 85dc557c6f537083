/*
 * Unwraps the data of a course-progress response so that an RxJava map step passes the bare bean
 * on; one shared instance is exposed, since the class holds no state.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.SimpleCourseProgress
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Function

internal class CourseProgressExtractor private constructor() : Function<BaseResultEntity<SimpleCourseProgress>, SimpleCourseProgress> {
    override fun apply(t: BaseResultEntity<SimpleCourseProgress>): SimpleCourseProgress {
        return t.data
    }

    companion object {
        val instance: CourseProgressExtractor = CourseProgressExtractor()
    }
}
