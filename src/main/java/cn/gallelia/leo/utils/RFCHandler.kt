/*
 * Implements the framework's RFCHandlerInf callbacks for this app and is exposed to ARouter under
 * /link/rfc. init stores a context that openSobot prefers over the application context. The sync
 * and logout hooks report an event through AppHelper, the first with the user id and the second
 * with "0". They report only once the privacy agreement is signed and the app has started more
 * than once. The sync hook also posts SyncUserInfoTask to the main thread.
 */
package cn.gallelia.leo.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.common.view.web.proxy.WebViewProxy
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.provider.RFCHandlerInf
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.leo.MainActivity
import cn.gallelia.leo.common.JNBridge
import cn.gallelia.leo.sobot.SobotHelper
import cn.gallelia.utils.PrivacyTools
import app.common.AppHelper
import com.alibaba.android.arouter.facade.annotation.Route

@Route(name = "rfcHandler", path = "/link/rfc")
class RFCHandler : RFCHandlerInf {

    /**
     * Null until init is called; openSobot then falls back to the application context.
     */
    private var mContext: Context? = null

    /**
     * The new-task and clear-task flags make MainActivity the only screen left in a fresh task.
     */
    override fun openMainActivity(activity: Activity) {
        // The launcher opens the home page; the screens above it go with the old task.
        activity.startActivity(Intent(activity, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun doWhenSyncUserInfo() {
        // The task runs on the main thread; if there is no main handler, the post is skipped.
        FrameworkApplication.getMainHandler()?.post(SyncUserInfoTask.instance)

        FrameworkApplication.getAppContext()?.let {
            if (PrivacyTools.isPrivacySigned(it)) {
                if (AppPreferences.getStartUpCount() > 1) {
                    AppHelper.getInstance().onEvent(FrameworkApplication.getAppContext(), AppUserInfo.getInstance().getUserId().toString())
                }
            }
        }
    }

    override fun doWhenLogout() {
        FrameworkApplication.getAppContext()?.let {
            if (PrivacyTools.isPrivacySigned(it)) {
                if (AppPreferences.getStartUpCount() > 1) {
                    AppHelper.getInstance().onEvent(FrameworkApplication.getAppContext(), "0")
                }
            }
        }
    }

    override fun openSobot(remark: String?, location: String?) {
        SobotHelper.startSobotChat(mContext ?: FrameworkApplication.getAppContext(), remark, location)
    }

    override fun init(context: Context?) {
        mContext = context
    }

    override fun newJNBridge(activity: Activity, webViewProxy: WebViewProxy): Any {
        return JNBridge(activity, webViewProxy)
    }

    override fun refreshToken(token: String) {
    }

}
