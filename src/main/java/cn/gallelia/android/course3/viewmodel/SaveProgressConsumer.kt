/*
 * Caches a successful Lesson3 response by serializing its data under the name "cl_progress" with
 * the application context. Null responses, unsuccessful ones and null data are skipped, which
 * leaves any earlier cache untouched.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.utils.FileUtils

import io.reactivex.functions.Consumer

internal object SaveProgressConsumer : Consumer<BaseResultEntity<Lesson3>> {
    override fun accept(t: BaseResultEntity<Lesson3>?) {
        if (t != null && t.isSuccess && t.data != null) {
            FileUtils.saveFileAsSerializable(
                FrameworkApplication.getAppContext(),
                "cl_progress",
                t.data
            )
        }
    }
}
