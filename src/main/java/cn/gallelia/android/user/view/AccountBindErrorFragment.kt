/*
 * Dialog fragment with a close icon and a link, both wired to one click handler. Either tap
 * dismisses the dialog and finishes the host activity. The link first calls openSobot(null,
 * "login") on the RFC handler when one is returned.
 */
package cn.gallelia.android.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.gallelia.android.user.LayoutIds
import cn.gallelia.android.user.ViewIds
import cn.gallelia.framework.utils.RfcHandlerHelper

class AccountBindErrorFragment : BaseUserDialogFragment(), View.OnClickListener {

    override fun dismiss() {
        try {
            // Allowing state loss avoids the exception thrown when dismissing after state is
            // saved. Any other exception is swallowed.
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    override fun onClick(view: View?) {
        view?.let {
            when(it.id) {
                ViewIds.iv_close -> {
                    dismiss()
                    hostActivity()?.finish()
                }
                ViewIds.link ->{
                    // The safe call skips this step when no handler is available, yet dismissal
                    // and finish still run.
                    RfcHandlerHelper.getRfcHandler()?.openSobot(null, "login")
                    dismiss()
                    hostActivity()?.finish()
                }
                else -> {}
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.bw_layout_merge_error, container, false)
        view.findViewById<View>(ViewIds.link).setOnClickListener(this)
        view.findViewById<View>(ViewIds.iv_close).setOnClickListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance() = AccountBindErrorFragment()
    }
}
