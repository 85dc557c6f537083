/*
 * Shows a consultant's avatar and name, plus one of three ways to add the consultant on WeChat,
 * chosen from view-model state each time the consult LiveData emits. onCreate wires the click
 * listeners, subscribes the activity as observer and asks the view model to load. onChanged fills
 * the layout, starts the pulsing animation on the main button and reports an exposure. Tapping the
 * main button tags it, so a later onRestart asks whether the user added the consultant. The first
 * back press shows an exit dialog, and exitDialogShown lets the next one through.
 */
package cn.gallelia.android.growth.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.assign.stats.AssignPageStats
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.StringIds
import app.res.ViewIds
import cn.gallelia.android.growth.model.UGConsult
import cn.gallelia.android.growth.vm.QrCodeViewModel
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.SPUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/growth/AddQMConsultantActivity")
/**
 * 添加顾问窗口
 */
class AddQMConsultantActivity : BaseActivity(), View.OnClickListener, Observer<UGConsult> {

    /**
     * Created on first access through mConsultVM, which happens in onCreate after super.onCreate
     * has run.
     */
    private val consultVMLazy: Lazy<QrCodeViewModel> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(QrCodeViewModel::class.java)
    }

    private val appUserInfoLazy: Lazy<AppUserInfoInf> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AppUserInfoHelper.getAppUserInfo()
    }

    private val mConsultVM: QrCodeViewModel
        get() = consultVMLazy.value

    private val mAppUserInfo: AppUserInfoInf
        get() = appUserInfoLazy.value

    /**
     * Set as soon as the first exit dialog is requested, so every later back press skips the
     * dialog and goes straight to the default back handling.
     */
    private var exitDialogShown = false

    /**
     * Filled only in the no-WeChat-ID branch of onChanged. In the other branches it keeps its
     * previous value, which starts empty, and it is passed to handleQrClick either way.
     */
    private var wechatQRUrl = ""

    override fun getLayout(): Int {
        return LayoutIds.c3_activity_add_consultant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener(this)
        findViewById<TextView>(ViewIds.tipGroup).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tipGroupBinded).setOnClickListener(this)
        findViewById<Button>(ViewIds.clipButton).setOnClickListener(this)
        findViewById<TextView>(ViewIds.textQue).setOnClickListener(this)
        // The activity is its own observer, so each emission re-renders the whole layout through
        // onChanged.
        mConsultVM.consultData.observe(this, this)
        mConsultVM.loadConsultData()
    }


    override fun onDestroy() {
        super.onDestroy()
        mConsultVM.consultData.removeObservers(this)
    }

    override fun onChanged(consult: UGConsult?) {
        // A null emission is ignored and leaves the content already shown.
        consult ?: return
        //顾问头像
        Glide.with(this@AddQMConsultantActivity)
                .load(consult.avatar)
                .centerCrop()
                .into(findViewById<ImageView>(ViewIds.consultAvatar))
        //顾问昵称
        val ugConsultName = findViewById<TextView>(ViewIds.consultName)
        ugConsultName.text = consult.name
//        wechat qr/id layout
        when {
            // Branch order matters: a non-empty enrollLink wins over both WeChat cases. It hides
            // the ID, QR, tip and how-to link, and shows a guide text and image instead.
            !TextUtils.isEmpty(mConsultVM.enrollLink) -> {
                findViewById<TextView>(ViewIds.weChatID).visibility = View.GONE
                findViewById<Button>(ViewIds.clipButton).text = "去微信添加"
                findViewById<ImageView>(ViewIds.weChatQR).visibility = View.GONE
                findViewById<TextView>(ViewIds.weChatTip).visibility = View.GONE
                findViewById<TextView>(ViewIds.textQue).visibility = View.GONE
                findViewById<TextView>(ViewIds.guideText).text = HtmlCompat.fromHtml(resources.getString(StringIds.add_consult_guidee), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM)
                Glide.with(this@AddQMConsultantActivity).load(DrawableIds.add_consult).into(findViewById<ImageView>(ViewIds.guideGif))
            }
            // Used when there is no WeChat ID. The QR image is shown and falls back to a bundled
            // drawable when the consult has no QR URL.
            mConsultVM.isWechatIdEmpty -> { //无微信号, 需要保存二维码
                findViewById<Button>(ViewIds.clipButton).text = "保存二维码 去微信添加"
                findViewById<ImageView>(ViewIds.weChatQR).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.weChatTip).visibility = View.GONE
                findViewById<TextView>(ViewIds.weChatID).visibility = View.GONE
                wechatQRUrl = consult.wechatQR
                if (TextUtils.isEmpty(wechatQRUrl)) {
                    findViewById<ImageView>(ViewIds.weChatQR).setImageResource(DrawableIds.ug_qr_service_gallelia)
                } else {
                    Glide.with(this@AddQMConsultantActivity)
                            .load(wechatQRUrl)
                            .centerInside()
                            .into(findViewById<ImageView>(ViewIds.weChatQR))
                }
            }
            else -> // 有微信号，直接复制
            {
                // When an ID exists it is shown as text, and onClick later reads that same text to
                // pass it on.
                findViewById<Button>(ViewIds.clipButton).text = "复制微信号 去微信添加"
                findViewById<ImageView>(ViewIds.weChatQR).visibility = View.GONE
                findViewById<TextView>(ViewIds.weChatTip).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.weChatID).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.weChatID).text = consult.wechatID
            }

        }

        //添加微信动画展示
        breathing(findViewById(ViewIds.clipButton))
        // Runs on every non-null emission, so each data change reports another exposure and starts
        // another animator on the button.
        AssignPageStats.reportExpose(mConsultVM.qrLabel)
    }

    /**
     * Scales the view 1 → 0.94 → 1 on both axes with evenly spaced keyframes and a linear
     * interpolator. Over 1200 ms the view is at 0.94 at 600 ms and back to 1 at 1200 ms. The
     * children repeat infinitely, and each call creates a new set.
     */
    fun breathing(view: View) {
        //缩放变化
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.94f, 1f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.94f, 1f)
        scaleY.repeatCount = ValueAnimator.INFINITE
        val animSet = AnimatorSet()
        animSet.playTogether(scaleX, scaleY)
        animSet.interpolator = LinearInterpolator()
        animSet.duration = 1200
        animSet.start()
    }


    override fun onClick(view: View?) {
        view ?: return
        when (view.id) {
            ViewIds.clipButton -> {
                // The tag is what onRestart checks. It stays set, so every later restart shows the
                // confirmation dialog again.
                view.tag = "clipButton"
                AssignPageStats.reportButtonClick(mConsultVM.qrLabel, "主按钮")
                // The ID text is read even when weChatID is hidden; handleQrClick receives it
                // together with wechatQRUrl.
                val ugConsult = findViewById<TextView>(ViewIds.weChatID).text.toString().trim()
                mConsultVM.handleQrClick(this, wechatQRUrl, ugConsult)
            }
            ViewIds.textQue -> {
                AssignPageStats.reportButtonClick(mConsultVM.qrLabel, "如何操作")
                // qrType is appended as the article id of a deep link that is analysed as a web
                // link.
                val link = "gallelia://article_detail?article_id=" + mConsultVM.qrType
                LinkAnalyzer.instance.analyze(this, link, LinkAnalysisType.WEB)
            }
            ViewIds.tipGroupBinded -> { //我已添加
                AssignPageStats.reportButtonClick(mConsultVM.qrLabel, "我已添加")
                // Stores the maximum int under the alert-count key. It then calls finish directly,
                // which bypasses the exit dialog in onBackPressed.
                SPUtils.putInt(FrameworkApplication.getAppContext(), "add_consult_alert_count", Int.MAX_VALUE)
                finish()
            }
            ViewIds.tipGroup -> {   //稍后入群
                AssignPageStats.reportButtonClick(mConsultVM.qrLabel, "稍后入群")
                // Goes through onBackPressed so the first use shows the exit dialog.
                onBackPressed()
            }
            else -> { //左上角关闭
                AssignPageStats.reportButtonClick(mConsultVM.qrLabel, "左上角关闭")
                onBackPressed()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Only after the main button was tapped does coming back to this activity ask for
        // confirmation.
        if (findViewById<Button>(ViewIds.clipButton).tag is String && "clipButton" == findViewById<Button>(ViewIds.clipButton).tag) {
            showExitDialog(DrawableIds.c3_ic_consult_alert_head, "已添加、去上课", "再等等", "您是否已添加顾问？\n添加成功才能享受学习群服务哦！", {
                // This scope is not tied to the activity's lifecycle, so the refresh keeps running
                // after the finish call that follows.
                CoroutineScope(Dispatchers.IO).launch {
                    mAppUserInfo.refreshAppUserInfo()
                }
                finish()
            }) {}
        }
    }

    override fun onBackPressed() {
        if (exitDialogShown) {
            super.onBackPressed()
        } else {
            // Here confirm ("keep looking") only closes the dialog, while cancel finishes the
            // activity. The flag is set even if the dialog was not shown because the activity is
            // finishing.
            showExitDialog(DrawableIds.c3_ic_consult_exit_head, "我再看看", "我要错过", "真的要错过专属启蒙顾问服务吗 T^T", {}, { finish() })
            exitDialogShown = true
        }
    }

    /**
     * Inflates a fresh dialog layout for each call. Exactly one of onConfirm or onCancel runs,
     * depending on which text is tapped, and only after the dialog is dismissed.
     */
    private fun showExitDialog(headIcon: Int, confirmText: String, cancelText: String, tipText: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
        val view = View.inflate(this, LayoutIds.c3_dialog_consult_exit, null)
        val head = view.findViewById<ImageView>(ViewIds.head)
        head.setImageResource(headIcon)
        val okTv = view.findViewById<TextView>(ViewIds.ok)
        okTv.text = confirmText
        val cancelTv = view.findViewById<TextView>(ViewIds.cancel)
        cancelTv.text = cancelText
        val tipTv = view.findViewById<TextView>(ViewIds.tips)
        tipTv.text = tipText

        val exitDialog = AlertDialog.Builder(this).setView(view).create()
        // A fully transparent window background leaves only the inflated layout visible.
        exitDialog.window?.setBackgroundDrawable(ColorDrawable(0x0))

        view.findViewById<TextView>(ViewIds.ok).setOnClickListener(ConfirmClickListener(exitDialog, onConfirm, onCancel))
        view.findViewById<TextView>(ViewIds.cancel).setOnClickListener(CancelClickListener(exitDialog, onConfirm, onCancel))

        // Does not show a window for an activity that is already closing.
        if (!isFinishing) {
            exitDialog.show()
        }
    }

    companion object {
        /**
         * Both listeners receive both callbacks, but each one dismisses the dialog first and then
         * invokes only its own callback.
         */
        private class ConfirmClickListener(
                private val dialog: AlertDialog,
                private val onConfirm: () -> Unit,
                private val onCancel: () -> Unit
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                onConfirm()
            }
        }

        private class CancelClickListener(
                private val dialog: AlertDialog,
                private val onConfirm: () -> Unit,
                private val onCancel: () -> Unit
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                onCancel()
            }
        }
    }
}
