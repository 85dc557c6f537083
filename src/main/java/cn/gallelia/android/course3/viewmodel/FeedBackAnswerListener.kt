/*
 * Turns a feedback response into callbacks. success runs when isSuccess is true, and failed(null)
 * runs for an unsuccessful response. On error it calls failed(e) without calling the inherited
 * onError.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.http.Api.BaseResultEntity

class FeedBackAnswerListener(private val success: () -> Unit, private val failed: (Throwable?) -> Unit) : HttpOnNextListener<BaseResultEntity<String>>() {
    override fun onNext(t: BaseResultEntity<String>) {
        if (t.isSuccess) {
            success()
        } else {
            failed(null)
        }
    }

    override fun onError(e: Throwable?) {
        failed(e)
    }
}
