/*
 * Fetches the user-info provider from ARouter path "/user/appUserInfo". Every read navigates
 * again, and the cast throws if the result isn't an AppUserInfoInf.
 */
package cn.gallelia.framework.utils

import cn.gallelia.framework.provider.AppUserInfoInf
import com.alibaba.android.arouter.launcher.ARouter

class AppUserInfoHelper {

    val appUserInfo: AppUserInfoInf
        /**
         * Renamed so the getter doesn't clash on the JVM with the static getAppUserInfo().
         */
        @JvmName("appUserInfo") get() = getAppUserInfo()

    companion object {
        val holder = AppUserInfoHelper()

        @JvmStatic
        fun getAppUserInfo(): AppUserInfoInf {
            return ARouter.getInstance().build("/user/appUserInfo").navigation() as AppUserInfoInf
        }
    }
}
