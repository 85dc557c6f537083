/*
 * Shows a one-time privacy consent dialog and records agreement in preferences under
 * "PrivateAlert". showPrivacyAlert calls onNext at once if a stored flag above 0 exists. Otherwise
 * it shows a dialog that cannot be dismissed: agree saves the flag and continues, and refuse opens
 * a second advise dialog that either agrees the same way or quits through onFinish. Both dialogs
 * show text from buildPrivacyText, whose three linked ranges each open an article in
 * WebViewActivity.
 */
package cn.gallelia.leo.common

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.MainThread

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.view.dialog.BWDialogBuilder
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.leo.R
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils

/**
 * Keeps no state of its own, so every instance reads the same stored agreement.
 */
class PrivacyAlert {

    // 为链接文字着色并绑定点击跳转
    private fun buildPrivacyText(context: Context?): SpannableStringBuilder {
        // The span ranges below are fixed character offsets into this string, so the resource text
        // in every locale must place its link words at 9–15, 16–22 and 25–29.
        val content = context?.resources?.getString(R.string.private_alert_link) ?: ""
        val clickable = SpannableStringBuilder(content)
        clickable.setSpan(ForegroundColorSpan(Color.parseColor("#3889D3")), 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        clickable.setSpan(ForegroundColorSpan(Color.parseColor("#3889D3")), 16, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        clickable.setSpan(ForegroundColorSpan(Color.parseColor("#3889D3")), 25, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // The click targets cover exactly the coloured ranges, and each range opens its own
        // article.
        clickable.setSpan(ArticleLinkSpanOne(), 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        clickable.setSpan(ArticleLinkSpanTwo(), 16, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        clickable.setSpan(ArticleLinkSpanThree(), 25, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return clickable
    }

    private fun getPrivacyAgreedState(): Int {
        // Returns 0 when nothing has been saved, and any value above 0 counts as agreed.
        return SPUtils.getInt(FrameworkApplication.getAppContext(), "PrivateAlert", 0)
    }

    private fun saveAgreedFlag() {
        // Nothing in this class clears the flag, so once saved the dialogs are not shown again.
        SPUtils.putInt(FrameworkApplication.getAppContext(), "PrivateAlert", 1)
    }

    @MainThread
    fun showPrivacyAlert(cxt: Context, onNext: () -> Unit, onFinish: () -> Unit) {
        val agreedState = getPrivacyAgreedState()
        // For example, a stored 1 calls onNext right away, with no dialog and no call to onFinish.
        if (agreedState > 0) {
            onNext()
            return
        }
        PrivacyAlertDialogBuilder(cxt)
            .setTitle(R.string.private_alert_title)
            .addAction(BWAction(cxt, R.string.private_alert_refuse, 2,
                object : BWAction.ActionListener {
                    override fun onClick(dialog: BWDialog, which: Int) {
                        // Dismissed first so only the advise dialog stays on screen.
                        dialog.dismiss()
                        showAdviseDialog(cxt, onNext, onFinish)
                    }
                }
            ))
            .addAction(BWAction(cxt, R.string.private_alert_agree, 0,
                object : BWAction.ActionListener {
                    override fun onClick(dialog: BWDialog, which: Int) {
                        // The flag is saved before onNext, so a showPrivacyAlert call made from
                        // inside onNext skips the dialog.
                        saveAgreedFlag()
                        onNext()
                        dialog.dismiss()
                    }
                }))
            .setCancelableOnOutSide(false)
            .setCancelable(false)
            .show()
    }

    /**
     * Quitting here saves nothing, so the first dialog appears again on the next showPrivacyAlert.
     */
    private fun showAdviseDialog(cxt: Context, next: () -> Unit, finished: () -> Unit) {
        val content = cxt.resources.getString(R.string.private_alert_advise)
        val clickable = SpannableStringBuilder(content)
        clickable.append(buildPrivacyText(cxt))
        AdviseDialogBuilder(cxt)
            .setTitle(R.string.private_alert_title)
            .addAction(BWAction(cxt, R.string.private_alert_quit, 2, DismissThenInvokeListener(finished)))
            .addAction(BWAction(cxt, R.string.private_alert_agree, 0, object : BWAction.ActionListener {
                override fun onClick(dialog: BWDialog, which: Int) {
                    saveAgreedFlag()
                    // Unlike the first dialog, this one dismisses before continuing.
                    dialog.dismiss()
                    next()
                }

            }))
            .setCancelableOnOutSide(false)
            .setCancelable(false)
            .show()
    }

    /**
     * Dismisses before running the action, so the action never sees this dialog still showing.
     */
    private class DismissThenInvokeListener(val action: () -> Unit) : BWAction.ActionListener {

        override fun onClick(dialog: BWDialog, which: Int) {
            dialog.dismiss()
            action()
        }

    }

    /**
     * Inner so it can call the outer buildPrivacyText.
     */
    private inner class PrivacyAlertDialogBuilder(cxt: Context) : BWDialogBuilder<PrivacyAlertDialogBuilder>(cxt) {

        override fun onCreateContent(dialog: BWDialog?, group: ViewGroup?, context: Context?) {
            val root = View.inflate(context, R.layout.layout_private_alert_dialog, null)
            val tipsView = root.findViewById<TextView>(R.id.tips)
            // Without a LinkMovementMethod, the ClickableSpans in the text receive no taps.
            tipsView.movementMethod = LinkMovementMethod.getInstance()
            val privacyText = buildPrivacyText(context)
            tipsView.text = privacyText
            // 内容区域最多占屏幕高度的30%
            val maxHeight = PhoneUtils.getScreenHeight(context) * .3f
            val scrollView = root.findViewById<View>(R.id.scrollView)
            val set = maxHeight.toInt()
            scrollView.layoutParams.height = set
            // Zero height with weight 1 lets the root fill the space left in group when group lays
            // out by weight.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            layoutParams.weight = 1f
            group?.addView(root, layoutParams)
        }
    }

    /**
     * Reuses the same layout but swaps in the advise text and wraps it in a ScrollView sized to
     * its content, with no height cap.
     */
    private inner class AdviseDialogBuilder(cxt: Context) : BWDialogBuilder<AdviseDialogBuilder>(cxt) {

        override fun onCreateContent(dialog: BWDialog?, group: ViewGroup?, context: Context?) {
            val scrollView = ScrollView(context)
            val content = View.inflate(context, R.layout.layout_private_alert_dialog, null)
            (content.findViewById<TextView>(R.id.content)).setText(R.string.private_alert_advise)
            val tipsView = content.findViewById<TextView>(R.id.tips)
            tipsView.movementMethod = LinkMovementMethod.getInstance()
            // Throws if context is null.
            tipsView.text = buildPrivacyText(context!!)
            scrollView.overScrollMode = View.OVER_SCROLL_NEVER
            // Stretches short content to fill the viewport height.
            scrollView.isFillViewport = true
            scrollView.isVerticalScrollBarEnabled = false
            scrollView.addView(content)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            group?.addView(scrollView, params)
        }
    }

    private class ArticleLinkSpanOne : ClickableSpan() {

        override fun onClick(widget: View) {
            WebViewActivity.start(widget.context, "https://m.app.example/#/articleDetail?articleId=834")
        }

        /**
         * Skipping super keeps the link colour but drops the underline ClickableSpan would
         * otherwise draw.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
        }
    }

    private class ArticleLinkSpanTwo : ClickableSpan() {

        override fun onClick(widget: View) {
            WebViewActivity.start(widget.context, "https://m.app.example/#/articleDetail?articleId=931&_gallelia_horizon=true")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
        }
    }

    private class ArticleLinkSpanThree : ClickableSpan() {

        override fun onClick(widget: View) {
            WebViewActivity.start(widget.context, "https://m.app.example/#/articleDetail?articleId=833")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
        }
    }

}
