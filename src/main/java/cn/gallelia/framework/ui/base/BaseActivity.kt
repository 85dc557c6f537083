/*
 * Base activity that wraps each subclass layout in a shared shell and overlays a page-state view
 * for loading, error and empty states. onCreate inflates the shell, adds the getLayout() view at
 * full size to the root frame, and then adds the state view. The show and set-text methods forward
 * to that state view. Status-bar settings are fixed defaults, except immersion, which is captured
 * once at creation.
 */
package cn.gallelia.framework.ui.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.resources.IdRes
import app.resources.LayoutRes2
import app.framework.resources.statusbar.BindingUtils

abstract class BaseActivity : AppCompatActivity(), BindingUtils.StatusBarConfig {

    private var mEnableImmersive: Boolean = false
    private var mUIController: PageStateView? = null

    abstract fun getLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This value is cached once, and isImmersive() returns it without checking again.
        mEnableImmersive = BindingUtils.isImmersiveEnabled(this)
        setContentView(LayoutRes2.ac_base)
        mUIController = PageStateView(this, LayoutRes2.base_ui_controller)
        // Inflating with a null parent drops the layout's own root params, so explicit
        // MATCH_PARENT params are supplied below.
        val view = layoutInflater.inflate(getLayout(), null)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(IdRes.root).addView(view, layoutParams)
        // The state view is added after the content so it draws on top of it.
        findViewById<FrameLayout>(IdRes.root).addView(mUIController?.rootView)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUIController?.dismissLoading()
    }

    override fun getStatusBarColor(): Int {
        return BindingUtils.DEFAULT_STATUS_BAR_COLOR
    }

    override fun isStatusBarLightMode(): Boolean {
        return true
    }

    override fun isFullScreenMode(): Boolean {
        return false
    }

    open override fun isImmersive(): Boolean {
        return mEnableImmersive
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
