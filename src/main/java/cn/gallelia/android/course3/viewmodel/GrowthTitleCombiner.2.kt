package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.BasicConfig
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.BiFunction

/**
 * This is stateless and shared. It copies the config's introduction title into the course detail.
 */
internal class GrowthTitleCombiner private constructor() : BiFunction<
        BaseResultEntity<Course3Detail>,
        BaseResultEntity<BasicConfig>, BaseResultEntity<Course3Detail>> {

    private fun applyGrowthTitle(d: BaseResultEntity<Course3Detail>,
                                 t: BaseResultEntity<BasicConfig>): BaseResultEntity<Course3Detail> {
        // The course entity is changed in place and returned. A null detail is passed on without a
        // title.
        d.data?.let { data -> data.growthInfoTitle = t.data.introductionTitle }
        return d
    }

    override fun apply(t1: BaseResultEntity<Course3Detail>,
                       t2: BaseResultEntity<BasicConfig>): BaseResultEntity<Course3Detail> {
        return applyGrowthTitle(t1, t2)
    }

    companion object {
        val instance: GrowthTitleCombiner = GrowthTitleCombiner()
    }
}
