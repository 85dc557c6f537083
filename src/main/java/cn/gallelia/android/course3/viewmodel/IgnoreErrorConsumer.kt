/*
 * Swallows any Throwable, null included, with no logging.
 */
package cn.gallelia.android.course3.viewmodel

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
