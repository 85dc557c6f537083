/*
 * Builds ExoPlayer DataSource factories that fetch over the app's OkHttp client, optionally
 * through a 10 MB least-recently-used disk cache. The cache directory and the SimpleCache are
 * created lazily once and then shared by every factory the object hands out.
 */
package cn.gallelia.android.media

import android.content.Context
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.util.MediaSourceProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object MediaDataSources {
    /**
     * Read when the object first initializes, so AppContextHolder.appContext must already be set;
     * an unset lateinit property throws there.
     */
    private val appContext = AppContextHolder.appContext
    private var cacheDirectory: File? = null
    private var cache: Cache? = null

    private fun createHttpFactory(listener: TransferListener?): HttpDataSource.Factory {
        val userAgent = MediaSourceProvider.getUserAgent(appContext)
        val httpClient = HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns())
        return OkHttpDataSourceFactory(httpClient, userAgent, listener)
    }

    private fun createCacheFactory(
        dataSourceFactory: DefaultDataSourceFactory,
        cache: Cache
    ): CacheDataSourceFactory {
        // The write sink factory is null, which in ExoPlayer makes this cache read-only for the
        // data source, while flag 2 sends reads to upstream after a cache error.
        return CacheDataSourceFactory(
                cache       /* cache */,
                dataSourceFactory          /* upstreamFactory */,
                FileDataSource.Factory()    /* cacheReadDataSourceFactory */,
                null        /* cacheWriteDataSinkFactory */,
                2           /* flags: FLAG_IGNORE_CACHE_ON_ERROR */,
                null        /* eventListener */
        )
    }

    /**
     * Synchronized so that concurrent callers cannot create two SimpleCache instances over the
     * same folder, which ExoPlayer does not allow.
     */
    @Synchronized
    private fun getCache(): Cache? {
        if (cache == null) {
            val cacheDir = File(getCacheDirectory(), "downloads")
            // 10 MB
            val cacheEvictor = LeastRecentlyUsedCacheEvictor(10485760L)
            cache = SimpleCache(cacheDir, cacheEvictor, ExoDatabaseProvider(appContext))
        }
        return cache
    }

    private fun getCacheDirectory(): File? {
        if (cacheDirectory == null) {
            val downloadDirectory = appContext.getExternalFilesDir(null)
            // Falls back to internal storage when the external files directory is unavailable and
            // returns null.
            cacheDirectory = downloadDirectory ?: appContext.filesDir
        }
        return cacheDirectory
    }


    fun createDataSourceFactory(
            listener: TransferListener?,
            useCache: Boolean
    ): DataSource.Factory? {
        // The default factory uses the OkHttp factory for network URIs and its own readers for
        // local ones, and both get the same transfer listener.
        val upstream = DefaultDataSourceFactory(appContext, listener, createHttpFactory(listener))
        var factory: DataSource.Factory = upstream
        // The cache is created even when useCache is false, so its folder exists after the first
        // call either way.
        val cache = getCache()
        if (useCache && cache != null) {
            factory = createCacheFactory(upstream, cache)
        }
        return factory
    }
}
