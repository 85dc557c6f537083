/*
 * Inflates a page-state layout and switches it between loading, empty and error states. The
 * constructor inflates layoutId with no parent, looks up its children with ids empty and error,
 * and creates a ProgressDialog in hintDialogStyle; the caller is the one who places rootView in a
 * view hierarchy. Loading shows the dialog and a visible rootView with both children hidden,
 * showEmpty and showError dismiss the dialog and show just one child, and hideAll hides
 * everything. The message setters write into TextViews inside the empty and error children.
 */
package cn.gallelia.framework.ui.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import app.resources.R

/**
 * 页面状态切换
 */
class PageStateView(private val context: Context, layoutId: Int) {
    private var progressDialog: ProgressDialog?
    val rootView: View
    private val emptyView: View
    private val errorView: View

    //-------------------------------------------------------------------------
    //
    // 加载中视图
    //
    //-------------------------------------------------------------------------
    fun showLoading() {
        //如果loading正在显示，不会重复去show。
        if (progressDialog != null) {
            // A dialog that is already showing is left as it is, so repeated calls don't show it
            // twice.
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
                // Gives the dialog the loading_bg layout in place of its usual content every time
                // it is shown.
                progressDialog!!.setContentView(R.layout.loading_bg)
            }
        }
        rootView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    fun dismissLoading() {
        // The dialog is dismissed only when the context is an Activity that isn't finishing; with
        // any other context this call leaves the dialog showing.
        if (progressDialog!!.isShowing && context is Activity && !context.isFinishing) {
            progressDialog!!.dismiss()
        }
    }

    //-------------------------------------------------------------------------
    //
    // 空视图
    //
    //-------------------------------------------------------------------------
    fun setEmptyMessage(empty: String) {
        val tv = emptyView.findViewById<View>(R.id.emptyMessage) as TextView
        tv.text = empty
    }

    fun showEmpty() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        rootView.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    //-------------------------------------------------------------------------
    //
    // 错误视图
    //
    //-------------------------------------------------------------------------
    fun setErrorMessage(error: String) {
        val tv = errorView.findViewById<View>(R.id.errorMessage) as TextView
        tv.text = error
    }

    fun showError() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        rootView.visibility = View.VISIBLE
        errorView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    fun hideAll() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        rootView.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // With a null parent, the layout params of the root element in the XML are not applied
        // until rootView is added somewhere.
        rootView = layoutInflater.inflate(layoutId, null)
        // Assigned to a non-null type, so a layout that lacks these ids fails here at
        // construction.
        emptyView = rootView.findViewById(R.id.empty)
        errorView = rootView.findViewById(R.id.error)
        progressDialog = ProgressDialog(context, R.style.hintDialogStyle)
    }
}
