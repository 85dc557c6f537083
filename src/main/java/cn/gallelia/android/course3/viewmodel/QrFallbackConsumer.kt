package cn.gallelia.android.course3.viewmodel

import android.os.Handler
import android.os.Message

import io.reactivex.functions.Consumer

// Hands a fixed QR link to the callback when loading the clock-in QR fails
internal class QrFallbackConsumer(private val callback: Handler.Callback) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        val message = Message.obtain()
        // On failure obj holds a String, not a ClockInQRBean, so the callback must accept both
        // types.
        message.obj = "http://weixin.qq.com/r/EXAMPLE_QR_ID"
        callback.handleMessage(message)
    }
}
