/*
 * Guides the user through binding a mobile and then WeChat before opening ExchangeActivity, and
 * the cached user decides each step. registerCallback keeps a weak reference to the activity and
 * subscribes this object to EventBus. Message events that follow a bind screen then rerun
 * startExchangeFlow. Reaching the exchange screen unsubscribes it.
 */
package cn.gallelia.android.user.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import app.analytics.Analytics
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.view.AccountBindMobileActivity
import cn.gallelia.android.user.view.AccountBindWxActivity
import cn.gallelia.android.user.view.ExchangeActivity
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * 处理微信渠道二维码:需要判断是否同时绑定了手机号、微信
 */
internal object ExchangeHandler {

    /**
     * 依次引导绑定手机号、微信，均已绑定后进入渠道码页面
     */
    @JvmStatic
    fun startExchangeFlow(activity: Context) {
        val userFromLocal = mAppUserInfo.userFromLocal
        when {
            // A null cached user also lands here, because isEmpty treats a null mobile as empty.
            // Each branch logs its step with Analytics before launching.
            TextUtils.isEmpty(userFromLocal?.mobile) -> {
                Analytics.logGoto("partners_setting_click", "手机绑定")
                activity.startActivity(Intent(activity, AccountBindMobileActivity::class.java).putExtra("type", 1).putExtra("exchange", true))
                return
            }
            // Only an explicit false matches here. The check above already guarantees that a user
            // exists at this point.
            userFromLocal?.isBinderWeChat == false -> {
                Analytics.logGoto("partners_setting_click", "微信绑定")
                activity.startActivity(Intent(activity, AccountBindWxActivity::class.java).putExtra("type", 1).putExtra("exchange", true))
                return
            }
            else -> {
                Analytics.logGoto("partners_setting_click", "渠道码")
                ExchangeActivity.start(activity)
                EventBus.getDefault().unregister(this)
            }
        }
    }

    private var activityRef: WeakReference<Activity>? = null
    private val mAppUserInfo: AppUserInfo by lazy { AppUserInfo.getInstance() }

    fun registerCallback(activity: Activity) {
        // The weak reference keeps this app-lifetime object from holding the activity alive.
        // Unregistering first stops a repeated call from failing on a duplicate EventBus
        // registration.
        activityRef = WeakReference(activity)
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    fun unregisterCallback() {
        EventBus.getDefault().unregister(this)
    }

    // 2024 需要 arg1 == 1 才继续流程，2028 直接继续
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXBindCallback(message: Message) {
        // Messages whose arg2 is not 1 are ignored. If the activity has been collected, the flow
        // also ends silently.
        if (message.arg2 != 1) {
            return
        }
        when (message.what) {
            2024 -> {
                if (message.arg1 == 1) {
                    activityRef?.get()?.let { activity -> startExchangeFlow(activity) }
                }
            }
            2028 -> {
                activityRef?.get()?.let { activity -> startExchangeFlow(activity) }
            }
        }
    }
}
