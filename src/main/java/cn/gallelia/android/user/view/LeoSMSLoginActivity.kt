/*
 * Runs the phone-number login screen: the user requests an SMS code, types it and logs in through
 * the account view model. Three LiveData observers react to the results: they start the resend
 * countdown, fall back to a second code request, show errors, or report success and close the
 * screen. Results go to the app's user-info singleton through a small Observable. CounterState is
 * a shared value that is set to 1 on a code request, to 3 on the fallback, and back to 0 on a
 * failed request or on exit. It decides which login call `login()` makes.
 */
package cn.gallelia.android.user.view

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import cn.gallelia.android.model.bean.UserInfo
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.LayoutIds
import cn.gallelia.android.user.ViewIds
import cn.gallelia.android.user.screenshot.AccountResult
import cn.gallelia.android.user.viewmodel.AccountViewModel
import cn.gallelia.android.user.viewmodel.CounterState
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.ToastUtil

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import java.util.Observable

class LeoSMSLoginActivity : RxAppCompatActivity(), TextWatcher {
    private val registerType = "send_register"
    private val smsLoginType = "send_smslogin"
    /**
     * One 60-second timer that ticks each second is reused for every code request. Each call to
     * `start()` begins the countdown again from 60 s.
     */
    private val countDownTimer = SmsCountDownTimer(60000, 1000)
    /**
     * Set while the countdown runs so that `onTextChanged` cannot re-enable the code button early.
     */
    private var isCounting = false
    private val loginObservableLazy = lazy { LoginObservable() }
    /**
     * The view model is built on first use. At that point its three LiveData streams are observed
     * with this activity as lifecycle owner, so the observers stop on their own once the activity
     * is destroyed.
     */
    private val accountVMLazy = lazy {
        AccountViewModel(application).apply {
            setBindCheckEnabled(false)
            resultLiveData.observe(this@LeoSMSLoginActivity, smsCodeObserver)
            userInfoLiveData.observe(this@LeoSMSLoginActivity, loginSuccessObserver)
            loginResultLiveData.observe(this@LeoSMSLoginActivity, smsErrorObserver)
        }
    }

    private val loginObservable: LoginObservable by loginObservableLazy
    private val accountVM: AccountViewModel by accountVMLazy

    /**
     * Handles the reply to a code request. Code 1001 re-enables the button and resets CounterState
     * to 0 with no countdown. Any other reply starts the countdown.
     */
    private val smsCodeObserver: Observer<AccountResult> = Observer {
        if (it.code == 1001) {
            //获取验证码操作回调
            findViewById<TextView>(ViewIds.btCode).isEnabled = true
            ToastUtil.showShortToast(this,it.message.toString())
            CounterState.instance.value = 0
        } else {
            findViewById<TextView>(ViewIds.btCode).isEnabled = false
            countDownTimer.start()
            isCounting = true
            // When the register-type request returns 10014, a second request is sent with the
            // SMS-login type for the same trimmed phone number, and CounterState becomes 3.
            if (it.action == registerType && it.code == 10014) {
                CounterState.instance.value = 3
                accountVM.bindWxMobile(
                    this,
                    findViewById<EditText>(ViewIds.etPhone).text.trim().toString(),
                    smsLoginType
                )
            } else {
                ToastUtil.showShortToast(this, if (it.isSuccess) "验证码发送成功" else it.message.toString())
            }
        }
    }

    private val loginSuccessObserver: Observer<UserInfo> = Observer {
        ToastUtil.showShortToast(this, "登录成功")
        loginObservable.notifyLoginResult(1002)
        // Posting on the login button delays `finish()` by 500 ms. The "登录成功" toast shows before
        // the screen closes.
        findViewById<Button>(ViewIds.btLogin).postDelayed({ finish() }, 500)
    }

    private val smsErrorObserver: Observer<AccountResult> = Observer {
        // Only failures are shown. A successful login result is left to `loginSuccessObserver`.
        if (!it.isSuccess) {
            ToastUtil.showShortToast(this, it.message.toString())
        }
    }

    private fun showAgreementRequiredToast() = ToastUtil.showShortToast(this, "请选阅读并同意协议")

    private fun checkJgAvailable() {
        // The block runs once the lifecycle reaches at least CREATED. It reveals the login panel
        // and hides the progress bar.
        lifecycleScope.launchWhenCreated {
            showLoginPanel()
        }
    }

    /**
     * If the box is unchecked, it shows the agreement toast and returns false, so callers can just
     * return.
     */
    private fun isAgreementChecked(): Boolean {
        val checkBox = findViewById<CheckBox>(ViewIds.checkbox)
        if (!checkBox.isChecked) {
            showAgreementRequiredToast()
            return false
        }
        return true
    }

    /**
     * Only called for debuggable builds. It shows a spinner whose entries log in with fixed
     * accounts.
     */
    private fun setupFastLoginSpinner() {
        val spView = findViewById<AppCompatSpinner>(ViewIds.fast_login_opt)
        spView.visibility = View.VISIBLE

        val strList = ArrayList<String>()
        strList.add("选择登录账号")
        strList.add("线上: 13800000001")
        strList.add("线上: 13800000002")

        strList.add("测试: 13800000003")
        strList.add("测试: 13800000004")
        strList.add("测试: 13800000005")
        strList.add("测试: 13800000006")
        strList.add("测试: 13800000007")
        strList.add("测试: 13800000008")
        findViewById<AppCompatSpinner>(ViewIds.fast_login_opt).adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strList) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = super.getDropDownView(position, convertView, parent)
                v.setBackgroundColor(Color.parseColor("#777777"))
                return v
            }
        }

        findViewById<AppCompatSpinner>(ViewIds.fast_login_opt).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Position 0 is the prompt entry and matches no branch, so selecting it does
                // nothing. Positions 1–8 match the list entries in order.
                when (position) {
                    1 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000001", "<password-1>", "", "")
                    2 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000002", "<password-2>", "", "")
                    3 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000003", "<password-3>", "", "")
                    4 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000004", "<password-4>", "", "")
                    5 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000005", "<password-5>", "", "")
                    6 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000006", "<password-6>", "", "")
                    7 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000007", "<password-4>", "", "")
                    8 -> accountVM.loginWithAccount(this@LeoSMSLoginActivity, 0, "13800000008", "<password-6>", "", "")
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun sendSmsCode() {
        val phoneNum = findViewById<EditText>(ViewIds.etPhone).text.trim().toString()
        // Disabled before the request. It is enabled again by a 1001 reply or by the timer's
        // `onFinish`.
        findViewById<TextView>(ViewIds.btCode).isEnabled = false
        CounterState.instance.value = 1
        accountVM.bindNewMobile(
            registerType, this,
            phoneNum
        )
    }

    private fun login() {
        if (!isAgreementChecked()) return
        val phoneNum = findViewById<EditText>(ViewIds.etPhone).text.trim().toString()
        // `loginWithSmsVerify` is used only while CounterState is exactly 1, which is the value
        // set by `sendSmsCode`. Any other value, including 0, 3 or null, takes the first branch.
        if (CounterState.instance.value != 1) {
            val code =
                findViewById<EditText>(ViewIds.etCode).text.trim().toString()
            accountVM.loginWithMobilePassword(this,phoneNum,code)
        } else {
            val code =
                findViewById<EditText>(ViewIds.etCode).text.trim().toString()
            accountVM.loginWithSmsVerify(
                this, phoneNum, "", code
            )
        }
    }

    private fun showLoginPanel() {
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
        findViewById<ScrollView>(ViewIds.panel).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The cancel result 1003 is sent before `super` closes the screen. The close icon also
        // goes through this path.
        loginObservable.notifyLoginResult(1003)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.run {
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        setContentView(LayoutIds.leo_ac_sms_login)

        findViewById<TextView>(ViewIds.tvRegular).text =
            SpannableStringBuilder("我已同意《示例应用用户协议》").apply {
                // The span runs from index 4 to the end. In the 14-character string it colours
                // "《示例应用用户协议》" and leaves "我已同意" unchanged.
                setSpan(ForegroundColorSpan(Color.parseColor("#FF5965")), 4, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }

        findViewById<TextView>(ViewIds.tvRegular).setOnClickListener {
            LinkAnalyzer.getInstance().analyze(this, "https://m.site.example/#/articleDetail?articleId=833&_gallelia_horizon=true", LinkAnalysisType.WEB)
        }

        // Both fields share the `onTextChanged` below, so every edit re-checks both buttons.
        findViewById<EditText>(ViewIds.etPhone).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.etCode).addTextChangedListener(this)

        findViewById<TextView>(ViewIds.btCode).setOnClickListener {
            sendSmsCode()
        }

        findViewById<Button>(ViewIds.btLogin).setOnClickListener {
            login()
        }
        findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            onBackPressed()
        }
        checkJgAvailable()
        // Test account switcher, only in debug builds
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) setupFastLoginSpinner()
    }

    override fun onDestroy() {
        // Stopping the timer keeps `onTick`/`onFinish` from touching views after the activity is
        // destroyed.
        countDownTimer.cancel()
        accountVM.removeObservers(this)
        super.onDestroy()
    }

    override fun afterTextChanged(s: Editable?) {
        //do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trim removes only leading and trailing whitespace. "13800000001 " counts as 11
        // characters and passes, while a 10-digit number fails.
        val phoneOk = findViewById<EditText>(ViewIds.etPhone).text?.trim()?.length ?: 0 >= 11
        // The code button is enabled only for a long enough phone number with no countdown
        // running.
        findViewById<TextView>(ViewIds.btCode).isEnabled = phoneOk && !isCounting
        // Login needs both a valid phone number and at least 6 trimmed characters in the code
        // field.
        findViewById<Button>(ViewIds.btLogin).isEnabled = (phoneOk && findViewById<EditText>(ViewIds.etCode).text?.trim()?.length
                ?: 0 >= 6)
    }

    private inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the button label and enables the button again, however the phone field reads at
         * that moment.
         */
        override fun onFinish() {
            isCounting = false
            findViewById<TextView>(ViewIds.btCode).text = "获取验证码"
            findViewById<TextView>(ViewIds.btCode).isEnabled = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down. A tick at 59,400 ms shows "59 s".
            findViewById<TextView>(ViewIds.btCode).text = "${millisUntilFinished / 1000} s"
        }
    }

    private inner class LoginObservable : Observable() {
        init {
            // The user-info singleton is registered once, when the lazy instance is first created.
            addObserver(AppUserInfo.getInstance())
        }

        fun notifyLoginResult(code: Int) {
            // Resets CounterState before the result is sent, both for success (1002) and for
            // back/close (1003).
            CounterState.instance.value = 0
            // `java.util.Observable` sends nothing unless `setChanged()` is called first, so this
            // must come before `notifyObservers`.
            setChanged()
            notifyObservers(code)
        }
    }

}
