package cn.gallelia.framework.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.service.UpdateService
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.ui.dialog.CommonDialogFragment
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.apk.AppUtils
import java.net.URLEncoder

class ActivityHelper {

    /**
     * Full-screen windows, and the app's identity sent with every request.
     */
    object ImmersiveHelper {

        /**
         * Hides the status and navigation bars; a swipe shows them for a while. Focus changes
         * (dialogs) can drop the mode, so pages apply it again in onResume and
         * onWindowFocusChanged.
         */
        @JvmStatic
        fun applyImmersive(activity: Activity) {
            hideSystemBars(activity.window)
        }

        /**
         * The dialog's own window: it does nothing before the dialog is created.
         */
        @JvmStatic
        fun applyImmersive(dialog: DialogFragment) {
            dialog.dialog?.window?.let { hideSystemBars(it) }
        }

        private fun hideSystemBars(window: Window) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        /**
         * For example "gallelia/3.2.0 (Android 10; Pixel 4)". Web pages get it appended to the
         * stock user agent.
         */
        @JvmStatic
        fun getUserAgent(): String {
            return String.format("%s/%s (Android %s; %s)", AppPreferences.getAppFlag(),
                    AppUtils.getAppVersionName(FrameworkApplication.getAppContext()),
                    Build.VERSION.RELEASE, Build.MODEL)
        }

        /**
         * Fills [format] with the app version, system version, device model, device id and
         * [app], in that order. Each value is URL-encoded, as the result goes into a header.
         */
        @JvmStatic
        fun getStaticParams(context: Context?, format: String, app: String): String {
            val values = arrayOf(AppUtils.getAppVersionName(context), Build.VERSION.RELEASE,
                    Build.MODEL, PhoneUtils.id(context), app)
            return String.format(format, *values.map { URLEncoder.encode(it ?: "", "UTF-8") }.toTypedArray())
        }
    }

    companion object {

        /**
         * Offers the new version; confirming downloads and installs it through UpdateService.
         * A forced update hides the cancel button.
         */
        @JvmStatic
        fun showUpdateDialog(activity: FragmentActivity, name: String?, description: String?,
                             downloadUrl: String, force: Boolean) {
            CommonDialogFragment.Builder()
                    .setTitle(name)
                    .setTip(description)
                    .setHideCancel(force)
                    .setListener(object : CommonDialogFragment.DialogClickListener {
                        override fun BtOkClick(dialogId: Int) {
                            val intent = Intent(activity, UpdateService::class.java)
                            intent.putExtra("app_download_uri", downloadUrl)
                            activity.startService(intent)
                        }

                        override fun cancelClick(dialogId: Int) {
                        }
                    })
                    .build()
                    .showDefault(activity.supportFragmentManager)
        }
    }
}
