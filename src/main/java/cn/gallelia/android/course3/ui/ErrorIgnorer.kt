/*
 * Swallows every Throwable it receives, so RxJava errors passed here go nowhere.
 */
package cn.gallelia.android.course3.ui

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
