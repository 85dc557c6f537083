/*
 * Adds common parameters to requests. GET requests get a millisecond timestamp query, every
 * request gets each configured header, and form or multipart bodies get the configured body fields
 * placed ahead of the existing ones. Other body types receive only the headers. update swaps in
 * copies of new maps, which intercept reads on its next call.
 */
package cn.gallelia.http.interceptors;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础的参数过滤器
 */
public class BasicParamInterceptor implements Interceptor, OnParamsUpdateListener {

    private Map<String, String> headerParams;
    private Map<String, String> bodyParams;


    public BasicParamInterceptor(Map<String, String> bodyParams, Map<String, String> headerParams) {
        this.bodyParams = bodyParams;
        this.headerParams = headerParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder();
        Request request = originalRequest;
        String method = originalRequest.method();
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl.Builder mHttpUrlBuilder = originalRequest
                    .url()
                    .newBuilder();
            // The current time in milliseconds gives repeated GETs of the same resource different
            // URLs.
            mHttpUrlBuilder.addQueryParameter("_ts", String.valueOf(System.currentTimeMillis()));
            builder.url(mHttpUrlBuilder.build())
                    .method(originalRequest.method(), originalRequest.body());
            request = builder.build();
        }

        //process header params inject
        if (headerParams != null) {
            for (Map.Entry<String, String> params : headerParams.entrySet()) {
                // addHeader appends rather than replaces, so a header the request already has ends
                // up with both values. Rebuilding after each add keeps request in step with the
                // builder, which the body step reads.
                builder.addHeader(params.getKey(), params.getValue());
                request = builder.build();
            }
        }


        //process body params inject
        if (bodyParams != null) {
            RequestBody body = request.body();

            // A null body, as on a typical GET, matches neither branch and is left alone.
            if (body instanceof FormBody) {
                FormBody.Builder newFormBody = new FormBody.Builder();
                for (Map.Entry<String, String> params : bodyParams.entrySet()) {
                    newFormBody.add(params.getKey(), params.getValue());
                }

                FormBody oidFormBody = (FormBody) request.body();
                if (oidFormBody != null) {
                    for (int i = 0; i < oidFormBody.size(); i++) {
                        // Configured fields go first and original ones follow. A name present in
                        // both therefore appears twice, with the common value first.
                        newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
                    }

                    FormBody formBody = newFormBody.build();
                    builder.method(method, formBody);
                    request = builder.build();
                }

            } else if (body instanceof MultipartBody) {
                final MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                // The rebuilt body is always FORM type with a new boundary, whatever type the
                // original had. The original parts are appended after the common fields.
                bodyBuilder.setType(MultipartBody.FORM);
                for (Map.Entry<String, String> params : bodyParams.entrySet()) {
                    bodyBuilder.addFormDataPart(params.getKey(), params.getValue());
                }

                MultipartBody multiBody = (MultipartBody) request.body();
                if (multiBody != null) {
                    for (MultipartBody.Part part : multiBody.parts()) {
                        bodyBuilder.addPart(part);
                    }
                }

                MultipartBody newBody = bodyBuilder.build();
                builder.method(method, newBody);
                request = builder.build();
            }

        }


        return chain.proceed(request);
    }

    @Override
    public void update(@Nullable Map<String, String> headerParams, @Nullable Map<String, String> bodyParams) {
        if (headerParams != null) {
            // Copies are stored so that later changes to the caller's map do not reach the
            // interceptor; null keeps the current map.
            this.headerParams = new HashMap<>(headerParams);
        }
        if (bodyParams != null) {
            this.bodyParams = new HashMap<>(bodyParams);
        }
    }
}
