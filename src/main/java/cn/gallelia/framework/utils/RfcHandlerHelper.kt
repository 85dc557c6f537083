/*
 * Looks up the handler at ARouter path "/link/rfc" again on each call, with no caching.
 */
package cn.gallelia.framework.utils

import cn.gallelia.framework.provider.RFCHandlerInf
import com.alibaba.android.arouter.launcher.ARouter

class RfcHandlerHelper {

    companion object {
        @JvmStatic
        fun getRfcHandler(): RFCHandlerInf? {
            return ARouter.getInstance().build("/link/rfc").navigation() as RFCHandlerInf
        }
    }
}
