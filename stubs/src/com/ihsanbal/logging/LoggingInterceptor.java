// Stands in for LoggingInterceptor (com.ihsanbal.logging, LoggingInterceptor 3.x): an OkHttp
// interceptor that logs each request and response to android.util.Log as its Builder sets.
package com.ihsanbal.logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        android.util.Log.println(builder.type, builder.requestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        android.util.Log.println(builder.type, builder.responseTag, response.code() + " " + response.message()
                + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private int type = android.util.Log.DEBUG;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /** BASIC, the one level there is, is what intercept logs. */
        public Builder setLevel(Level level) {
            // The level is dropped here, unlike the library's Builder, which keeps it and lets it
            // decide how much of each exchange goes to the log.
            return this;
        }

        /** The android.util.Log priority the lines are written at. */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
