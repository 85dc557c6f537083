/*
 * Shows at most one ParentLock at a time under a fixed fragment tag and turns its result message
 * into a boolean callback.
 */
package cn.gallelia.common.view.dialog

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity

class ParentLockHelper {
    companion object {
        private const val TAG = "parent_lock"
        /**
         * If a lock with this tag is already attached, the call does nothing and this callback
         * never runs.
         */
        fun showParentLock(activity: FragmentActivity, callback: (correct: Boolean) -> Unit) {
                     val fragmentManager = activity.supportFragmentManager
                     val currentTransaction = fragmentManager.findFragmentByTag(TAG)
                     if (currentTransaction == null) {
                         // The main-looper handler turns message 1 into true and any other message
                         // into false, and returning true marks the message as handled.
                         ParentLock(Handler(Looper.getMainLooper(), Handler.Callback {
                             callback(it.what == 1)
                             true
                         })).show(fragmentManager, TAG)
                     }
                 }
    }
}
