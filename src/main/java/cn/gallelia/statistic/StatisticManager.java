/*
 * Process-wide entry point for event tracking. init builds an OkHttp client that gzips request
 * bodies and adds optional headers, a Retrofit StatisticApi on that client, an EventBuilder with a
 * fresh session, and the StatisticManager2 that tracking and uploads go through. Tracking calls
 * run on MyExecutor and drop events until init has set storage. Uploads run on demand, after a
 * launch delay or on a fixed interval. As an activity lifecycle callback it starts a new session
 * when the app returns after more than 30 seconds in the background.
 */
package cn.gallelia.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gallelia.http.convertors.gson.GsonConverterFactory;
import cn.gallelia.statistic.api.StatisticApi;
import cn.gallelia.statistic.listener.TimeCallback;
import cn.gallelia.utils.MyExecutor;

import app.logging.Logger;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class StatisticManager implements Application.ActivityLifecycleCallbacks {
    // 静态变量使用volatile关键字
    private static volatile StatisticManager instance;
    /**
     * Counts activities that are started but not yet stopped; when it reaches zero in
     * onActivityStopped, the app is treated as having gone to the background.
     */
    private byte activityCount;
    /**
     * Time the last activity stopped, or 0 while any activity is started; 0 also skips the session
     * check on the next start.
     */
    private long backgroundSince = 0;
    private int postIntervalSeconds = 600;
    private StatisticManager2 storage;
    private EventBuilder eventBuilder;
    private Disposable intervalDisposable;

    private StatisticManager(){
    }

    /**
     * Double-checked locking: the outer read avoids the lock once the instance exists, and the
     * inner check stops two threads from each creating one.
     */
    public static StatisticManager getInstance(){
        if(instance==null){
            synchronized(StatisticManager.class){
                if(instance==null){
                    instance= new StatisticManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces eventBuilder and storage and starts a new session. The
     * interceptor keeps a reference to builder and reads its header fields on every request, so
     * later changes to those fields reach later requests.
     */
    public static synchronized void init(final Builder builder) {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // Set on every request because every body is swapped for its gzip form below; each
                // optional header goes out only when its builder field is non-null.
                requestBuilder.header("Content-Encoding", "gzip");
                if (builder.authToken != null) requestBuilder.header("X-Auth-Token", builder.authToken);
                if (builder.userAgent != null) requestBuilder.header("User-Agent", builder.userAgent);
                if (builder.staticParams != null) requestBuilder.header("X-Static-Params", builder.staticParams);
                Request request = requestBuilder
                        .method(originalRequest.method(), gzipBody(originalRequest.body()))
                        .build();
                return chain.proceed(request);
            }
        });

        LoggingInterceptor.Builder loggingInterceptor = new LoggingInterceptor.Builder();
        loggingInterceptor.loggable(false);
        loggingInterceptor.setLevel(Level.BASIC);
        loggingInterceptor.log(Log.INFO);
        loggingInterceptor.request("Request");
        loggingInterceptor.response("Response");
        okHttpClientBuilder.addInterceptor(loggingInterceptor.build());

        //创建retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(builder.baseUrl) //设置网络请求baseUrl
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()) //设置使用Gson解析
                .client(okHttpClientBuilder.build())
                .build();

        // 创建接口实例
        StatisticApi api = retrofit.create(StatisticApi.class);
        StatisticManager manager = StatisticManager.getInstance();
        manager.eventBuilder = new EventBuilder(builder.context, builder.uid, builder.appId,
                builder.channelId, builder.listener);
        // Without this call, sids would count up from 0 until the first session restart.
        manager.eventBuilder.startNewSession();
        manager.storage = new StatisticManager2(builder.context, manager.eventBuilder, api);
    }

    /**
     * These are static fields on StatisticManager2 and apply to every instance, even before init.
     */
    public static void setPostInterval(boolean enabled){
        StatisticManager2.eventBusEnabled = enabled;
    }

    public static void setStrategy(Strategy strategy){
        StatisticManager2.uploadStrategy = strategy;
    }

    public void track(String eventName){
        trackEvent(eventName, Collections.emptyMap());
    }

    /**
     * Null or empty text records nothing. Each top-level key maps to optString of its value, so
     * nested objects and numbers become text. If the text does not parse, the stack trace is
     * printed and the event is still tracked with an empty map.
     */
    public void trackJson(final String eventName,final String json){
        if(TextUtils.isEmpty(json)) return;
        MyExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> jsonMap = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        jsonMap.put(key,jsonObject.optString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(storage != null) {
                    storage.track(eventName, jsonMap);
                }
            }
        });
    }

    public void trackParam(String eventName, String key, String value){
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        trackEvent(eventName, params);
    }

    /**
     * Runs on MyExecutor so the caller never waits. Before init, storage is null and the event is
     * dropped. The caller's map object itself is handed on when the task runs.
     */
    public void trackEvent(final String eventName, final Map<String, String> params) {
        MyExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(storage != null) {
                    storage.track(eventName, params);
                }
            }
        });
    }


    public void postEventsAsync(){
        Logger.debug("BwStatistics","postAsync");
        MyExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                storage.uploadAll();
            }
        });
    }

    public void schedulePeriodicPost(){
        // The first tick comes after one full interval (600 s unless changed), not at once. Each
        // tick calls uploadAll on an io thread if init has run.
        Observable.interval(postIntervalSeconds, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        StatisticManager.this.intervalDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Logger.debug("BwStatistics","postInterval");
                        if(storage != null) {
                            storage.uploadAll();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 启动时发送事件
     */
    public void schedulePostOnLaunch(){
        // 未初始化时不上报
        if(storage == null) return;
        Logger.debug("BwStatistics","postOnLaunch");
        // One-shot timer. After 8000 ms the task cancels its own Timer, which ends that timer
        // thread, and hands the upload to MyExecutor.
        final Timer timer = new Timer();
        timer.schedule( new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MyExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        storage.uploadAll();
                    }
                });
            }
        }, 8000);
    }

    public void flush() {
        // Runs uploadAll on the calling thread, unlike postEventsAsync.
        storage.uploadAll();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++activityCount;
        // A new session starts only after a background stay longer than 30000 ms. For example, a
        // stop at t followed by a start at t+45 s starts one, while a start at t+10 s keeps the
        // old session. On the first start after launch backgroundSince is 0, so no session begins.
        if(backgroundSince>0 && System.currentTimeMillis()-backgroundSince>30*1000 && eventBuilder != null) {
            Logger.debug("BwStatistics","更新 SessionId");
            eventBuilder.startNewSession();
        }
        // Cleared on every start, so the next check needs a fresh stop down to zero activities.
        backgroundSince = 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop that brings the count to zero records the time, so moving between the
        // app's own activities is not counted as background.
        if(--activityCount==0) {
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private static RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, because the compressed size exists only after
                // writing; OkHttp then sends the body without a fixed Content-Length.
                return -1;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream and writes its trailer; without it the body
                // would end truncated.
                gzipSink.close();
            }
        };
    }

    /**
     * Collects settings for init. Unset strings stay null, which leaves the matching header off,
     * and uid defaults to 0.
     */
    public static final class Builder {
        private TimeCallback listener;
        private Context context;
        private String appId;
        private String channelId;
        private String baseUrl;
        private long uid;
        private String authToken;
        private String staticParams;
        private String userAgent;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setContext(Context context) {
            // Keeps the application context, so the long-lived singleton holds no Activity.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setStaticParams(String staticParams) {
            this.staticParams = staticParams;
            return this;
        }

        public Builder setListener(TimeCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder setUserAgent(String userAgent){
            this.userAgent = userAgent;
            return this;
        }
    }

    public void setUid(long uid) {
        // Requires init first, since that is where eventBuilder is set. The new uid applies to
        // bodies built after this call.
        eventBuilder.setUid(uid);
    }
}
