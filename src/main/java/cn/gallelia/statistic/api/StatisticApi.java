/*
 * Retrofit endpoint that POSTs a raw request body to log/app and emits the server's
 * BaseResultEntity reply.
 */
package cn.gallelia.statistic.api;

import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatisticApi {

    @POST("log/app")
    Observable<BaseResultEntity> uploadLog(@Body RequestBody body);

}
