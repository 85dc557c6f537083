/*
 * Wraps each ClockInQRBean in a pooled Message and calls the Handler.Callback directly on the
 * current thread, without going through a Handler queue.
 */
package cn.gallelia.android.course3.viewmodel

import android.os.Handler
import android.os.Message

import cn.gallelia.framework.model.ClockInQRBean

import io.reactivex.functions.Consumer

internal class HandlerMessageConsumer(private val callback: Handler.Callback) : Consumer<ClockInQRBean> {

    override fun accept(t: ClockInQRBean) {
        val message = Message.obtain()
        message.obj = t
        callback.handleMessage(message)
    }
}
