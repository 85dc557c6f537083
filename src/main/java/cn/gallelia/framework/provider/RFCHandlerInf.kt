/*
 * Provider contract for web-bridge creation, token refresh, opening the main activity, and logout
 * and user-sync hooks.
 */
package cn.gallelia.framework.provider

import android.app.Activity
import cn.gallelia.common.view.web.proxy.WebViewProxy
import com.alibaba.android.arouter.facade.template.IProvider

interface RFCHandlerInf : IProvider {

    /**
     * The return type is Any, so callers must cast the bridge object themselves.
     */
    fun newJNBridge(activity: Activity, webViewProxy: WebViewProxy): Any

    fun refreshToken(token: String)

    fun openMainActivity(activity: Activity)

    fun doWhenLogout()

    fun doWhenSyncUserInfo()

    fun openSobot(remark: String?, location: String?)
}
