/*
 * Shows an upgrade prompt in a transparent activity and, once the user confirms, hands the
 * download URL to UpdateService. The companion launchers put either a VersionBean or a
 * GreyReleaseVersion under the "version" extra. onCreate merges both into the single version field
 * and opens the dialog. Confirming starts the service at once when install permission is already
 * held. Otherwise a permission dialog sends the user to the system screen, and onActivityResult
 * tries the start again on return. Cancel, a missing URL and the return from that screen all call
 * finish().
 */
package cn.gallelia.leo.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.framework.model.InitResult
import cn.gallelia.framework.ui.dialog.CommonDialogFragment
import cn.gallelia.leo.R
import cn.gallelia.utils.NetWorkUtils
import cn.gallelia.utils.StringUtils

class UpgradeActivity : AppCompatActivity() {

    /**
     * Request code for the install-permission screen; onActivityResult only acts on results that
     * carry this value.
     */
    private val installRequestCode = 1088

    /**
     * Starts as an empty bean so the grey-release branch in onCreate can copy its fields into it;
     * a VersionBean extra replaces it outright.
     */
    private var version: InitResult.VersionBean = InitResult.VersionBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window means only the dialog shows over the previous screen; the launchers
        // also pass 0, 0 to overridePendingTransition, so no animation plays.
        this.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val intent = intent
        // Both launchers store their object under the same "version" key, so its runtime type
        // picks the branch below; any other type, or no extras, leaves the default bean in place.
        val data = if (intent != null && intent.extras != null) intent.extras!!.getSerializable("version") else null
        when (data) {
            is InitResult.VersionBean -> {
                version = data
            }
            is InitResult.GreyReleaseVersion -> {
                version.description = data.desc
                version.downloadUrl = data.url
                version.updateType = data.t
                version.versionNum = data.v
                version.setGrey(true)
            }
        }
        showUpdateDialog(version)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == installRequestCode) {
            // The download starts only if install permission is now granted and a URL is present.
            if (RequestPermissionUtil.checkInstallApkPermissions(this) && !TextUtils.isEmpty(version.downloadUrl)) {
                startUpdateService(this, version.downloadUrl)
            }
        }
        // finish() runs whatever the result, so coming back without granting permission closes the
        // prompt.
        finish()
    }

    private fun showUpdateDialog(version: InitResult.VersionBean) {
        // With nothing to download, the activity closes without showing a dialog.
        if (StringUtils.isEmpty(version.downloadUrl)) {
            finish()
            return
        }

        var title: CharSequence = (version.name ?: "")

        // Off Wi-Fi, the title becomes the red notice string at 25 px in place of the version
        // name.
        if (!NetWorkUtils.isWifiAvailable(this)) {
            val builder = SpannableStringBuilder("(非WIFI网络)")
            builder.setSpan(ForegroundColorSpan(Color.RED), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(25), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title = builder
        }

        BWDialog.MessageDialogBuilder(this)
            .setMessage(version.description)
            .setTitle(title)
            .setGravity(Gravity.START)
            .addAction(
                BWAction(this, R.string.bw_cancel, 2,
                    object : BWAction.ActionListener {
                        override fun onClick(dialog: BWDialog?, id: Int) {
                            dialog!!.dismiss()
                            finish()
                        }
                    }
                ))
            .addAction(
                BWAction(this, R.string.bw_confirm, 0,
                    object : BWAction.ActionListener {
                        override fun onClick(dialog: BWDialog?, id: Int) {
                            dialog!!.dismiss()
                            // Permission is checked again at click time; without it the activity
                            // stays open behind the permission dialog until onActivityResult or
                            // the cancel button ends it.
                            if (RequestPermissionUtil.checkInstallApkPermissions(this@UpgradeActivity)) {
                                startUpdateService(this@UpgradeActivity, version.downloadUrl)
                                finish()
                            } else {
                                showPermissionDialog(this@UpgradeActivity)
                            }
                        }
                    }
                ))
            .setCancelable(false)
            .setCancelableOnOutSide(false)
            .show()
    }

    private fun showPermissionDialog(activity: AppCompatActivity) {
        val dialogFragment = CommonDialogFragment.Builder()
            .setTitle("应用权限申请")
            .setTip(activity.resources.getString(R.string.check_install_permission))
            .setDialogId(1004)
            .setListener(object : CommonDialogFragment.DialogClickListener {
                override fun BtOkClick(dialogId: Int) {
                    // Only a non-null intent is launched, and installRequestCode lets
                    // onActivityResult pick up the outcome.
                    val intent = RequestPermissionUtil.getInstallApkIntent(activity)
                    if (intent != null) {
                        activity.startActivityForResult(intent, installRequestCode)
                    }
                }

                override fun cancelClick(dialogId: Int) {
                    finish()
                }
            }).build()
        dialogFragment.showDefault(activity.supportFragmentManager)
    }

    /**
     * The URL travels to UpdateService under the "app_download_uri" extra.
     */
    private fun startUpdateService(context: Context, downloadUrl: String?) {
        val intent = Intent(context, UpdateService::class.java)
        intent.putExtra("app_download_uri", downloadUrl)
        context.startService(intent)
    }

    /**
     * The two entry points differ only in the bean type they serialise; ctx must be an Activity
     * because overridePendingTransition is called on it.
     */
    companion object Launcher {
        fun startWithVersion(ctx: Activity, version: InitResult.VersionBean) {
            val intent = Intent(ctx, UpgradeActivity::class.java)
            intent.putExtra("version", version)
            ctx.startActivity(intent)
            ctx.overridePendingTransition(0, 0)
        }

        fun startGreyVersion(ctx: Activity, version: InitResult.GreyReleaseVersion) {
            val intent = Intent(ctx, UpgradeActivity::class.java)
            intent.putExtra("version", version)
            ctx.startActivity(intent)
            ctx.overridePendingTransition(0, 0)
        }
    }
}
