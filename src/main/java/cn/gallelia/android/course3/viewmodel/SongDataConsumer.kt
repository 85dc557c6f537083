/*
 * Passes the Course3Song data of each non-null response to the given function. Null data is
 * forwarded as is, and a null response is ignored.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.Course3Song
import cn.gallelia.http.Api.BaseResultEntity

import io.reactivex.functions.Consumer

internal class SongDataConsumer(
    private val function: (Course3Song?) -> Unit
) : Consumer<BaseResultEntity<Course3Song>> {
    override fun accept(t: BaseResultEntity<Course3Song>?) {
        if (t != null) {
            function.invoke(t.data)
        }
    }
}
