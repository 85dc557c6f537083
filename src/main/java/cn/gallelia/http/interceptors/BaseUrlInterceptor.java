/*
 * Lets a request pick its server through a marker header. The header's first value is looked up in
 * a map, and when it maps to a parseable URL the scheme, host and port are replaced while the path
 * and query stay. If there is no map, no key, no match or a URL that does not parse, the original
 * request goes on unchanged, header included.
 */
package cn.gallelia.http.interceptors;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * BaseUrl 过滤器
 */
public class BaseUrlInterceptor implements Interceptor {
    private Map<String, String> urlMap;
    private String urlHeaderKey;

    public BaseUrlInterceptor(Map<String, String> urlMap, String urlHeaderKey) {
        this.urlMap = urlMap;
        this.urlHeaderKey = urlHeaderKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (urlMap == null || urlMap.isEmpty() || TextUtils.isEmpty(urlHeaderKey)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        String name = urlHeaderKey;
        List<String> values = request.headers(name);
        if (values != null && values.size() > 0) {
            //移除老Head
            builder.removeHeader(name);
            // Only the first value of the header is used. For example, a value mapped to a URL
            // with scheme https and port 8443 changes only those parts and the host.
            String url = values.get(0);
            String host = urlMap.get(url);
            if (!TextUtils.isEmpty(host)) {
                HttpUrl newHttpUrl = HttpUrl.parse(host);
                if (newHttpUrl != null) {
                    //从request中获取原有的HttpUrl实例oldHttpUrl
                    HttpUrl oldHttpUrl = request.url();
                    //重建新的HttpUrl，修改需要修改的url部分
                    HttpUrl.Builder builderUrl = oldHttpUrl.newBuilder();
                    builderUrl.scheme(newHttpUrl.scheme());
                    builderUrl.host(newHttpUrl.host());
                    // The parsed URL's port is its scheme default when none is written, so the old
                    // port is never carried over.
                    builderUrl.port(newHttpUrl.port());
                    //获取处理后的新newRequest
                    return chain.proceed(builder.url(builderUrl.build()).build());
                }
            }
        }
        return chain.proceed(request);
    }
}
