/*
 * Resumes a suspended coroutine with Unit when run, so a posted delay can wake the waiting caller.
 */
package cn.gallelia.android.course3.ui.widget

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ResumeContinuationRunnable(private val continuation: CancellableContinuation<Unit>) :
    Runnable {
    override fun run() {
        continuation.resume(Unit)
    }
}
