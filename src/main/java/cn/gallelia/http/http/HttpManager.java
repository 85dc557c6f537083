/*
 * Builds one configured OkHttpClient and Retrofit per HttpManager through the nested Builder, and
 * also keeps two shared static clients for media. Builder collects settings. build checks baseUrl
 * and pushes the settings through the private setters, then calls newOkHttpClient and newRetrofit
 * in that order, because newRetrofit reads the client. getService creates API proxies from the
 * resulting Retrofit. Builder(HttpManager) reuses an existing manager, so rebuilding replaces its
 * client and Retrofit in place. updateParams forwards new common params to the interceptor created
 * by the latest build.
 */
package cn.gallelia.http.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.http.convertors.fastjson.FastJsonConverterFactory;
import cn.gallelia.http.interceptors.BaseUrlInterceptor;
import cn.gallelia.http.interceptors.BasicParamInterceptor;
import cn.gallelia.http.interceptors.XLogHttpLoggingInterceptor;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {
    private String TAG = "RxRetrofit";
    /**
     * Hashtable rejects null keys and values. setHeaderCommonParams only merges into this map, so
     * entries added by earlier builds stay. The same instance is handed to the param interceptor,
     * so later merges reach it too.
     */
    private final Map<String, String> headerParams = new Hashtable<>();

    private Retrofit retrofit;

    private OkHttpClient client;
    private String baseUrl;
    private int connectTimeOut;
    private int readTimeOut;
    private boolean isLoggable;
    private InputStream crtStream;
    /**
     * Parsed once from crtStream and reused on rebuilds, because the stream has already been read
     * by then; cleared when a different stream is set.
     */
    private Certificate pinnedCertificate;
    private Map<String, String> baseUrlMap;
    private boolean useCustomDns;


    @NonNull
    private HttpManager newOkHttpClient(boolean enableDns, Map<String, String> baseUrlMap,
                                        boolean approveAll) {
        this.baseUrlMap = baseUrlMap;
        this.useCustomDns = enableDns;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // When true, no pinning is applied and OkHttp's default TLS trust is kept. When false and
        // crtStream is null, securityOkHttp also changes nothing.
        if (!approveAll) {
            securityOkHttp(builder, crtStream);
        }

        // Both values are in seconds; a Builder field that was never set passes 0, which OkHttp
        // treats as no timeout.
        builder.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
        builder.readTimeout(readTimeOut, TimeUnit.SECONDS);

        // A new interceptor is created on each build. It shares headerParams by reference and
        // starts with no body params, and updateParams talks to this instance.
        mParamInterceptor= new BasicParamInterceptor(null, headerParams);
        builder.addInterceptor(mParamInterceptor);

        if (enableDns) {
            builder.dns(new HttpDns());
        }

        // Application interceptors run in the order they are added. Both loggers therefore see the
        // injected headers, but they log the URL and BaseUrl header before BaseUrlInterceptor
        // rewrites them.
        builder.addInterceptor(new XLogHttpLoggingInterceptor(TAG));

        final LoggingInterceptor.Builder loggingBuilder = new LoggingInterceptor.Builder();
        loggingBuilder.loggable(isLoggable);
        loggingBuilder.setLevel(Level.BASIC);
        loggingBuilder.log(Log.INFO);
        loggingBuilder.request("Request");
        loggingBuilder.response("Response");
        builder.addInterceptor(loggingBuilder.build());

        builder.addInterceptor(new BaseUrlInterceptor(baseUrlMap, "BaseUrl"));


        client = builder.build();
        return this;
    }

    private HttpManager newRetrofit() {
        // Needs client and baseUrl set first; Retrofit throws if baseUrl is not a usable HTTP URL.
        Retrofit.Builder builder = new Retrofit.Builder().client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        retrofit = builder.build();
        return this;
    }

    private void securityOkHttp(OkHttpClient.Builder builder, InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            // An empty in-memory keystore that holds only the pinned certificate, so the trust
            // managers built from it accept chains anchored at that certificate alone.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            if (pinnedCertificate == null) {
                pinnedCertificate = certificateFactory.generateCertificate(inputStream);
            }
            Certificate certificate = pinnedCertificate;
            keyStore.setCertificateEntry("okhttp", certificate);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslc = SSLContext.getInstance("TLS");
            sslc.init(null, trustManagers, null);

            // Delegates to OkHttp's own verifier, so hostname checks match OkHttp's default.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            };

            // OkHttp needs the X509TrustManager that matches the socket factory, so the first
            // trust manager from the factory is passed along.
            builder.sslSocketFactory(sslc.getSocketFactory(), (X509TrustManager) trustManagers[0]);

            builder.hostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unparseable certificate, aborts the build rather than
            // continuing without the pinned trust.
            throw new IllegalStateException("Failed to load certificate", e);
        }
    }

    private HttpManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    private HttpManager setCrtStream(InputStream is) {
        // Compares references. Passing the same stream object back, as Builder(HttpManager) does,
        // keeps the cached certificate, so a rebuild does not reread a consumed stream.
        if (is != this.crtStream) {
            pinnedCertificate = null;
        }
        this.crtStream = is;
        return this;
    }

    private HttpManager setHeaderCommonParams(Map<String, String> headerParams) {
        if (headerParams == null) {
            return this;
        }
        this.headerParams.putAll(headerParams);
        return this;
    }

    private HttpManager setLoggable(boolean isLoggable) {
        this.isLoggable = isLoggable;
        return this;
    }

    private HttpManager setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;

        return this;
    }

    private HttpManager setTag(String tag) {
        this.TAG = tag;
        return this;
    }

    private HttpManager setTimeOut(int timeOut) {
        this.connectTimeOut = timeOut;
        return this;
    }

    public static class Builder {
        private final HttpManager httpManager;
        private String baseUrl;
        private boolean useCustomDns;
        private boolean isLoggable;
        private int readTimeOut;
        private int connectTimeOut;
        private String TAG;
        private Map<String, String> baseUrlMap;
        private InputStream is;
        private Map<String, String> headerParams;

        public Builder() {
            httpManager = new HttpManager();
        }

        public HttpManager build(boolean insecure) {
            // Both a null and an empty baseUrl are rejected here, before any state on the manager
            // changes.
            if (TextUtils.isEmpty(baseUrl)) {
                throw new RuntimeException("baseUrl is not set yet!");
            }

            // The setters must run before newOkHttpClient, which reads the timeouts, tag, logging
            // flag, certificate stream and headers from fields.
            httpManager.setBaseUrl(baseUrl)
                    .setTag(TAG)
                    .setTimeOut(connectTimeOut)
                    .setReadTimeOut(readTimeOut)
                    .setLoggable(isLoggable)
                    .setHeaderCommonParams(headerParams)
                    .setCrtStream(is)
                    .newOkHttpClient(useCustomDns, baseUrlMap, insecure)
                    .newRetrofit();
            return httpManager;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setBaseUrlMap(Map<String, String> baseUrlMap) {
            this.baseUrlMap = baseUrlMap;
            return this;
        }

        public Builder setHeaderParams(Map<String, String> headerParams) {
            this.headerParams = headerParams;
            return this;
        }

        public Builder setIs(InputStream is) {
            this.is = is;
            return this;
        }

        public Builder setLoggable(boolean isLoggable) {
            this.isLoggable = isLoggable;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setTAG(String TAG) {
            this.TAG = TAG;
            return this;
        }

        public Builder setTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder useCustomDns(boolean useCustomDns) {
            this.useCustomDns = useCustomDns;
            return this;
        }

        /**
         * Copies the manager's settings and keeps the manager itself, so build() rebuilds it in
         * place. headerParams is the manager's own map, so the later merge adds that map into
         * itself.
         */
        public Builder(HttpManager httpManager) {
            this.httpManager = httpManager;
            baseUrl = httpManager.baseUrl;
            TAG = httpManager.TAG;
            connectTimeOut = httpManager.connectTimeOut;
            readTimeOut = httpManager.readTimeOut;
            isLoggable = httpManager.isLoggable;
            is = httpManager.crtStream;
            headerParams = httpManager.headerParams;
            baseUrlMap = httpManager.baseUrlMap;
            useCustomDns = httpManager.useCustomDns;
        }
    }

    /**
     * Throws until build has produced a Retrofit.
     */
    public <T> T getService(Class<T> clz) {
        if (retrofit != null) {
            return retrofit.create(clz);
        } else {
            throw new RuntimeException("HttpManager not init yet!");
        }
    }

    private HttpManager() {
    }


    private static volatile OkHttpClient sMediaOkHttpClient;
    private static volatile OkHttpClient sMediaDnsOkHttpClient;

    public static OkHttpClient getMediaOkHttpClient(boolean useCustomDns) {
        // Double-checked locking. The unlocked check skips synchronization once a client exists,
        // the locked check stops two threads from each building one, and volatile makes the stored
        // client visible to other threads.
        if ((useCustomDns ? sMediaDnsOkHttpClient : sMediaOkHttpClient) == null){
            synchronized (HttpManager.class){
                if ((useCustomDns ? sMediaDnsOkHttpClient : sMediaOkHttpClient) == null){
                    // These shared clients start from OkHttp defaults and get none of the
                    // per-instance interceptors, timeouts or pinning.
                    final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    if (useCustomDns){
                        builder.dns(new HttpDns());
                        sMediaDnsOkHttpClient = builder.build();
                    } else {
                        sMediaOkHttpClient = builder.build();
                    }
                }
            }
        }
        return useCustomDns ? sMediaDnsOkHttpClient : sMediaOkHttpClient;
    }


    private volatile BasicParamInterceptor mParamInterceptor;

    /**
     * 更新参数
     */
    public void updateParams(@Nullable Map<String, String> headerParams, @Nullable Map<String, String> bodyParams) {
        // Throws NullPointerException if no build has run, since mParamInterceptor is set only in
        // newOkHttpClient. A null argument leaves that map unchanged.
        mParamInterceptor.update(headerParams, bodyParams);
    }
}
