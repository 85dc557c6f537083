/*
 * Turns a URI string into an in-app navigation: route checks the scheme and sends http-like links
 * to openWebPage, then switches on the host to start an Activity, call an ARouter path, open a
 * Flutter page or launch a WeChat mini program. Query parameters carry the ids and options for
 * each target. Bad or missing parameters usually end in doing nothing, or in a default screen,
 * instead of throwing to the caller.
 */
@file:JvmName("UriRouter")

package cn.gallelia.leo.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import cn.gallelia.android.course3.ui.LeoLessonListActivity
import cn.gallelia.android.course3.ui.VideoCollectionActivity
import cn.gallelia.android.media.dub.main.DubbingMainActivity
import cn.gallelia.android.opPage.view.NewsDetailActivity
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.view.AccountBindWxActivity
import cn.gallelia.android.user.view.AccountVerifyMobileActivity
import cn.gallelia.android.user.view.SettingsAccountAndSafetyActivity
import cn.gallelia.leo.CustomerService
import cn.gallelia.leo.RepairToolsActivity
import cn.gallelia.leo.book.TblBookMainActivity
import cn.gallelia.leo.common.addressListUrl
import cn.gallelia.leo.common.HWebViewActivity
import cn.gallelia.leo.common.WebViewActivity
import cn.gallelia.leo.flutter.FlutterPageRouter
import cn.gallelia.leo.growth.UserGrowthMakePosterActivity
import cn.gallelia.share.WxApiManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.android.walle.WalleChannelReader
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.json.JSONObject

private fun openWebPage(context: Context, url: String) {
    val horizon = try {
        // With no "?", indexOf gives -1, so substring throws and the catch below turns that into
        // false.
        val query = url.substring(url.indexOf("?"))
        if (!TextUtils.isEmpty(query)) {
            Uri.parse(query)?.getQueryParameter("_gallelia_horizon")?.toBoolean() ?: false
        } else {
            false
        }
    } catch (e: Exception) {
        false
    }

    if (horizon) {
        Intent(context, HWebViewActivity::class.java).also {
            it.putExtra("WEB_PARAM_URL", url)
            // An Activity caller uses startActivityForResult with request code 0; any other
            // Context uses a plain start.
            if (context is Activity) {
                context.startActivityForResult(it, 0)
            } else {
                context.startActivity(it)
            }
        }
    } else {
        WebViewActivity.start(context, url)
    }
}

/**
 * 打开微信小程序，uri 需带 path、user、type 参数，其中 path 和 type 为必填
 */
private fun openMiniProgram(context: Context, uri: Uri) {
    try {
        val wxApi = WxApiManager.getInstance()
        if (!wxApi.isWxAppInstalled) {
            ToastUtil.showShortToast(context, "设备未安装微信")
            return
        }
        val userInfo = AppUserInfo.getInstance()
        // A missing path makes !! throw; the catch at the end swallows it, so nothing opens.
        val path = uri.getQueryParameter("path")!!
        val sbPath = StringBuilder(path)
        val parsedPath = Uri.parse(sbPath.toString())
        // Adds "?" or "&" depending on whether path already has a query, so "pages/a" becomes
        // "pages/a?deviceId=…&age=…" and "pages/a?x=1" becomes "pages/a?x=1&deviceId=…".
        sbPath.append(if (TextUtils.isEmpty(parsedPath.query)) "?" else "&")
                .append("deviceId=")
                .append(PhoneUtils.id(context))
                .append("&age=")
                .append(userInfo.babyAgeStringByUserProfile)
        if (userInfo.isLogin()) {
            sbPath.append("&user_id=").append(userInfo.getUserId())
        }
        // Falls back to "official" when no channel can be read from the package.
        val market = WalleChannelReader.getChannel(context) ?: "official"
        sbPath.append("&channel_id=").append(market)

        val api = WxApiManager.getInstance().api
        // 填写待跳转的小程序原始id
        val req = WXLaunchMiniProgram.Req()
        req.userName = uri.getQueryParameter("user")
        // 需要打开的小程序内页面的路径及参数
        req.path = sbPath.toString()
        // 小程序类型 0 正式 1 测试 2体验，默认为 0，其中type为必填
        req.miniprogramType = uri.getQueryParameter("type")!!.toInt()
        api.sendReq(req)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * Returns silently on a null context, an empty string, or a URI without a scheme or host; a host
 * not listed below is ignored.
 */
fun route(context: Context?, uri: String?) {
    if (context == null || uri.isNullOrEmpty()) return
    val parsedUri = Uri.parse(uri) ?: return
    val scheme = parsedUri.scheme ?: return

    // Any scheme starting with "http" covers both http and https, and the raw string rather than
    // the parsed Uri is handed on.
    if (scheme.startsWith("http")) {
        openWebPage(context, uri)
        return
    }

    val host = parsedUri.host ?: return
    when(host) {
        "dubbing" -> {
            // A missing or non-numeric dubbing_id falls through to the dubbing main screen instead
            // of the preview.
            val dubbingId = parsedUri.getQueryParameter("dubbing_id")?.toLongOrNull()
            if (dubbingId != null) {
                ARouter.getInstance().build("/media/dubbing/preview")
                    .withLong("dub_id", dubbingId)
                    .withBoolean("dub_main_entry", true)
                    .navigation()

            } else {
                DubbingMainActivity.start(context)
            }
        }
        "article_detail" -> {
            openArticleDetail(context, parsedUri)
        }
        "poster" -> {
            val userRemark = parsedUri.getQueryParameter("user_remark")
            context.startActivity(Intent(context, UserGrowthMakePosterActivity::class.java)
                    .putExtra("list", userRemark ?: ""))
        }
        "lesson_detail" -> {
            try {
                // toLong throws on a non-numeric lesson_id, which the catch drops.
                val leoId = parsedUri.getQueryParameter("lesson_id")?.toLong()
                if (leoId != null) {
                    LeoLessonListActivity.starter(context, leoId)
                }
            } catch (e: Throwable) {
                // lesson_id 非法时忽略
            }
        }
        "flutter" -> {
            openFlutterPage(context, parsedUri)
        }
        "deviceManager" -> {
            AppUserInfo.getInstance().openDeviceManager(context)
        }
        "accountSafety" -> {
            context.startActivity(Intent(context, SettingsAccountAndSafetyActivity::class.java))
        }
        "customer_service" -> {
            val wxApi = WxApiManager.getInstance()
            if (!wxApi.isWxAppInstalled) {
                ToastUtil.showShortToast(context, "设备未安装微信")
                return
            }

            val customerInfo = parsedUri.getQueryParameter("user_remark")

            // An empty or absent user_remark, and also unparsable JSON below, opens the default
            // customer service.
            if (customerInfo == null || customerInfo == "") {
                CustomerService.openService()
                return
            }

            val customerInfoObj = try {
                JSONObject(customerInfo)
            } catch (e: Exception) {
                CustomerService.openService()
                return
            }

            // optString yields an empty string for a missing corpId or url, so those reach
            // openService as "".
            val corpId = customerInfoObj.optString("corpId")
            val url = customerInfoObj.optString("url")
            CustomerService.openService(corpId, url)
        }
        "addressManager" -> {
            WebViewActivity.start(context, addressListUrl)
        }
        "book" -> {
            TblBookMainActivity.start(context)
        }
        "wx_bind" -> {
            // Only binded=1 goes to mobile verification; any other value, or none, opens WeChat
            // binding.
            val binded = parsedUri.getQueryParameter("binded")?.toIntOrNull()
            if (binded == 1) {
                // 当前已经绑定了微信 启动手机号验证
                context.startActivity(Intent(context, AccountVerifyMobileActivity::class.java)
                        .putExtra("param_after_verify", "param_after_verify_wx"))
            } else {
                // 当前未绑定微信 直接跳到微信绑定
                context.startActivity(Intent(context, AccountBindWxActivity::class.java))
            }
        }
        "video_collection" -> {
            // A missing or non-numeric course_id means nothing is opened, here and in
            // course_detail.
            parsedUri.getQueryParameter("course_id")?.toLongOrNull()?.let {
                VideoCollectionActivity.start(context, it)
            }
        }
        "course_detail" -> {
            parsedUri.getQueryParameter("course_id")?.toLongOrNull()?.let {
                ARouter.getInstance().build("/course/CourseHomeActivity").withLong("courseId", it).navigation(context)
            }
        }
        "open_mini_program" -> {
            openMiniProgram(context, parsedUri)
        }
        "diagnostic", "diagnose" -> {
            RepairToolsActivity.start(context)
        }
    }
}

private fun openFlutterPage(context: Context, uri: Uri) {
    val extras = HashMap<String, String?>()
    // When a name repeats, getQueryParameter yields only its first value, so each name maps to one
    // string.
    uri.queryParameterNames.forEach { extras[it] = uri.getQueryParameter(it) }
    FlutterPageRouter.openPageWithParams(context, uri.toString(), extras)
}

fun openArticleDetail(context: Context, uri: Uri) {
    // articleId wins over article_id when both are present.
    val articleId = uri.getQueryParameter("articleId") ?: uri.getQueryParameter("article_id")
    if (articleId != null) {
        try {
            // A non-integer id throws here and is only printed, so no screen opens.
            val id = articleId.toInt()
            val bundle = Bundle()
            bundle.putInt("param_id", id)
            val intent = Intent(context, NewsDetailActivity::class.java)
            // NEW_TASK lets the start succeed when the caller is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
