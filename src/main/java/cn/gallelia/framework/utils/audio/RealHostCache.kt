/*
 * Keeps the ten most recently used mappings from a uri, with course params removed, to its real
 * host. Both methods are synchronized on the object.
 */
package cn.gallelia.framework.utils.audio

import android.net.Uri
import android.text.TextUtils
import android.util.LruCache
import cn.gallelia.player.util.UriUtils

object RealHostCache {
    private val cache: LruCache<String, String> = LruCache(10)

    @Synchronized
    fun getRealHost(key: String?): String {
        // A null or empty key, or a cache miss, yields an empty string.
        return if (TextUtils.isEmpty(key)) {
            ""
        } else cache.get(key) ?: ""
    }

    @Synchronized
    fun putRealHost(uri: Uri, realUri: Uri) {
        cache.put(UriUtils.removeCourseParams(uri).toString(),
                realUri.host ?: "")
    }
}
