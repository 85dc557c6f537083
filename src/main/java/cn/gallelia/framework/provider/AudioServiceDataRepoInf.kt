/*
 * Provider contract for loading audio resources. getData emits a nullable pair of an Int list and
 * a ResourceModel list.
 */
package cn.gallelia.framework.provider

import android.util.Pair
import cn.gallelia.player.audio.ResourceModel
import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable

interface AudioServiceDataRepoInf : IProvider {

    /**
     * @param params 请求参数，键见 [PARAM_TYPE]、[PARAM_COURSE_ID]、[PARAM_LESSON_ID]
     */
    fun getData(params: Map<String, String>?): Observable<Pair<List<Int>, List<ResourceModel>>?>?

    companion object {
        // These are the keys of the params map passed to getData, and TYPE_COURSE is a value for
        // the PARAM_TYPE key.
        const val PARAM_TYPE = "type"
        const val PARAM_COURSE_ID = "course_id"
        const val PARAM_LESSON_ID = "lesson_id"
        // 类型（type）为课程
        const val TYPE_COURSE = "1"
    }
}
