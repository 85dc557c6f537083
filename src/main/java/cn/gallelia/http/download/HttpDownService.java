/*
 * Retrofit fetches whatever url it is given and emits the raw response body through an RxJava
 * Observable.
 */
package cn.gallelia.http.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载接口：以流的方式读取 url 的内容
 */
public interface HttpDownService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
