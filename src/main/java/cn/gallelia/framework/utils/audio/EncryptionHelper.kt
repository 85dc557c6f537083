/*
 * Rewrites media URLs for playback, and every method returns null when it does not apply or fails,
 * so the caller keeps the original uri. fetchM3u8RealUrl swaps a playlist's quality suffix for the
 * preferred one. fetchRealUrl asks the audio API for a playlist's real address when remote config
 * enables it. convertTsUrl points segment requests on the hlsUrl authority at a cached or fixed
 * host. fetchRealUrl stores hosts in hostCache under the key_id query value, while convertTsUrl
 * looks them up by the segment's first path segment.
 */
package cn.gallelia.framework.utils.audio

import android.net.Uri
import androidx.annotation.WorkerThread
import app.logging.Logger
import app.net.ApiEndpoints
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.RemoteConfig
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 加密相关工具类
 */
object EncryptionHelper {
    private const val TAG = "EncryptionHelper"

    /**
     * Needs the whole segment to end in _l, _h or _b plus .m3u8, e.g. "song_h.m3u8".
     */
    private val qualityRegex by lazy {
        Regex(""".*_[lhb]\.m3u8$""")
    }

    /**
     * Captures the suffix with its extension, so "_h.m3u8" can be replaced as one unit.
     */
    private val qualityReplaceRegex by lazy {
        "(_[lhb])\\.m3u8".toRegex()
    }

    /**
     * Parsed once on first use and compared against each segment uri's authority.
     */
    private val customAuthority by lazy {
        Uri.parse(ApiEndpoints.hlsUrl).authority
    }

    /**
     * Maps ids to host authorities, so writes and reads from different threads need no extra lock.
     */
    private val hostCache = ConcurrentHashMap<String, String>()

    /**
     * Only ".ts" segments on the hlsUrl authority are rewritten. Null means the caller keeps the
     * original uri.
     */
    fun convertTsUrl(uri: Uri): Uri? {
        if (uri.lastPathSegment?.endsWith("ts") == true &&
                uri.authority == customAuthority) {
            val shortId = getShortId(uri)
            Logger.debug(TAG, "Ts short id is [$shortId]")
            // Used when there is no short id or no cached non-empty host for it.
            var realHost = "vp.s.gallelia.cn"
            if (!shortId.isNullOrEmpty()) {
                val cachedHost = hostCache[shortId]
                if (!cachedHost.isNullOrEmpty()) {
                    realHost = cachedHost
                }
            }
            // Only the authority changes; path and query are kept.
            return uri.buildUpon()
                    .encodedAuthority(realHost)
                    .build()
                    .also {
                        Logger.debug(TAG, "Convert real url [$it]")
                    }
        }
        return null
    }

    fun isAVTokenEnabled(): Boolean {
        return RemoteConfig.enableAVToken()
    }

    @WorkerThread
    fun fetchM3u8RealUrl(uri: Uri): Uri? {
        // Only playlists served from this one fixed host are rewritten.
        if (uri.authority != "v.s.gallelia.cn") {
            return null
        }
        val pathSegment = uri.lastPathSegment
        if (pathSegment.isNullOrEmpty() ||
                !pathSegment.endsWith(".m3u8") ||
                !qualityRegex.matches(pathSegment)) {
            return null
        }
        return try {
            val quality = getQualitySuffix()
            // With the "low" preference, ".../a_h.m3u8?x=1" becomes ".../a_l.m3u8?x=1"; replace
            // acts on every match in the whole uri string.
            val url = uri.toString().replace(qualityReplaceRegex, "_$quality.m3u8")
            Logger.debug(TAG, "Fetch real url [$url]")
            Uri.parse(url)
        } catch (t: Throwable) {
            Logger.error(TAG, "Fetch real url failure!", t)
            null
        }
    }

    @WorkerThread
    fun fetchRealUrl(uri: Uri, courseId: String, lessonId: String, default: Boolean): Uri? {
        if (!isAVTokenEnabled()) {
            return null
        }
        if (!isM3u8(uri)) {
            return null
        }
        val keyId = getKeyId(uri)
        if (keyId.isNullOrEmpty()) {
            return null
        }
        try {
            val quality = getQualitySuffix()
            // Channel "3" is sent for the default source and "2" otherwise.
            val channel = if (default) "3" else "2"
            val result = AudioApiClient.getInstance().getUrl(courseId, lessonId, quality,
                    getFormat(uri), keyId, channel, AppPreferences.getEffectiveVideoChannel()).execute()
            val body = result.body()
            if (result.isSuccessful && !body.isNullOrEmpty()) {
                // The body must be JSON with a string "data"; a missing or empty value gives null,
                // and a parse error is caught below.
                val realUrl = JSONObject(body).optString("data", "")
                if (realUrl.isEmpty()) {
                    return null
                }
                Logger.debug(TAG, "Fetch real url [$realUrl]")
                return Uri.parse(realUrl).also {
                    // A null authority is stored as an empty string, which convertTsUrl treats as
                    // no cached host.
                    hostCache[keyId] = it.authority ?: ""
                }
            } else {
                val resultCode = result.code()
                // A 400 is logged as a missing video and any other failure with its code; both
                // return null.
                if (resultCode == 400) {
                    // 这里说明不存在
                    Logger.error(TAG, "[$keyId] video not found")
                } else {
                    Logger.error(TAG, "[$keyId] response code $resultCode")
                }
                return null
            }
        } catch (t: Throwable) {
            Logger.error(TAG, "Fetch real url failure! [keyId - $keyId]", t)
            return null
        }
    }

    /**
     * "low" maps to l and "hd" to h; any other preference value gets b.
     */
    fun getQualitySuffix(): String {
        return when(AppPreferences.getVideoCodeRate()) {
            "low" -> "l"
            "hd" -> "h"
            else -> "b"
        }
    }

    private fun getFormat(uri: Uri): String {
        var forceOther = false
        try {
            // Query parsing can throw on non-hierarchical uris, so failures fall back to "m3u8".
            forceOther = uri.getBooleanQueryParameter("forceOther", false)
        } catch (t: Throwable) {
            Logger.error(TAG, "Get forceOther param error!", t)
        }
        return if (forceOther) "mpeg" else "m3u8"
    }

    private fun getKeyId(uri: Uri): String? {
        return try {
            uri.getQueryParameter("key_id")
        } catch (t: Throwable) {
            Logger.error(TAG, "Parse keyId failure! [$uri]", t)
            null
        }
    }

    private fun getShortId(uri: Uri): String? {
        return try {
            // An empty segment list throws on index 0, which is caught and gives null.
            uri.pathSegments?.let {
                it[0]
            }
        } catch (t: Throwable) {
            Logger.error(TAG, "Parse short id from path failure! [$uri]", t)
            null
        }
    }

    fun isM3u8(uri: Uri): Boolean {
        // Checks only the last path segment's text, so a query string does not affect the result.
        return uri.lastPathSegment?.endsWith("m3u8") == true
    }

    fun isGalleliaCdnHost(uri: Uri): Boolean {
        return when(uri.authority) {
            "v.s.gallelia.cn", "a.s.gallelia.cn" -> true
            else -> false
        }
    }
}
