/*
 * Zip function for loadCourseV3Info that joins a course detail response with a basic-config
 * response. It copies the config's introductionTitle into the detail's growthInfoTitle and passes
 * the same detail entity on. The private constructor leaves the companion instance as the only
 * object.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.BasicConfig
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.BiFunction

internal class GrowthTitleCombiner private constructor() :
    BiFunction<BaseResultEntity<Course3Detail>, BaseResultEntity<BasicConfig>, BaseResultEntity<Course3Detail>> {
    companion object {
        val instance = GrowthTitleCombiner()
    }

    override fun apply(t1: BaseResultEntity<Course3Detail>, t2: BaseResultEntity<BasicConfig>): BaseResultEntity<Course3Detail> {
        return attachGrowthTitle(t1, t2)
    }

    fun attachGrowthTitle(d: BaseResultEntity<Course3Detail>, t: BaseResultEntity<BasicConfig>): BaseResultEntity<Course3Detail> {
        val data = d.data
        // When the config data is null the detail keeps its own title, and a null detail is
        // skipped.
        t.data?.let { config -> data?.growthInfoTitle = config.introductionTitle }
        return d
    }
}
