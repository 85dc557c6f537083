/*
 * Supplies a Runnable that does nothing, passed to the permission request.
 */
package cn.gallelia.android.course3.ui

object NoopRunnable : Runnable {
    override fun run() {

    }
}
