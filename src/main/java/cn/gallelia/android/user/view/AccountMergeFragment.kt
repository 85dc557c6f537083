/*
 * Dialog fragment asking whether to merge two user accounts. newInstance packs the source and
 * target ids, bind type and a flag into arguments. onCreateView wires the close icon and confirm
 * button, and onActivityCreated reads the arguments and picks the tip text. Tapping confirm runs
 * the merge through a fragment-scoped AccountViewModel while a rotating progress view shows.
 * Failure turns the dialog into a retry prompt, and success clears the user, starts login and
 * finishes the host activity.
 */
package cn.gallelia.android.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.LayoutIds
import cn.gallelia.android.user.ViewIds
import cn.gallelia.android.user.api.UserRepository
import cn.gallelia.android.user.screenshot.ViewAnimUtil
import cn.gallelia.android.user.viewmodel.AccountViewModel
import cn.gallelia.utils.ToastUtil
import kotlinx.android.synthetic.main.bw_layout_merge_wechat.progress

class AccountMergeFragment : BaseUserDialogFragment(), View.OnClickListener {

    /**
     * Created on first use and scoped to this fragment through ViewModelProviders.of(this).
     */
    private val mAccountVM: AccountViewModel by lazy { ViewModelProviders.of(this).get(AccountViewModel::class.java)}

    private var tipsView: TextView? = null
    private var confirmButton: Button? = null

    /**
     * Overwritten from the arguments. A missing key yields null, which makes mergeAccounts return
     * without showing progress or calling the ViewModel.
     */
    private var fromUid: String? = ""
    private var toUid: String? = ""
    private var bindType: String? = ""

    private fun isBindingWeChat(): Boolean {
        // Only "WeChatToPhone" returns true. "PhoneToWeChat", null or any other value returns
        // false.
        return when(bindType) {
            "PhoneToWeChat" -> false
            "WeChatToPhone" -> true
            else -> false
        }
    }

    private fun mergeAccounts(fromUId: String?, toUId: String?) {
        if (null == fromUId || null == toUId) {
            return
        }
        showProgress()
        // On failure the ids stay unchanged, so a second tap on the button retries the same merge.
        mAccountVM.checkVerifyCode(fromUId, toUId, object : UserRepository.Callback<String> {
            override fun onError(t: Throwable?) {
                hideProgress()
                tipsView?.text = "合并失败，是否继续合并？"
                confirmButton?.text = "继续合并"
            }

            override fun onSuccess(result: String?) {
                // The dialog is dismissed first. The local user is then cleared and login reopened
                // before the host activity finishes.
                dismiss()
                hideProgress()
                ToastUtil.showShortToast(hostActivity(), "合并成功")

                AppUserInfo.getInstance().clearUserInfo()

                AppUserInfo.getInstance().doLogin(hostActivity())
                hostActivity()?.finish()
            }
        })

    }


    private fun showProgress() {
        // progress is resolved from the fragment's view through synthetic imports, so this needs
        // onCreateView to have run.
        progress.visibility = View.VISIBLE
        ViewAnimUtil.startRotate(progress)
        confirmButton?.text = "合并中"
    }

    private fun hideProgress() {
        progress?.clearAnimation()
        progress?.visibility = View.GONE
    }

    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            fromUid = it.getString("FromUID")
            toUid = it.getString("ToUID")
            bindType = it.getString("BindType")
            it.getBoolean("exchange")
        }

        // Runs after onCreateView, so tipsView is already set when the tip text is chosen here.
        tipsView?.text = if (isBindingWeChat()) "您要绑定的微信号已注册，是否合并？" else "您要绑定的账号已注册，是否合并？"
    }

    override fun onClick(view: View?) {
        view?.let {
            when(it.id) {
                // Closing abandons the merge and also finishes the host activity.
                ViewIds.iv_close -> {
                    dismiss()
                    hostActivity()?.finish()
                }
                ViewIds.button -> {
                    mergeAccounts(fromUid, toUid)
                }
                else -> {}
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.bw_layout_merge_wechat, container, false)
        view.findViewById<View>(ViewIds.iv_close).setOnClickListener(this)
        confirmButton = view.findViewById(ViewIds.button)
        confirmButton?.setOnClickListener(this)
        tipsView = view.findViewById(ViewIds.tv_tips)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * @param bindType PhoneToWeChat or WeChatToPhone
         */
        @JvmStatic
        fun newInstance(fromId: String, toId: String, bindType: String, exchange: Boolean): AccountMergeFragment {
            // Keys must match those read in onActivityCreated. For example, bindType
            // "WeChatToPhone" selects the WeChat wording of the tip.
            val fragment = AccountMergeFragment()
            val args = Bundle()
            args.putString("FromUID", fromId)
            args.putString("ToUID", toId)
            args.putString("BindType", bindType)
            args.putBoolean("exchange", exchange)
            fragment.arguments = args
            return fragment
        }
    }
}
