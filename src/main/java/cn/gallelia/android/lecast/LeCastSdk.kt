/*
 * Wraps the LelinkSourceSDK singleton. It tracks a bind state so that repeated bind calls are
 * either ignored or answered at once, and it passes browse, play, pause, resume and listener calls
 * straight to the SDK. BindListener moves the state to bound or back to unbound when the SDK
 * answers, then tells the caller's listener.
 */
package cn.gallelia.android.lecast

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import app.logging.Logger

object LeCastSdk : IBrowseListener {
    // 0: 未绑定, 1: 绑定中, 2: 绑定完成
    private var bindState = 0

    /**
     * 绑定服务
     *
     * @param context 上下文
     */
    fun bind(context: Context, listener: IBindSdkListener) {
        // A second bind while one is still running returns without calling the listener, so only
        // the first caller hears the result.
        if (bindState == 1) return
        if (bindState == 2) {
            listener.onBindCallback(true)
            return
        }
        val applicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // The app id is stored as an int meta-data entry in the manifest and is sent to the SDK as
        // its decimal string.
        val appId = applicationInfo.metaData.getInt("LB_APP_ID").toString()
        val appSecret = applicationInfo.metaData.getString("LB_SECRET")
        // This check comes after the meta-data is read, and it returns with the state unchanged
        // and no callback, so the listener never hears back on this model.
        if (Build.MODEL.startsWith("Android SDK built for x86")) {
            return  // 模拟器上不绑定
        }
        // The state is set before bindSdk, so a call made while the SDK is still answering sees
        // the bind in progress.
        bindState = 1
        LelinkSourceSDK.getInstance().bindSdk(context, appId, appSecret, BindListener(listener))
    }

    /**
     * 搜索
     */
    fun startBrowse() {
        LelinkSourceSDK.getInstance().startBrowse()
    }

    /**
     * 实时播放
     */
    fun startPlayMediaImmed(serviceInfo: LelinkServiceInfo, url: String, type: Int = 102, isBackup: Boolean = false) {
        // Callers that give only a device and a URL get type 102 and isBackup false.
        LelinkSourceSDK.getInstance().startPlayMediaImmed(serviceInfo, url, type, isBackup)
    }

    /**
     * This browse callback only logs the event code and keeps no results.
     */
    override fun onBrowse(event: Int, formats: List<LelinkServiceInfo?>?) {
        Logger.debug("[LeCast]", "onBrowse: $event")
    }

    fun pause() {
        LelinkSourceSDK.getInstance().pause()
    }

    fun resume() {
        LelinkSourceSDK.getInstance().resume()
    }

    /**
     * 设置连接回调监听
     */
    fun setConnectListener(listener: IConnectListener?) {
        LelinkSourceSDK.getInstance().setConnectListener(listener)
    }

    /**
     * 设置播放回调监听
     */
    fun setPlayListener(listener: ILelinkPlayerListener?) {
        LelinkSourceSDK.getInstance().setPlayListener(listener)
    }

    private class BindListener(private val listener: IBindSdkListener) : IBindSdkListener {
        override fun onBindCallback(suc: Boolean) {
            Logger.debug(
                "[LeCast]",
                "onBindCallback: $suc"
            )
            // Debug mode is switched off on each bind answer, whether it succeeded or failed.
            LelinkSourceSDK.getInstance().setDebugMode(false)
            // The state is marked bound only when suc is true; otherwise it is reset so a later bind retries.
            bindState = if (suc) 2 else 0
            listener.onBindCallback(suc)
        }

    }

}
