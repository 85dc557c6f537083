/*
 * Turns a media URI into an ExoPlayer MediaSource whose kind follows the URI's inferred content
 * type, with radio streams always treated as progressive. A process-wide instance built once from
 * a Context and an OkHttpClient holds two OkHttp-backed data source factories. createMediaSource
 * feeds manifests through the factory that does not report to the bandwidth meter and media data
 * through the one that does. The static builders can also be called directly with caller-supplied
 * factories.
 */
package cn.gallelia.player.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

public class MediaSourceProvider {
    /**
     * This meter is shared by every player using the provider. Only transfers through
     * meteredFactory update its bandwidth estimate.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * It is volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MediaSourceProvider instance = null;
    private DataSource.Factory meteredFactory;
    private DataSource.Factory unmeteredFactory;

    /**
     * Both factories send the same user agent through the given OkHttp client.
     * DefaultDataSourceFactory serves file, asset and content URIs itself and passes network URIs
     * to OkHttp.
     */
    private MediaSourceProvider(Context context, OkHttpClient client) {
        meteredFactory = new DefaultDataSourceFactory(context, bandwidthMeter,
                new OkHttpDataSourceFactory(client, getUserAgent(context), bandwidthMeter));
        unmeteredFactory = new DefaultDataSourceFactory(context, null,
                new OkHttpDataSourceFactory(client, getUserAgent(context)));
    }

    public static MediaSource buildMediaSource(Uri uri,
                                               DataSource.Factory manifestDataSourceFactory,
                                               DataSource.Factory dataSourceFactory,
                                               Handler videoMainHandler) {
        return buildMediaSourceForType(uri, manifestDataSourceFactory, dataSourceFactory, videoMainHandler, false);
    }

    /**
     * dataSourceFactory is required for every type. manifestDataSourceFactory is only checked for
     * SS and DASH. The HLS and progressive paths ignore it. videoMainHandler is unused: it only
     * carried an event listener, and none was ever given.
     */
    public static MediaSource buildMediaSourceForType(Uri uri, DataSource.Factory manifestDataSourceFactory, DataSource.Factory dataSourceFactory, Handler videoMainHandler, boolean isRadio) {
        if (dataSourceFactory == null) {
            throw new IllegalStateException("Factory 不能为空");
        }
        // 电台按普通流媒体处理
        int type = !isRadio ? Util.inferContentType(uri) : C.TYPE_OTHER;
        switch (type) {
            case C.TYPE_SS:
                if (manifestDataSourceFactory == null) {
                    throw new IllegalStateException("dataSourceFactory 不能为空");
                }
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), manifestDataSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
                if (manifestDataSourceFactory == null) {
                    throw new IllegalStateException("dataSourceFactory 不能为空");
                }
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), manifestDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                // No stream keys are given to FilteringManifestParser, so master and media
                // playlists both pass through unfiltered.
                return new HlsMediaSource.Factory(dataSourceFactory).setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                    @Override
                    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                        return new FilteringManifestParser<>(new HlsPlaylistParser(), null);
                    }

                    @Override
                    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist playlist, HlsMediaPlaylist previousMediaPlaylist) {
                        return new FilteringManifestParser<>(new HlsPlaylistParser(), null);
                    }
                }).createMediaSource(uri);
            // Any URI whose extension is not recognised as DASH, SmoothStreaming or HLS lands here
            // and is read as a single progressive file.
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Only the first call's context and client are used. Later calls return that same instance and
     * ignore their arguments.
     */
    public static MediaSourceProvider getInstance(Context context, OkHttpClient client) {
        if (instance == null) {
            synchronized (MediaSourceProvider.class) {
                if (instance == null) {
                    instance = new MediaSourceProvider(context, client);
                }
            }
        }
        return instance;
    }

    public static String getUserAgent(Context context) {
        // A null context yields an empty user agent rather than an exception.
        if (context == null) {
            return "";
        }
        // The application class name from ApplicationInfo is passed as the name part of
        // ExoPlayer's user agent string, which also carries the app version and platform details.
        return Util.getUserAgent(context.getApplicationContext(), context.getApplicationInfo().className);
    }

    /**
     * Manifest requests go through the unmetered factory so they do not skew the bandwidth
     * estimate, while media data goes through the metered one.
     */
    public final MediaSource createMediaSource(Uri uri, Handler handler) {
        return buildMediaSource(uri, unmeteredFactory, meteredFactory, handler);
    }
}
