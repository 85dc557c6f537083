/*
 * Creates DecryptingDataSource instances and acts as their KeyCache. Every source from one factory
 * shares one map of keys by uri string and one list of failed key ids. The audio view, if given,
 * is held weakly and passed to each source.
 */
package cn.gallelia.framework.utils.audio;

import android.text.TextUtils;

import cn.gallelia.player.audio.AudioView;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DecryptingDataSourceFactory implements DataSource.Factory, KeyCache {
    private HashMap<String, String> keys = new HashMap<>();
    private OkHttpDataSourceFactory upstreamFactory;
    private ArrayList<String> failedKeyIds;
    private WeakReference<AudioView> audioViewRef;

    public DecryptingDataSourceFactory(OkHttpDataSourceFactory upstreamFactory, AudioView audioView) {
        if (audioView != null) {
            this.audioViewRef = new WeakReference<>(audioView);
        }
        this.upstreamFactory = upstreamFactory;
    }

    public DecryptingDataSourceFactory(OkHttpDataSourceFactory upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public void put(String uri, String key) {
        keys.put(uri, key);
    }

    @Override
    public String get(String uri) {
        // An empty stored key is reported as absent, the same as a missing one.
        if (!TextUtils.isEmpty(keys.get(uri))) {
            return keys.get(uri);
        } else {
            return null;
        }
    }

    @Override
    public void markFailed(String keyId) {
        // Created on the first failure; contains treats a missing list as no failures.
        if (failedKeyIds == null) {
            failedKeyIds = new ArrayList<>();
        }
        // Duplicates are not filtered, but contains only tests membership.
        failedKeyIds.add(keyId);
    }

    @Override
    public boolean contains(String keyId) {
        return failedKeyIds != null && failedKeyIds.contains(keyId);
    }

    @Override
    public DataSource createDataSource() {
        return new DecryptingDataSource(upstreamFactory, audioViewRef, this);
    }
}
