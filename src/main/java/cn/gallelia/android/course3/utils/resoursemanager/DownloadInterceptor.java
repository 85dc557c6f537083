/*
 * OkHttp interceptor that passes each request on unchanged and replaces the response body with a
 * DownloadResponseBody tied to one progress listener, so reading the body can report progress.
 * Alongside it sit a request-body wrapper that gzips data as it is written and a fluent builder
 * that stores connection parameters.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.content.Context;

import cn.gallelia.http.listener.download.DownloadProgressListener;
import cn.gallelia.http.listener.download.DownloadResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * ParamBuilder
 * DownloadInterceptor
 * 进度拦截器
 *
 */
public class DownloadInterceptor implements Interceptor {
    /**
     * One listener serves every response that passes through this interceptor.
     */
    private DownloadProgressListener listener;

    public DownloadInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    //gzip 压缩请求体
    private static RequestBody gzip(final RequestBody body) {
        // Compresses the wrapped body into the sink at write time while keeping its content type.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without it the written body would
                // be incomplete.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, since the compressed size exists only after
                // writing; OkHttp then sends the body chunked.
                return -1;
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The chain runs first. newBuilder keeps the status and headers, and only the body is
        // swapped.
        Response originalResponse = chain.proceed(originalRequest);
        Response.Builder builder = originalResponse.newBuilder();
        builder.body(new DownloadResponseBody(originalResponse.body(), listener));
        return builder.build();
    }


    /**
     * Each setter stores one value and returns this for chaining.
     */
    public static final class ParamBuilder {
        private String appId;
        private String channelId;
        private String token;
        private String userAgent;
        private String staticHeaderParam;
        private long userId;
        private Context context;
        private String baseUrl;

        public ParamBuilder() {
        }

        public ParamBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ParamBuilder context(Context context) {
            // Stores the application context rather than the one passed in; a null argument throws
            // here.
            this.context = context.getApplicationContext();
            return this;
        }

        public ParamBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ParamBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ParamBuilder setHeaderStaticParam(String staticHeaderParam) {
            this.staticHeaderParam = staticHeaderParam;
            return this;
        }


        public ParamBuilder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public ParamBuilder token(String token) {
            this.token = token;
            return this;
        }

        public ParamBuilder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

    }
}
