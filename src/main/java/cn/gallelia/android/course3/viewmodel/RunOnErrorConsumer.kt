/*
 * Runs the given Runnable on any error, ignoring the throwable, so a callback fires even when a
 * request fails.
 */
package cn.gallelia.android.course3.viewmodel

import io.reactivex.functions.Consumer

internal class RunOnErrorConsumer(private val runnable: Runnable): Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        runnable.run()
    }
}
