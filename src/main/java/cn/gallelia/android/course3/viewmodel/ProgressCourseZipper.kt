/*
 * Merges a course-progress bean into a unit-progress bean as the combiner of a zip, so one
 * UnitProgress carries both results.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.SimpleCourseProgress
import cn.gallelia.android.course3.model.bean.UnitProgress

import io.reactivex.functions.BiFunction

internal class ProgressCourseZipper private constructor() : BiFunction<UnitProgress, SimpleCourseProgress, UnitProgress> {

    private fun applyCourseProgress(up: UnitProgress, cp: SimpleCourseProgress): UnitProgress {
        // The unit bean is mutated and returned itself rather than copied, so the caller's object
        // is the one delivered downstream.
        up.simpleCourseProgress = cp
        return up
    }

    override fun apply(t1: UnitProgress, t2: SimpleCourseProgress): UnitProgress {
        return applyCourseProgress(t1, t2)
    }

    companion object {
        val instance: ProgressCourseZipper = ProgressCourseZipper()
    }
}
