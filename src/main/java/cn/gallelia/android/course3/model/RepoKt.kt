package cn.gallelia.android.course3.model

import cn.gallelia.http.Api.BaseResultEntity
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a suspend request and returns its result. On a failed result it calls ErrorHandler with the
 * code and the all flag, but still returns the result. Any thrown exception other than
 * CancellationException leads to ErrorHandler() and a null return.
 */
suspend fun <T> doGet(all: Boolean = false, function: suspend () -> BaseResultEntity<T>): BaseResultEntity<T>? {
    return try {
        with(function()) {
            if (!this.isSuccess) {
                ErrorHandler(code, all)
            }
            this
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ErrorHandler()
        null
    }
}
