/*
 * Fragment version of the base activity. onCreateView inflates the shell without attaching it,
 * adds the getLayout() view at full size, and then adds the page-state view on top. onViewCreated
 * starts the page in the content state, and the show and set-text methods forward to the state
 * view.
 */
package cn.gallelia.framework.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.resources.LayoutRes2

abstract class BaseFragment : Fragment() {

    private var mUIController: PageStateView? = null

    abstract fun getLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // context!! throws if the fragment has no context when its view is created.
        mUIController = PageStateView(context!!, LayoutRes2.base_ui_controller)
        val root = inflater.inflate(LayoutRes2.ac_base, container, false) as ViewGroup
        // A null parent discards the layout's root params, so MATCH_PARENT params are set
        // explicitly.
        inflater.inflate(getLayout(), null).let { view ->
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            root.addView(view, layoutParams)
        }
        root.addView(mUIController?.rootView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This hides every state overlay so each newly created view starts with its content
        // visible.
        showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        mUIController?.dismissLoading()
    }

    open fun showLoading() {
        mUIController?.showLoading()
    }

    open fun showError() {
        mUIController?.showError()
    }

    open fun showEmpty() {
        mUIController?.showEmpty()
    }

    open fun showContent() {
        mUIController?.hideAll()
    }

    open fun setErrorText(error: String) {
        mUIController?.setErrorMessage(error)
    }

    open fun setEmptyText(empty: String) {
        mUIController?.setEmptyMessage(empty)
    }
}
