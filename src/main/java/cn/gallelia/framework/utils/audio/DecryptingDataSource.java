/*
 * ExoPlayer data source that picks a new upstream on each open, then forwards reads, headers and
 * close to it. With AV token mode on, playlist and segment urls are rewritten to resolved
 * addresses when one is returned. Otherwise a "gallelia" key uri is answered from the shared key
 * cache or by a blocking key request, and any other url is read unchanged. Course id, lesson id
 * and the V3 flag are static, so a media url parsed by one instance supplies the ids for a key uri
 * opened later by any instance. The media url must therefore be opened first.
 */
package cn.gallelia.framework.utils.audio;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.util.UriUtils;
import cn.gallelia.utils.ToastUtil;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import app.logging.Logger;
import app.net.ApiErrorMapper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * On every open this chooses an upstream: a resolved CDN url in token mode, a key served from
 * cache or server for "gallelia" uris, or plain http.
 */
class DecryptingDataSource implements DataSource {

    /**
     * read and getResponseHeaders delegate to this without a null check, so they need a prior
     * open.
     */
    private DataSource upstream;
    private Uri uri;
    // 课程id
    private static String courseId;
    // 课节id
    private static String lessonId;
    // 是否AV3解密
    private static boolean isV3;
    private WeakReference<AudioView> audioViewRef;
    private KeyCache keyCache;
    private OkHttpDataSourceFactory upstreamFactory;

    DecryptingDataSource(OkHttpDataSourceFactory upstreamFactory, WeakReference<AudioView> audioViewRef, KeyCache keyCache) {
        this.upstreamFactory = upstreamFactory;
        this.audioViewRef = audioViewRef;
        this.keyCache = keyCache;
    }

    /**
     * 构造DataSpec
     * @param originSpec source spec
     * @param uri        source uri
     * @return target spec
     */
    private DataSpec buildSpec(DataSpec originSpec, Uri uri) {
        // Only the address changes: body, positions, length, cache key and flags are copied, so
        // the resolved request reads the same range under the same cache key.
        return new DataSpec(
                uri,
                originSpec.httpBody,
                originSpec.absoluteStreamPosition,
                originSpec.position,
                originSpec.length,
                originSpec.key,
                originSpec.flags);
    }

    @SuppressLint("CheckResult")
    private void fetchKey() {
        // Both query values are needed to ask for a key. If either is missing, the key uri is read
        // through the plain upstream instead.
        String keyVersion = uri.getQueryParameter("key_id");
        String keyValue = uri.getQueryParameter("v");
        if (TextUtils.isEmpty(keyVersion) || TextUtils.isEmpty(keyValue)) {
            upstream = upstreamFactory.createDataSource();
            return;
        }
        try {
            String realKey = "";
            // Runs synchronously on the loading thread. V3 sends v, key_id and lessonId, while the
            // older call sends lessonId, courseId, v as the version, and key_id.
            if (isV3) {
                realKey = AudioApiClient.getInstance().getV3Key(keyValue, keyVersion, lessonId).execute().body();
            } else {
                realKey = AudioApiClient.getInstance().getKey(lessonId, courseId, keyValue, keyVersion).execute().body();
            }
            if (!TextUtils.isEmpty(realKey)) {
                // The key text is served from memory as the bytes the player reads. It is stored
                // under the full key uri so the next open of that uri skips the request.
                upstream = new ByteArrayDataSource(realKey.getBytes());
                if (keyCache != null) {
                    keyCache.put(uri.toString(), realKey);
                }
            } else {
                // An empty body takes the same catch path as a failed request.
                throw new IllegalArgumentException("密钥获取失败");
            }
        } catch (Exception e) {
            // Errors are reported once per key id. markFailed records the id, and later failures
            // for it skip the toast and log but still fall back.
            if (keyCache != null && !keyCache.contains(keyVersion)) {
                //防止子线程啊无法toast，需要转到主线程
                keyCache.markFailed(keyVersion);
                // Toasts must be shown on the main thread, so reporting is posted to the main
                // looper while the fallback below continues here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if ((e instanceof HttpException) && (((HttpException) e).code() == 400)) {
                            ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "抱歉，暂未开课");
                            Logger.debug(getClass().getSimpleName(), "音视频解密LessonId=" + lessonId + ",CourseId=" + courseId + ",keyVersion=" + keyVersion + ",keyValue=" + keyVersion + " 错误码：400");
                        } else if (e instanceof InterruptedIOException) {
                            Logger.debug(getClass().getSimpleName(), "音视频解密LessonId=" + lessonId + ",CourseId=" + courseId + ",keyVersion=" + keyVersion, e);
                        } else {
                            // Other errors go through ApiErrorMapper; an APIException's message is
                            // shown, otherwise the original exception's message.
                            Throwable error = ApiErrorMapper.toNetworkException(e);
                            String errorMsg = e.getMessage();
                            if (error instanceof APIException) {
                                errorMsg = error.getMessage();
                                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), error.getMessage());
                            } else {
                                errorMsg = e.getMessage();
                                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), e.getMessage());
                            }
                            Logger.error(getClass().getSimpleName(), "音视频解密LessonId=" + lessonId + ",CourseId=" + courseId + ",keyVersion=" + keyVersion + ",keyValue=" + keyVersion + " 错误：" + errorMsg);
                        }

                    }
                });
            }
            // After any failure the key uri is opened through a plain upstream, so open still has
            // a source to open.
            upstream = upstreamFactory.createDataSource();
        }
    }

    private void openEncryptedSource() {
        // A "gallelia" uri is a key request. Other uris are media urls that carry course parameters.
        if ("gallelia".equals(uri.getScheme())) {
            // 是cache过的key则直接创建解密的dataSource
            if (keyCache != null && !TextUtils.isEmpty(keyCache.get(uri.toString()))) {
                upstream = new ByteArrayDataSource(keyCache.get(uri.toString()).getBytes());
            } else {
                Logger.debug(DecryptingDataSource.class.getSimpleName(), ",LessonId=" + lessonId + ",CourseId=" + courseId + " this=" + this);
                // 不是AV3并且courseId或lessonId为空的时候，创建普通的upstream
                if (!isV3 && (TextUtils.isEmpty(lessonId) || TextUtils.isEmpty(courseId))) {
                    upstream = upstreamFactory.createDataSource();
                } else {
                    fetchKey();
                }
            }
        } else {
            // Opening a media url records its ids for later key uris, then reads it unchanged.
            parseParams();
            upstream = upstreamFactory.createDataSource();
        }
    }

    /**
     * 从uri中解析courseId、lessonId和版本
     */
    private void parseParams() {
        String courseId = UriUtils.getCourseId(uri);
        if (!TextUtils.isEmpty(courseId)) {
            // Assigns the static field. Empty values leave earlier ids in place, so a url without
            // a lesson id keeps the lesson id from the previous media url.
            this.courseId = courseId;
        }
        String lessonId = UriUtils.getLessonId(uri);
        if (!TextUtils.isEmpty(lessonId)) {
            this.lessonId = lessonId;
        }

        String version = UriUtils.getVersion(uri);
        if (!TextUtils.isEmpty(version)) {
            // Changes only when a version is present: "v3" sets true, any other value sets false,
            // and no value keeps the previous flag.
            isV3 = "v3".equals(version);
        }
    }

    /**
     * Listeners are ignored, so this source reports no transfer events.
     */
    @Override
    public void addTransferListener(TransferListener transferListener) {
        // No-op
    }

    @Override
    public void close() throws IOException {
        if (upstream != null) {
            upstream.close();
        }
        uri = null;
        upstream = null;
        // Clearing keyCache means a reopened instance no longer reads or writes cached keys.
        keyCache = null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        // Returns the requested uri even when a resolved address was opened.
        return uri;
    }

    @Override
    public long open(DataSpec originSpec) throws IOException {
        uri = originSpec.uri;
        EncryptionHelper helper = EncryptionHelper.INSTANCE;
        // Each branch that resolves an address returns early. A null resolution falls through to
        // openEncryptedSource below.
        if (helper.isAVTokenEnabled()) {
            if (helper.isM3u8(uri)) {
                if (helper.isGalleliaCdnHost(uri)) {
                    Uri tempUri = helper.fetchM3u8RealUrl(uri);
                    if (tempUri != null) {
                        if (audioViewRef != null && audioViewRef.get() != null) {
                            // The view is held weakly, so it is checked before being given the
                            // stored code rate.
                            audioViewRef.get().setCurrentRate(AppPreferences.getVideoCodeRate());
                        }
                        upstream = upstreamFactory.createDataSource();
                        return upstream.open(buildSpec(originSpec, tempUri));
                    }
                } else {
                    parseParams();
                    // For V3 the course id is forced to "0", so only a lesson id is needed; for
                    // example, lesson "12" with no course id still resolves. This also overwrites
                    // the shared course id used by later key requests.
                    courseId = isV3 ? "0" : courseId;
                    // 非v3必须是有courseId
                    if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
                        Uri tempUri = helper.fetchRealUrl(uri, courseId, lessonId, isV3);
                        if (tempUri != null) {
                            if (audioViewRef != null && audioViewRef.get() != null) {
                                audioViewRef.get().setCurrentRate(AppPreferences.getVideoCodeRate());
                            }
                            upstream = upstreamFactory.createDataSource();
                            // Records the original-to-resolved address pair. Only this branch does
                            // so, not the CDN branch.
                            RealHostCache.INSTANCE.putRealHost(uri, tempUri);
                            return upstream.open(buildSpec(originSpec, tempUri));
                        }
                    }
                }
            } else {
                // 替换ts需要替换的域名
                Uri tempUri = helper.convertTsUrl(uri);
                // A null result means no segment rewrite applies, and the segment goes through the
                // key or plain path.
                if (tempUri != null) {
                    upstream = upstreamFactory.createDataSource();
                    return upstream.open(buildSpec(originSpec, tempUri));
                }
            }
        }
        openEncryptedSource();
        return upstream.open(originSpec);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        return upstream.read(bytes, offset, length);
    }

}
