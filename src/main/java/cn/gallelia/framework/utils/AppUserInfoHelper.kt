package cn.gallelia.framework.utils

import cn.gallelia.framework.provider.AppUserInfoInf
import com.alibaba.android.arouter.launcher.ARouter

class AppUserInfoHelper {

    companion object {
        @JvmStatic
        fun getAppUserInfo(): AppUserInfoInf {
            // Navigates on every call; nothing is cached in this class.
            return ARouter.getInstance().build("/user/appUserInfo").navigation() as AppUserInfoInf
        }
    }
}
