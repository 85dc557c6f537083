package cn.gallelia.leo.book

import ren.yale.android.retrofitcachelibrx2.anno.Cache
import retrofit2.Call
import retrofit2.Invocation
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps, per request URL, how long its response may be cached: the @Cache of the API method the
 * call was made from. Calls of methods without @Cache are left as they are.
 */
object RetrofitCallHelper {
    val cacheMillis = ConcurrentHashMap<String, Long>()

    fun applyCache(call: Call<*>) {
        val request = call.request()
        val cache = request.tag(Invocation::class.java)?.method()?.getAnnotation(Cache::class.java) ?: return
        cacheMillis[request.url().toString()] = cache.timeUnit.toMillis(cache.time)
    }
}
