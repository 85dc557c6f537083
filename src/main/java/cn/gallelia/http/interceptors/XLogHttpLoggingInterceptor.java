/*
 * OkHttp interceptor that logs one line before each request and one after it with status, message,
 * final url and elapsed milliseconds. An IOException from the call is logged as a failure and
 * rethrown; other exceptions pass through unlogged.
 */
package cn.gallelia.http.interceptors;

import app.logging.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把请求和响应的概要（方法、地址、状态码、耗时）写进 xlog 日志
 */
public class XLogHttpLoggingInterceptor implements Interceptor {
    private final String tag;

    public XLogHttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.info(tag, "--> " + request.method() + " " + request.url());
        // nanoTime is monotonic, so changes to the wall clock do not skew the measured time.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.error(tag, "<-- HTTP FAILED: " + request.url() + " " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // The response's own request url is logged, which may differ from the first line's url
        // when redirects were followed.
        Logger.info(tag, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
