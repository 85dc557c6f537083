/*
 * Retrofit interface that declares three GET endpoints, each taking query parameters and returning
 * a response wrapped in BaseResultEntity. The paths are relative to the base URL of the Retrofit
 * instance that implements it.
 */
package cn.gallelia.android.growth.api;

import cn.gallelia.android.growth.model.UGConsult;
import cn.gallelia.android.model.bean.ParsedArticle;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GrowthService {
    @GET("m/cms/article")
    Observable<BaseResultEntity<ParsedArticle>> getArticle(
            @Query("id") int articleId);

    /**
     * The Java parameter names differ from the wire names: the id parameter carries the poster and
     * channel_id carries the channel value.
     */
    @GET("poster/amb/mp_qrcode")
    Observable<BaseResultEntity<String>> getPosterQrCode(
            @Query("id") int posterId,
            @Query("channel_id") int channelId,
            @Query("wx_app_type") int wxAppType
    );

    /**
     * All four values travel as strings. GrowthApi.channelClass fills m0_id with the current user
     * id.
     */
    @GET("m/activity/agegroup/channel_class")
    Observable<BaseResultEntity<UGConsult>> channelClass(
            @Query("channel_id") String channelId,
            @Query("m0_id") String m0Id,
            @Query("check_stat") String checkStat,
            @Query("poster_id") String posterId
    );
}
