/*
 * Shared singleton Runnable that clears the stored app user info whenever it runs.
 */
package cn.gallelia.android.course3.model

import cn.gallelia.framework.utils.AppUserInfoHelper

internal object ClearUserInfoRunnable : Runnable {
    override fun run() {
        AppUserInfoHelper.getAppUserInfo().clearUserInfo()
    }
}
