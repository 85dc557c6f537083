/*
 * Logs any Throwable handed to it as an error under the SharePosterVM tag, with an empty message.
 */
package cn.gallelia.android.course3.viewmodel

import app.logging.Logger

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    Logger.error("SharePosterVM", "", t)
  }

}
