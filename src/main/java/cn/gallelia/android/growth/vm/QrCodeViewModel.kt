/*
 * Backs a consultant QR screen. loadConsultData fills consultData, and qrType, qrLabel and
 * isWechatIdEmpty derive their results from its current value on every read. handleQrClick uses
 * the remote enroll link and isWechatIdEmpty to choose an action. It either opens the link, saves
 * a QR image to the gallery and opens WeChat, or copies text and opens WeChat. Until data arrives,
 * the getters return their empty defaults and isWechatIdEmpty is true.
 */
package cn.gallelia.android.growth.vm

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.res.R
import cn.gallelia.android.growth.api.GrowthApi
import cn.gallelia.android.growth.api.HttpOnNextListener
import cn.gallelia.android.growth.model.UGConsult
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.Md5Util
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.share.WxApiManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.util.Hashtable

class QrCodeViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Stays null until loadConsultData posts a result, and a response with null data posts null
     * again.
     */
    val consultData = MutableLiveData<UGConsult>()

    @SuppressLint("CheckResult")
    fun loadConsultData() {
        GrowthApi.getInstance().channelClass("1064")
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<UGConsult>>() {
                    override fun onNext(t: BaseResultEntity<UGConsult>) {
                        consultData.postValue(t.data)
                    }
                }))
    }

    /**
     * Read from remote config on every access. A non-empty value takes over both qrLabel and
     * handleQrClick.
     */
    val enrollLink: String
        get() = RemoteConfig.getEnrollMiniProgramLink()

    /**
     * Returns 0 without data. An empty wechatQR gives 661; otherwise a non-empty wechatID or
     * qrCodeType 1 gives 663, and anything else gives 661. For example, wechatQR "u", wechatID ""
     * and qrCodeType 2 give 661.
     */
    val qrType: Int get() {
        val data = consultData.value ?: return 0
        if (TextUtils.isEmpty(data.wechatQR)) {
            return 661
        }
        if (!TextUtils.isEmpty(data.wechatID)) {
            return 663
        }
        if (data.qrCodeType == 1) {
            return 663
        }
        return 661
    }

    val qrLabel: String get() {
        val data = consultData.value ?: return ""
        // The cases are checked in order, so a non-empty enrollLink wins over any data, but the
        // label still needs loaded data to get past the null check.
        return when {
            !TextUtils.isEmpty(enrollLink) -> "小程序"
            TextUtils.isEmpty(data.wechatQR) -> "公众号"
            !TextUtils.isEmpty(data.wechatID) -> "微信号"
            data.qrCodeType == 1 -> "二维码"
            else -> {
                "公众号"
            }
        }
    }

    val isWechatIdEmpty: Boolean get() {
        // A null consultData counts as empty, so clicks before loading take the image-saving
        // branch.
        return consultData.value?.wechatID.isNullOrEmpty()
    }

    /**
     * The branches run in priority order: first the enroll link; then, with no WeChat ID, saving
     * an image (the bundled drawable if url is empty, a download otherwise); and last, copying
     * text.
     */
    fun handleQrClick(context: AppCompatActivity, url: String, text: String) {
        val enrollLink = this.enrollLink
        if (!TextUtils.isEmpty(enrollLink)) {
            LinkAnalyzer.instance.analyze(context, enrollLink, LinkAnalysisType.WEB)
        } else if (isWechatIdEmpty) {
            if (TextUtils.isEmpty(url)) {
                val permissions = Hashtable<String, Int>()
                permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                        R.string.fr_permisson_write
                // The empty Runnable means that denying the permission leaves the click with no
                // effect.
                RequestPermissionUtil.requestPermission(context, permissions, object : PermissonCallBack {
                    override fun requestPermissionCallBack(permissionCodes: Hashtable<String, Int>?) {
                        //保存图片到本地,直接添加微信
                        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ug_qr_service_gallelia)
                        // WeChat opens even if insertImage returns null; only the success toast
                        // depends on the insert.
                        if (MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "qr_service", "添加启蒙顾问二维码") != null) {
                            ToastUtil.showShortToast(getApplication(), "保存成功")
                        }
                        WxApiManager.getInstance().openWxApp()
                    }
                }, Runnable { })
            } else {
                //保存到本地
                saveImage(context, url)
            }
        } else {
            // Nothing is copied and WeChat stays closed when there is no text.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showShortToast(context, "未获取到内容")
            } else {
                PhoneUtils.copy(getApplication(), text)
                ToastUtil.showShortToast(getApplication(), "复制成功")
                // WeChat opens only after the copy and the toast.
                WxApiManager.getInstance().openWxApp()
            }
        }
    }

    private fun saveImage(activity: AppCompatActivity, url: String) {
        val permissions = Hashtable<String, Int>()
        permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
            R.string.ug_permission_store
        RequestPermissionUtil.requestPermission(
            activity,
            permissions,
            object : PermissonCallBack {
                override fun requestPermissionCallBack(permissionCodes: Hashtable<String, Int>?) {
                    val task = FileDownloader.getImpl().create(url)
                    // The name is the MD5 of the url, so repeated clicks on the same url write to
                    // the same cache file.
                    val targetFile = File(activity.externalCacheDir, Md5Util.md5(url) + ".jpeg")
                    val path = targetFile.absolutePath
                    task.setPath(path)
                    task.setListener(object : FileDownloadSampleListener() {
                        override fun completed(task: BaseDownloadTask?) {
                            if (null == task) {
                                ToastUtil.showShortToast(getApplication(), "保存失败，请重新点击")
                                return
                            } else {
                                // The downloaded file goes into the gallery under its own
                                // filename, and WeChat opens whether or not the insert succeeds.
                                if (MediaStore.Images.Media.insertImage(
                                    activity.contentResolver,
                                    task.path,
                                    task.filename,
                                    "添加启蒙顾问二维码"
                                ) != null) {
                                    ToastUtil.showShortToast(getApplication(), "保存成功")
                                }
                                WxApiManager.getInstance().openWxApp()
                            }
                        }

                        // A failed download only shows a toast and does not retry.
                        override fun error(task: BaseDownloadTask?, e: Throwable?) {
                            ToastUtil.showShortToast(getApplication(), "保存失败，请重新点击")
                        }
                    })
                    // The listener is attached before start, and the download runs asynchronously
                    // after the permission callback.
                    task.start()
                }
            })
    }
}
