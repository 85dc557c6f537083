/*
 * Wraps each response body in a DownloadResponseBody tied to the given listener, so reading the
 * body goes through that wrapper. The request and the other parts of the response pass through
 * unchanged.
 */
package cn.gallelia.http.interceptors;

import cn.gallelia.http.listener.download.DownloadProgressListener;
import cn.gallelia.http.listener.download.DownloadResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 下载拦截器
 */

public class DownloadInterceptor implements Interceptor {

    private DownloadProgressListener listener;

    public DownloadInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //拦截
        Response originalResponse = chain.proceed(chain.request());

        //包装响应体并返回
        return originalResponse.newBuilder()
                .body(new DownloadResponseBody(originalResponse.body(), listener))
                .build();
    }
}
