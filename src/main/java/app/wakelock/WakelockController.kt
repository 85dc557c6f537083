/*
 * Reads and sets FLAG_KEEP_SCREEN_ON on the window of whichever activity was last passed in. Each
 * call answers through the given channel result, replying no_activity when no activity is set.
 */
package app.wakelock

import android.app.Activity
import android.view.WindowManager
import io.flutter.plugin.common.MethodChannel

class WakelockController {
    private var activity: Activity? = null

    private fun isKeepScreenOn(): Boolean {
        // This !! assumes the activity is non-null; both callers check for null before calling it.
        val window = activity!!.window
        val flags = window.attributes.flags
        return flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
    }

    fun queryEnabled(result: MethodChannel.Result) {
        if (activity == null) {
            result.replyNoActivity()
            return
        }
        result.success(isKeepScreenOn())
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setEnabled(enable: Boolean, result: MethodChannel.Result) {
        // The local copy allows a smart cast, since the activity field is a mutable var.
        val currentActivity = activity
        if (currentActivity == null) {
            result.replyNoActivity()
            return
        }
        val wasOn = isKeepScreenOn()
        // The flag is only changed when it differs from the requested state, so repeated toggles
        // leave the window alone.
        if (enable) {
            if (!wasOn) {
                currentActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            if (wasOn) {
                currentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        result.success(null)
    }
}
