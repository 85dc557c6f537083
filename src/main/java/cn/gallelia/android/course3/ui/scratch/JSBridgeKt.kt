/*
 * Sends a synthetic tap to a view and exposes it on WebViewProxy for JSBridge.ready, with the JVM
 * class name fixed as JSBridgeKt.
 */
@file:JvmName("JSBridgeKt")

package cn.gallelia.android.course3.ui.scratch

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import cn.gallelia.common.view.web.proxy.WebViewProxy

/**
 * By default the tap lands at the top-right corner (x = measuredWidth, y = 0). The release repeats
 * the press times shifted by 1000 ms, making an ordered down/up pair.
 */
private fun View.simulateTouchEvent(x: Float = measuredWidth * 1f, y: Float = 0f) {
    val t1 = SystemClock.uptimeMillis()
    val t2 = SystemClock.uptimeMillis() + 100
    val e1 = MotionEvent.obtain(
            t1, t2, MotionEvent.ACTION_DOWN, x, y, 0)
    dispatchTouchEvent(e1)
    val e2 = MotionEvent.obtain(
            t1 + 1000, t2 + 1000, MotionEvent.ACTION_UP, x, y, 0)
    dispatchTouchEvent(e2)
}

internal fun WebViewProxy.simulateTouchEvent() {
    webView.simulateTouchEvent()
}
