/*
 * Finds cast receivers by starting a browse through LeCastSdk and suspending until a list is
 * ready, and passes play, pause, resume and listener calls to LeCastSdk. A BrowseListener copies
 * each non-empty browse result into the shared serviceList. The coroutine resumes with a copy of
 * that list either on the first browse callback that arrives at least 1000 ms after the start, or
 * when the main-thread timeout fires, whichever comes first.
 */
package cn.gallelia.android.lecast

import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import android.os.Handler
import android.os.Looper
import app.logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object LeCastHelper {
    /**
     * Shared by every browse, and guarded by its own lock. It is replaced only by a non-empty
     * result, so a list from an earlier fetch is returned again if no new devices arrive.
     */
    private val serviceList = mutableListOf<LelinkServiceInfo>()

    suspend fun fetchAvailableServices(
    ): List<LelinkServiceInfo> = suspendCancellableCoroutine { cont ->
        LeCastSdk.startBrowse()
        val startTime = System.currentTimeMillis()
        // The listener holds this call's start time and continuation, so each fetch judges the
        // 1000 ms limit from its own start.
        LelinkSourceSDK.getInstance().setBrowseResultListener(BrowseListener(startTime, cont))
        // Hands back the list after 1000 ms even when no further browse callback arrives.
        val handler = Handler(Looper.getMainLooper())
        val timeout = Runnable { resumeWithList(cont) }
        handler.postDelayed(timeout, 1000)
        // If the caller is cancelled, the pending timeout is dropped; the resume after a normal
        // finish needs no removal because resumeWithList checks isActive.
        cont.invokeOnCancellation {
            handler.removeCallbacks(timeout)
        }
    }

    /**
     * The copy is taken and isActive is checked under the same lock as the writes, so the timeout
     * and a late browse callback cannot both resume the continuation or hand back a list that is
     * half replaced.
     */
    private fun resumeWithList(cont: CancellableContinuation<List<LelinkServiceInfo>>) {
        synchronized(serviceList) {
            if (cont.isActive) cont.resume(listOf(*serviceList.toTypedArray()))
        }
    }

    fun pause() {
        LeCastSdk.pause()
    }

    fun play(url: String, serviceInfo: LelinkServiceInfo) {
        LeCastSdk.startPlayMediaImmed(serviceInfo, url)
    }

    fun resume() {
        LeCastSdk.resume()
    }

    fun setListeners(iConnectListener: IConnectListener?, iLelinkPlayerListener: ILelinkPlayerListener?) {
        LeCastSdk.setConnectListener(iConnectListener)
        LeCastSdk.setPlayListener(iLelinkPlayerListener)
    }

    private class BrowseListener(
        private val startTime: Long,
        private val continuation: CancellableContinuation<List<LelinkServiceInfo>>
    ) : IBrowseListener {
        override fun onBrowse(event: Int, formats: List<LelinkServiceInfo>?) {
            when (event) {
                // Event 1 carries a device list; an empty list leaves the previous entries in
                // place.
                1 -> if (formats!!.isNotEmpty()) {
                    synchronized(serviceList) {
                        serviceList.clear()
                        serviceList.addAll(formats)
                    }
                }
                -1 -> Logger.debug(
                    "[LeCast]",
                    "Auth error!"
                )
                else -> Logger.debug("[LeCast]", "Browser stop!")
            }
            // Results before 1000 ms are stored but do not resume: a callback at 400 ms only
            // updates the list, while one at 1200 ms resumes before the timeout would.
            if ((System.currentTimeMillis() - startTime) >= 1000 && continuation.isActive) {
                resumeWithList(continuation)
            }
        }
    }
}
