/*
 * Hands a fetched QR bean to the suspended coroutine, completing the wait that getClockInQR
 * started with suspendCoroutine.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.model.ClockInQRBean
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class QrFetchSuccessConsumer(private val it: Continuation<ClockInQRBean>) : Consumer<ClockInQRBean> {
    override fun accept(t: ClockInQRBean) {
        it.resume(t)
    }
}
