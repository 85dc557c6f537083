package cn.gallelia.android.course3.model

import cn.gallelia.framework.utils.AppUserInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Clears the stored user info when a request that requires login fails with 401 or 409.
 */
class ErrorHandler(private val code: Int = 0,
                   private val forceLogin: Boolean = false) {

    operator fun invoke() {
        // Both conditions must hold: a 401 or 409 without forceLogin leaves user info untouched.
        // Clearing always runs on Main.
        if (forceLogin && arrayOf(401, 409).contains(code)) {
            GlobalScope.launch(Dispatchers.Main) {
                AppUserInfoHelper.getAppUserInfo().clearUserInfo()
            }
        }
    }
}
