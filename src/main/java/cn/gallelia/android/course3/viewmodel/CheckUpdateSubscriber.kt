/*
 * Compares the version in an InitResult with the installed app, then either opens an update dialog
 * or shows a toast saying no update is needed. A missing version or an empty download URL ends
 * silently. Any exception inside, such as a versionNum that cannot be parsed, is printed and
 * swallowed.
 */
package cn.gallelia.android.course3.viewmodel

import android.content.Context

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.framework.model.InitResult
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.utils.StringUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.utils.apk.AppUtils

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CheckUpdateSubscriber(private val activity: RxAppCompatActivity, cxt: Context)
    : HttpOnNextListener<InitResult>(ctx = cxt) {
    override fun onNext(it: InitResult) {
        try {
            val version = it.version
            if (version == null || StringUtils.isEmpty(version.downloadUrl)) {
                return
            }
            // versionNum is parsed as a Float and compared with the installed version code. For
            // example, "12" gives 12.0 > 11, so the dialog opens, while an equal value falls
            // through to the toast.
            if (version.versionNum.toFloat() > AppUtils.getAppVersionCode(activity, activity.packageName)) {
                ActivityHelper.showUpdateDialog(activity, version.name, version.description, version.downloadUrl, false)
            } else {
                ToastUtil.showShortToast(activity, "当前已是版本最新，无需更新")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
