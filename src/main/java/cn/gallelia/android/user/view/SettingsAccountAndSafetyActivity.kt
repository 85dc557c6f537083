/*
 * Shows the account and safety settings screen and sends each tapped row to the matching account
 * screen. Most handlers branch on the user cached in AppUserInfo: with no bound mobile, the
 * password, mobile and WeChat rows all open mobile binding first. refreshAccountViews fills the
 * mobile and WeChat labels from that same cached user, and it runs on every onResume.
 */
package cn.gallelia.android.user.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.LayoutIds
import cn.gallelia.android.user.ViewIds
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.LinkAnalyzer

class SettingsAccountAndSafetyActivity : BaseActivity() {
    override fun getLayout(): Int = LayoutIds.bw_ac_settings_account_safety

    fun onProfileItemClick(view: View) {
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    fun onBabyItemClick(view: View) {
        val instance = AppUserInfo.getInstance()
        AddBabyActivity.start(this, true, instance.getLastBaby())
    }

    fun onModifyPwd(view: View) {
        if (hasBoundMobile()) {
            val instance = AppUserInfo.getInstance()
            val userFromLocal = instance.getUserFromLocal()
            // hasBoundMobile has just confirmed a cached user with a non-empty mobile, which is
            // what makes the !! hold here.
            ModifyPwdGetCodeActivity.start(this, userFromLocal!!.mobile)
        } else {
            startActivity(Intent(this, AccountBindMobileActivity::class.java))
        }
    }

    fun onUnRegisterAccount(view: View) {
        LinkAnalyzer.getInstance().analyze(this, "https://m.appsite.example/promotion/account_cancellation.html", LinkAnalysisType.WEB)
    }

    fun onBindMobile(view: View) {
        if (hasBoundMobile()) {
            // An already bound mobile is verified first. The extra value records which row started
            // the verification.
            startActivity(Intent(this, AccountVerifyMobileActivity::class.java).putExtra("param_after_verify", "param_after_verify_mobile"))
        } else {
            startActivity(Intent(this, AccountBindMobileActivity::class.java))
        }
    }

    fun onBindWx(view: View) {
        // WeChat binding needs a bound mobile first. With no mobile, the user goes to mobile
        // binding. A bound WeChat goes through mobile verification with the wx marker, and an
        // unbound one opens WeChat binding directly.
        if (hasBoundMobile()) {
            if (hasBoundWeChat()) {
                startActivity(Intent(this, AccountVerifyMobileActivity::class.java).putExtra("param_after_verify", "param_after_verify_wx"))
            } else {
                startActivity(Intent(this, AccountBindWxActivity::class.java))
            }
        } else {
            startActivity(Intent(this, AccountBindMobileActivity::class.java))
        }
    }

    /**
     * Returns false when no user is cached. A null or empty mobile also counts as not bound.
     */
    private fun hasBoundMobile(): Boolean {
        val instance = AppUserInfo.getInstance()
        return if (instance.getUserFromLocal() != null) {
            !TextUtils.isEmpty(instance.getUserFromLocal()!!.mobile)
        } else {
            false
        }
    }

    private fun hasBoundWeChat(): Boolean {
        val instance = AppUserInfo.getInstance()
        return if (instance.getUserFromLocal() != null) {
            instance.getUserFromLocal()!!.isBinderWeChat
        } else {
            false
        }
    }

    fun onDeviceManage(view: View) {
        startActivity(Intent(this, DeviceManagerActivity::class.java))
    }

    private fun refreshAccountViews() {
        val instance = AppUserInfo.getInstance()
        val userFromLocal = instance.getUserFromLocal()
        // When no user is cached, nothing changes and the labels keep their layout text.
        userFromLocal?.let {
            val mobile = findViewById<TextView>(ViewIds.mobile)
            // The mobile is masked by string replacement, so a stored 138xxxx0000 shows as
            // 138****0000. An empty but non-null mobile shows as blank rather than as the bind
            // prompt.
            mobile.text = if (it.mobile != null) it.mobile.replace("xxxx", "****") else "去绑定"
            val wxPhone = findViewById<TextView>(ViewIds.wx)
            wxPhone.text = if (it.isBinderWeChat) it.weChatName else "去绑定"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        tvTitle.text = "账号与安全"
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { v: View? -> onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        refreshAccountViews()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs before onResume, so the labels first refresh from the local cache and
        // then refresh again when the silent fetch calls back.
        AppUserInfo.getInstance().getAppUserInfoSilent(this) { refreshAccountViews() }
    }
}
