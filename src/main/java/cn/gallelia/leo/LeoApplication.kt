/*
 * Application that sets up app-wide services. attachBaseContext gives non-main processes their own
 * WebView data directory and then installs MultiDex. onCreate records the beta flag, stores the
 * scheme, flag and channel, marks privacy as signed for logged-in users, and initialises the API
 * client and WeChat. The downloader, FlutterBoost, Sobot, statistics and Umeng initialisers are
 * public and are not invoked by onCreate. Foreground and background tracking fire only once
 * privacy is signed. RouteHandler turns FlutterBoost container requests into native routes.
 */
package cn.gallelia.leo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import app.net.ApiClient
import app.net.ApiEndpoints
import app.wechat.WeChatConfig
import cn.gallelia.android.media.AppContextHolder
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.StoragePaths
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.leo.flutter.AppConfigChannelHandler
import cn.gallelia.leo.flutter.LogChannelHandler
import cn.gallelia.leo.flutter.StatisticsChannelHandler
import cn.gallelia.leo.flutter.UserMethodChannelHandler
import cn.gallelia.leo.route.route
import cn.gallelia.leo.sobot.SobotHelper
import cn.gallelia.leo.splash.SplashAnalytics
import cn.gallelia.share.WxApiManager
import cn.gallelia.leo.utils.FlutterUtils
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.statistic.Strategy
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.PrivacyTools
import cn.gallelia.utils.apk.AppUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.Utils
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.meituan.android.walle.WalleChannelReader
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.android.FlutterView
import java.net.Proxy

open class LeoApplication : FrameworkApplication() {

    companion object {
        /**
         * Copied from BuildConfig.BETA in onCreate; isBeta returns false until then.
         */
        private var beta = false
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

        fun isBeta(): Boolean {
            return beta
        }
    }

    private fun initConstants() {
        AppPreferences.setAppScheme("gallelia-leo")
        AppPreferences.setAppFlag("leo")
        val walleChannel = WalleChannelReader.getChannel(this)
        // The channel is read from the APK signature by Walle; a null or empty result falls back
        // to "official".
        AppPreferences.setChannel(if (TextUtils.isEmpty(walleChannel)) "official" else walleChannel)
    }

    private fun initWebViewProcessSuffix() {
        // setDataDirectorySuffix exists only from API 28. From that version, processes sharing a
        // WebView data directory conflict, so only non-main processes get a suffix and the main
        // process keeps the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        if (isMainProcess(appContext)) {
            return
        }
        WebView.setDataDirectorySuffix(Application.getProcessName())
    }

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // Runs in attachBaseContext, the earliest hook, because the suffix must be set before any
        // WebView is created in the process, otherwise the platform throws.
        initWebViewProcessSuffix()
        MultiDex.install(this)
    }

    override fun onAppBackground(activity: Activity) {
        super.onAppBackground(activity)
        if (PrivacyTools.isPrivacySigned(this)) {
            SplashAnalytics.track("app_background")
        }
    }

    override fun onAppForeground(activity: Activity) {
        super.onAppForeground(activity)
        if (PrivacyTools.isPrivacySigned(this)) {
            SplashAnalytics.track("app_foreground")
        }
    }

    fun initDownloader() {
        // With no download directory, the whole FileDownloader setup is skipped.
        val downloadDir = StoragePaths.downloadDir ?: return
        val absolutePath = downloadDir.absolutePath
        FileUtils.createDirs(absolutePath)
        FileDownloadUtils.setDefaultSaveRootPath(absolutePath)
        // Connections use an 8 s connect timeout, a 15 s read timeout, ignore any system proxy and
        // allow up to 8 network threads; nothing takes effect until commit().
        val downloader = FileDownloader.setupOnApplicationOnCreate(this)
        val proxy = FileDownloadUrlConnection.Configuration()
        proxy.connectTimeout(8000)
        proxy.readTimeout(15000)
        proxy.proxy(Proxy.NO_PROXY)
        downloader.connectionCreator(FileDownloadUrlConnection.Creator(proxy))
        downloader.maxNetworkThreadCount(8)
        downloader.commit()
    }

    fun initFlutterBoost() {
        var usrChannelHandler: UserMethodChannelHandler? = null
        val flutterEngineSetup = object : FlutterBoost.BoostLifecycleListener {
            // Called each time the engine is created, so every channel handler is bound to that
            // engine's Dart executor messenger.
            override fun onEngineCreated() {
                // 向 Flutter 引擎注册各个 channel
                val engine = FlutterBoost.instance().engineProvider()
                val binaryMessenger = engine.dartExecutor
                usrChannelHandler = UserMethodChannelHandler.create(binaryMessenger)
                LogChannelHandler.create(binaryMessenger)
                StatisticsChannelHandler.create(binaryMessenger)
                FlutterUtils.registerChannel(binaryMessenger)
                AppConfigChannelHandler.create(binaryMessenger)
            }

            override fun onEngineDestroy() {
            }
        }
        // IMMEDIATELY starts the engine during init rather than when the first Flutter page opens;
        // the texture render mode is used.
        val config = FlutterBoost.ConfigBuilder(this, RouteHandler).isDebug(true)
            .whenEngineStart(FlutterBoost.ConfigBuilder.IMMEDIATELY)
            .renderMode(FlutterView.RenderMode.texture)
            .lifecycleListener(flutterEngineSetup)
            .build()
        FlutterBoost.instance().init(config)
    }

    fun initPush() {
        val userId = AppUserInfo.getInstance().getUserId()
        // A user id of 0 means no logged-in user, so the device id from PhoneUtils identifies the
        // chat user instead.
        SobotHelper.initSobot(this, if (userId != 0) userId.toString() else PhoneUtils.id(this))
    }

    fun initStatistic() {
        // Statistics start only in the main process or the "<package>:game" process; for package
        // com.x, the current pid's process name must equal "com.x:game".
        val processName = applicationContext.packageName + ":game"
        val myPid = android.os.Process.myPid()
        if (isMainProcess(appContext) || processName == AppUtils.getProcessName(this, myPid)) {
            val builder = StatisticManager.Builder()
            builder.setContext(this)
            builder.setBaseUrl(ApiEndpoints.actUrl)
            builder.setUid(AppUserInfo.getInstance().getUserId().toLong())
            builder.setAppId(AppPreferences.getAppFlag())
            builder.setChannelId(AppPreferences.getChannel())
            builder.setAuthToken(AppUserInfo.getInstance().token)
            builder.setUserAgent(ImmersiveHelper.getUserAgent())
            // The template's %s placeholders are filled by getStaticParams, with the app flag
            // passed in; platform stays fixed at 2.
            builder.setStaticParams(
                ImmersiveHelper.getStaticParams(
                    this,
                    "version=%s&sys_version=%s&device=%s&deviceId=%s&platform=2&app=%s",
                    AppPreferences.getAppFlag()
                )
            )
            builder.setListener { }
            StatisticManager.init(builder)
            StatisticManager.setStrategy(Strategy.TIMING)
            StatisticManager.setPostInterval(BuildConfig.BETA)
            SplashAnalytics.track("app_foreground")
            // Registered as lifecycle callbacks so the manager observes every activity's lifecycle
            // events.
            registerActivityLifecycleCallbacks(StatisticManager.getInstance())
        }
    }

    fun preInitUmeng() {
        val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // A missing UMENG_APPKEY entry becomes an empty key. The channel comes from initConstants,
        // so this must run after onCreate.
        val appKey = applicationInfo.metaData.getString("UMENG_APPKEY") ?: ""
        UMConfigure.preInit(this, appKey, AppPreferences.getChannel())
    }

    override fun onCreate() {
        super.onCreate()
        FrameworkApplication.isForeground = BuildConfig.BETA
        beta = BuildConfig.BETA
        initConstants()
        // A non-zero stored user id marks privacy as signed, which enables the privacy-gated
        // foreground and background tracking.
        if (AppUserInfo.getInstance().getUserId() != 0) {
            PrivacyTools.setPrivacySigned(this, true)
        }
        ApiClient.getInstance().init(this, false)
        AppContextHolder.appContext = this
        WxApiManager.init(this, WX_APP_ID)
        WeChatConfig.setCredentials(WX_APP_ID, WX_APP_SECRET)
    }

    /**
     * Ignores the url and params arguments and routes only from the extra map.
     */
    private object RouteHandler : INativeRouter {

        override fun openContainer(
            context: Context?,
            url: String?,
            params: Map<String, Any?>?,
            requestCode: Int,
            extra: Map<String, Any?>?
        ) {
            extra?.let {
                val urlValue = extra["url"]
                // A non-map value makes the cast throw, and an empty map is used instead; a
                // missing entry stays null.
                val urlParams = try {
                    extra["urlParams"] as Map<String, Any?>?
                } catch (e: Throwable) {
                    HashMap<String, Any?>()
                }
                // Only a String url is routed, after its parameters are appended by assembleUrl.
                // Otherwise the request is dropped.
                if (urlValue is String) {
                    route(
                        context,
                        Utils.assembleUrl(urlValue.toString(), urlParams)
                    )
                }
            }
        }
    }
}
