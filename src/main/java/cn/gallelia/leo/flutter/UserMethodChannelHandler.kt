/*
 * Bridges a Flutter method channel named "UserMethodChannel" to native account, header, playback,
 * poster-sharing and upgrade features. onMethodCall dispatches on the method name. Simple queries
 * answer through result at once. Login and profile calls hand result to small ResultCallback
 * classes that answer later. Slower work runs in coroutines that switch back to Dispatchers.Main
 * before touching the UI or replying. The handler keeps two pieces of state across calls:
 * lastCheckTime, which throttles upgrade checks, and coroutineJob, the parent of coroutines
 * started through this scope. create must run once with a messenger before any call arrives.
 */
package cn.gallelia.leo.flutter

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle

import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.VideoCollectionItem
import cn.gallelia.android.course3.model.bean.VideoCollectionList
import cn.gallelia.android.course3.viewmodel.FlutterInteractVideos
import cn.gallelia.android.course3.viewmodel.ShareViewModel
import cn.gallelia.android.model.bean.UserInfo
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.ResultCallback
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.image.GlideImageLoader
import cn.gallelia.leo.DebugFlags
import cn.gallelia.leo.init.AppInitConfigHandler
import cn.gallelia.leo.upgrade.UpgradeActivity
import cn.gallelia.share.ShareHandlerActivity
import cn.gallelia.share.WxApiManager
import cn.gallelia.share.bean.ShareEntity
import cn.gallelia.share.image.ShareImageUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils

import app.net.ApiEndpoints
import app.logging.Logger

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.zxing.client.android.utils.ImageUtils
import com.idlefish.flutterboost.FlutterBoost

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as both the channel's handler and a CoroutineScope, so a bare launch inside onMethodCall
 * uses the coroutineContext defined near the end of the class.
 */
class UserMethodChannelHandler : MethodChannel.MethodCallHandler, CoroutineScope {
    /**
     * Holds the wall-clock millis of the last accepted upgrade check. Its start value of 0 lets
     * the first call always pass the 2000 ms window.
     */
    private var lastCheckTime = 0L

    /**
     * Parent job for coroutines started through this scope and for the upgrade check. Cancelling
     * it cancels those children.
     */
    private val coroutineJob = Job()

    private fun checkUpGrade() {
        try {
            // 防止Flutter两次调用Channel,导致两次检查升级
            if (System.currentTimeMillis() - lastCheckTime < 2000) {
                return
            }
            // The timestamp is stored before the activity lookup, so a call made while no activity
            // is showing still blocks retries for 2 s.
            lastCheckTime = System.currentTimeMillis()
            val activity = FlutterBoost.instance().currentActivity() ?: return
            // The scope is built from the job alone, with no dispatcher, so the check runs on
            // Dispatchers.Default. The first lambda receives a grey-release version and the second
            // a normal version.
            CoroutineScope(coroutineJob).launch {
                AppInitConfigHandler.checkUpgrade(activity, {
                    UpgradeActivity.startGreyVersion(activity, it)
                }, {
                    UpgradeActivity.startWithVersion(activity, it)
                })
            }
        }catch (e: Exception) {
            Logger.error("UserMethodChannelHandler", "", e)
        }
    }

    /**
     * Loads the poster, QR code and optional watermark, composes them, and saves the result to the
     * pictures folder. It then opens the share screen for the given channel with slogans of the
     * given type.
     */
    private fun doPosterShare(posterUrl: String,
                              qrCodeUrl: String,
                              markUrl: String?,
                              posterId: Int,
                              channel: Int,
                              shareSloganType: Int) {
        // Uses its own IO scope rather than coroutineJob, so cancelling the handler's job does not
        // stop a share in progress.
        CoroutineScope(Dispatchers.IO).launch {
            val activity = FlutterBoost.instance().currentActivity()
            // If the poster image cannot be loaded, the coroutine ends with no share screen and no
            // reply.
            val poster = GlideImageLoader.loadBitmap(activity, posterUrl) ?: return@launch
            val qrCode = GlideImageLoader.loadBitmap(activity, qrCodeUrl)
            val bitmapMark = GlideImageLoader.loadBitmap(activity, markUrl)
            // A watermark is drawn only when markUrl is present and its bitmap loads. Otherwise
            // the bare poster continues.
            var newBitmap = if (bitmapMark != null) {
                overlayWatermark(poster, bitmapMark)
            } else {
                poster
            }

            // If the QR replacement yields null, the bitmap from the previous step is kept.
            newBitmap = ImageUtils.replaceQRcode(newBitmap, qrCode) ?: newBitmap
            // Yields the saved file path, or null when saving failed. A null path leaves
            // shareEntity null below.
            val saveResult = ShareImageUtils.saveBitmapToPictures(activity, newBitmap)

            // 分享slogan
            val shareViewModel = ShareViewModel(FrameworkApplication.getAppContext() as Application)
            val shareSlogans = shareViewModel.getShareSlogan(shareSloganType)
            // Share-screen startup is moved to the main thread.
            withContext(Dispatchers.Main) {
                val shareEntity = saveResult?.let {
                    ShareEntity.Builder()
                            .setType("img")
                            .setImgPath(it)
                            .setUnlockType("大使海报")
                            .setImg(true)
                            .setLessonId(posterId.toString())
                            .setPosterId(134.toString())
                            .setSlogans(shareSlogans)
                            .build()
                }
                @Suppress("TYPE_MISMATCH") // startShare is annotated @NonNull but takes the null too
                ShareHandlerActivity.startShare(activity, shareEntity, channel)
            }

        }
    }

    /**
     * Draws the poster at the origin and the watermark in its top-right corner, inset by 22 px
     * from the top and right edges. A null mark returns the poster unchanged.
     */
    private fun overlayWatermark(poster: Bitmap, bitmapMark: Bitmap?): Bitmap {
        if (bitmapMark == null) {
            return poster
        }
        val posterWidth = poster.width
        val posterHeight = poster.height

        val minOverlap = 22f
        val markWidth = bitmapMark.width

        // The output uses RGB_565, so it has no alpha channel whatever the poster's format.
        val bitmap = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.RGB_565)
        try {
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(poster, 0f, 0f, null)
            // Worked example: poster width 750 and mark width 100 give x = 750 - (100 + 22) = 628
            // and y = 22. The mark's right edge therefore sits 22 px inside the poster's right
            // edge.
            canvas.drawBitmap(bitmapMark, posterWidth - (markWidth + minOverlap), minOverlap, null)
            canvas.save()
            canvas.restore()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return bitmap
    }

    /**
     * When type is 1, opens one interactive component in the mid-lesson screen. Any other type,
     * including a missing one, plays a video list in the player at playIndex.
     */
    private fun playCollectionVideo(call: MethodCall) {
        val type = call.argument<Int>("type")
        // Read only by the list branch. A null value selects the first item, and the value must
        // index inside the parsed list.
        val playIndex = call.argument<Int>("playIndex")
        if (type == 1) {
            val videoJson = call.argument<String>("videoData") ?: return
            // Only the lesson id from the parsed component is copied into the otherwise empty
            // Lesson3 passed along.
            val data = JSON.parseObject(videoJson, Lesson3Component::class.java)
            // 所有动效数据
            val lessonComponentsJson = call.argument<String>("videosData")
            if (lessonComponentsJson != null) {
                // The full component list is parsed before navigation starts. When videosData is
                // absent, this step is skipped.
                FlutterInteractVideos.parseLesson3Components(lessonComponentsJson)
            }
            val postcard = ARouter.getInstance().build("/course/ChildrenLessonMidActivity")
            val lesson = Lesson3()
            lesson.id = data.lessonId
            postcard.withSerializable("lesson", lesson)
                    .withSerializable("component", data)
                    .withBoolean("single", true)
                    .withInt("fromType", 3)
                    .navigation()
        } else {
            val videoJson = call.argument<String>("videoData") ?: return
            val list = JSON.parseArray(videoJson, VideoCollectionItem::class.java)
            val targetItem = list[playIndex ?: 0]
            // The player receives the whole converted list, and the chosen item sets the starting
            // URI and ids.
            val videoList = VideoCollectionList.getVideos(list)
            val bundle = Bundle()
            bundle.putParcelableArrayList("resouceList", videoList)
            // Play URI is the HLS base URL followed directly by the item's shortId.
            bundle.putString("videoPlayUri", ApiEndpoints.hlsUrl + targetItem.shortId)
            bundle.putString("param_short_id", targetItem.shortId?.toString())
            bundle.putString("param_lesson_id", targetItem.lessonId.toString())
            bundle.putBoolean("param_v3", true)
            bundle.putString("param_from", "from_video_collection")
            bundle.putBoolean("param_cycle", true)
            ARouter.getInstance()
                    .build("/app/VideoPlayerActivity")
                    .with(bundle)
                    .navigation()
        }
    }

    /**
     * Each branch decides for itself whether and when to answer through result. logout, play,
     * stop, checkUpGrade, playCollectionVideo and bookShare send nothing back.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "login" -> {
                // The !! throws if the application context is null. The reply comes later from
                // LeoLoginCallback.
                AppUserInfo.getInstance().doLeoLogin(FrameworkApplication.getAppContext()!!,
                        LeoLoginCallback(result)
                )
            }
            "logout" -> {
                AppUserInfo.getInstance().clearUserInfo()
            }
            // 获取用户信息并通信给Flutter
            "syncUserInfo" -> {
                run {
                    val appUserInfo = AppUserInfo.getInstance()
                    // Each value is read from AppUserInfo at call time, so Flutter gets a snapshot
                    // rather than live data.
                    val map = hashMapOf("id" to appUserInfo.getUserId(),
                            "avatar" to appUserInfo.getAppUserAvatar(),
                            "name" to appUserInfo.getAppUserName(),
                            "isLogin" to appUserInfo.isLogin(),
                            "isVip" to appUserInfo.isVip(),
                            "birth" to appUserInfo.userBirthday)
                    result.success(map)
                }
            }
            "isLogin" -> {
                result.success(AppUserInfo.getInstance().isLogin())
            }
            "updateProfile" -> {
                run {
                    // Any of the three arguments may be null and is passed on unchanged.
                    // ProfileUpdateCallback sends the reply.
                    val name = call.argument<String>("name")
                    val birthday = call.argument<String>("birthday")
                    val photo = call.argument<String>("photo")
                    AppUserInfo.getInstance().updateProfile(name, birthday, photo, ProfileUpdateCallback(result))
                }
            }
            // 请求用户信息
            "requestProfile" -> {
                // Runs as a child of coroutineJob on IO. The empty-string reply is sent from Main
                // only after the refresh returns.
                launch(Dispatchers.IO) {
                    AppUserInfo.getInstance().refreshAppUserInfo()
                    withContext(Dispatchers.Main) {
                        result.success("")
                    }
                }
            }
            "saveUserInfo" -> {
                // If userInfo is missing, nothing is saved and no reply is sent.
                call.argument<String>("userInfo")?.let {
                    AppUserInfo.getInstance().saveUserInfo(JSON.parseObject(it, UserInfo::class.java))
                    result.success(true)
                }
            }

            "play" -> {
                run {
                    AudioController.startAudio()
                }
            }

            "stop" -> {
                run {
                    AudioController.stopAudio()
                }
            }
            // 获取请求的Header参数
            "getHeader" -> {
                // Returns the header map the Flutter side uses for its requests. The auth token is
                // read fresh on each call.
                result.success(hashMapOf("Content-Encoding" to "gzip",
                        "X-Auth-Token" to AppUserInfo.getInstance().getToken(),
                        "User-Agent" to ActivityHelper.ImmersiveHelper.getUserAgent(),
                        "X-Static-Params" to ActivityHelper.ImmersiveHelper.getStaticParams(FrameworkApplication.getAppContext(), "version=%s&sys_version=%s&device=%s&deviceId=%s&platform=2&app=%s", AppPreferences.getAppFlag())
                ))
            }
            // 查询是否是大屏
            "isTablet" -> {
                run {
                    result.success(PhoneUtils.isPad(FrameworkApplication.getAppContext()))
                }
            }
            // 微信登录
            "wxLogin" -> {
                AppUserInfo.getInstance().doWxLogin(FrameworkApplication.getAppContext(), WxLoginCallback(result))
            }
            // 检查升级
            "checkUpGrade" -> {
                checkUpGrade()
            }
            "playCollectionVideo" -> {
                playCollectionVideo(call)
            }
            "getAppConfig" -> {
                val wxApiManager = WxApiManager.getInstance()
                // apiEnvironment is 0 when the stored api_type is 0 and 1 otherwise. After
                // switchApi stores 3, Flutter reads 1.
                result.success(hashMapOf(
                        "debugMode" to false,
                        "betaMode" to DebugFlags.FLAG,
                        "apiEnvironment" to if (0 == SPUtils.getInt(FrameworkApplication.getAppContext(), "api_type", 0)) 0 else 1,
                        "isWXAppInstalled" to wxApiManager.isWxAppInstalled
                ))
            }
            "switchApi" -> {
                val apiType = call.argument<Int>("apiType")
                // Worked example: apiType 0 stores 0, while apiType 2 or a missing apiType stores
                // 3.
                SPUtils.putInt(FrameworkApplication.getAppContext(), "api_type",
                        if (apiType?.equals(0) == true) 0 else 3)
                result.success(true)
            }
            "posterShare" -> {
                val posterUrl = call.argument<String>("posterUrl")
                val qrCodeUrl = call.argument<String>("qrCodeUrl")
                val markUrl = call.argument<String>("markUrl")
                val posterId = call.argument<Int>("posterId")
                val channel = call.argument<Int>("channel")
                val shareSloganType = call.argument<Int>("shareSloganType")
                // markUrl is optional. Missing any other argument answers notImplemented, and the
                // success path sends no reply through result.
                if (posterUrl == null || qrCodeUrl == null || posterId == null || channel == null || shareSloganType == null) {
                    result.notImplemented()
                } else {
                    doPosterShare(posterUrl, qrCodeUrl, markUrl, posterId, channel, shareSloganType)
                }
            }
            "bookShare" -> {
                // A missing path becomes an empty string before the share call.
                val localPicture = call.argument<String>("path") ?: ""
                ShareImageUtils.shareLocalFileWithContext(FrameworkApplication.getAppContext(), localPicture, "绘本", "绘本分享")
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Answers a pending login with the raw token string on success.
     */
    class LeoLoginCallback(result: MethodChannel.Result): ResultCallback {
        private val result = result
        override fun onSucceed() {
            val appUserInfo = AppUserInfo.getInstance()
            //  通知Leo端完成登录
            result.success(appUserInfo.token)
        }

        override fun onFail() {
            // When a login is already present despite the failure, the call returns without any
            // reply. Otherwise it answers with an error whose code is empty.
            if (AppUserInfo.getInstance().isLogin()) {
                return
            }
            result.error("", null, null)
        }
    }

    /**
     * Always answers with success, carrying true or false, so the profile update never reaches
     * Flutter as an error.
     */
    class ProfileUpdateCallback(result: MethodChannel.Result): ResultCallback {
        private val result = result
        override fun onSucceed() {
            result.success(true)
        }

        override fun onFail() {
            result.success(false)
        }
    }

    /**
     * Unlike LeoLoginCallback, wraps the token in a map under the key "token".
     */
    class WxLoginCallback(private val result: MethodChannel.Result): ResultCallback {
        override fun onSucceed() {
            val info = AppUserInfo.getInstance()
            result.success(hashMapOf("token" to info.token))
        }

        override fun onFail() {
            result.error("", null, null)
        }
    }

    /**
     * Combines the main dispatcher with coroutineJob, so launches start on the main thread unless
     * a dispatcher is given, as in requestProfile.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    companion object {
        /**
         * Creates the channel on the given messenger, installs a new handler, and returns that
         * handler.
         */
        fun create(binaryMessenger: BinaryMessenger): UserMethodChannelHandler {
            val userChannel = MethodChannel(binaryMessenger, "UserMethodChannel")
            val userHandler = UserMethodChannelHandler()
            userChannel.setMethodCallHandler(userHandler)
            return userHandler
        }
    }
}
