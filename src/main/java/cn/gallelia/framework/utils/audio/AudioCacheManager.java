/*
 * Holds one process-wide ExoPlayer SimpleCache and its database provider, kept in an "exocache"
 * folder under the external cache directory. init must run before getSimpleCache or
 * getDatabaseProvider return anything but null, and repeat calls keep the first instances. Entries
 * are never evicted, so the cache grows until clearCache removes them on a background thread.
 */
package cn.gallelia.framework.utils.audio;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * desc   : 音频缓存管理
 */
public class AudioCacheManager {

    private static AudioCacheManager instance = new AudioCacheManager();

    private SimpleCache simpleCache;
    private DatabaseProvider databaseProvider;

    private AudioCacheManager() {
        // empty constructor
    }

    private File createCacheDir(Context context) {
        File cacheDirFile = new File(context.getExternalCacheDir(), "exocache");
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        return cacheDirFile;
    }

    public static AudioCacheManager getInstance() {
        return instance;
    }

    public void clearCache(Context context) {
        final File cacheDir = new File(context.getExternalCacheDir(), "exocache");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read when the thread runs, so an init that finishes before then makes this
                // remove entries instead of deleting the folder.
                SimpleCache cache = simpleCache;
                if (cache == null) {
                    SimpleCache.delete(cacheDir, AudioCacheManager.this.databaseProvider);
                    return;
                }
                // The open instance is shared with the player and downloads, so its entries are
                // removed through it rather than deleted underneath it.
                for (String key : cache.getKeys()) {
                    cache.removeResource(key);
                }
            }
        }).start();
    }

    public SimpleCache getSimpleCache() {
        return simpleCache;
    }

    public DatabaseProvider getDatabaseProvider() {
        return databaseProvider;
    }

    public void init(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        if (simpleCache == null) {
            // NoOpCacheEvictor removes nothing on its own, so only clearCache frees space.
            // SimpleCache allows one instance per folder, and the null check reuses the existing
            // one.
            simpleCache = new SimpleCache(createCacheDir(context), new NoOpCacheEvictor(), databaseProvider);
        }
    }

}
