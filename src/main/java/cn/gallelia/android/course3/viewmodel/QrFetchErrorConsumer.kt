/*
 * Turns a failed QR fetch into a normal result by resuming the waiting coroutine with a fixed
 * fallback bean instead of an exception.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.ClockInQRBean
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class QrFetchErrorConsumer(private val it: Continuation<ClockInQRBean>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val qrBean = ClockInQRBean("http://qr.example/clockin", "")
        it.resume(qrBean)
    }
}
