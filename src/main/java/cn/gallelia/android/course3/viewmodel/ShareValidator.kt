/*
 * Times share actions: ding() records the elapsed-realtime start, and validate() returns and logs
 * whether more than 2500 ms have passed since then.
 */
package cn.gallelia.android.course3.viewmodel

import android.os.SystemClock

import app.logging.Logger

class ShareValidator {

  companion object {
    fun newInstance(): ShareValidator {
      return ShareValidator()
    }
  }

  private var start = 0L

  fun ding() {
    start = SystemClock.elapsedRealtime()
  }

  fun validate(): Boolean {
    return (SystemClock.elapsedRealtime() - start > 2500).also {
      Logger.info("ShareValidator", "分享操作时常>2.5s $it")
    }
  }

}
