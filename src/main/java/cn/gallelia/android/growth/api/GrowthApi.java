/*
 * Exposes the growth-related requests as RxJava Observables through the inherited apiService
 * field. The only instance is created eagerly and handed out by getInstance, and the private
 * constructor blocks other instances.
 */
package cn.gallelia.android.growth.api;

import cn.gallelia.android.growth.model.UGConsult;
import cn.gallelia.android.model.bean.ParsedArticle;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import cn.gallelia.http.Api.BaseResultEntity;

import app.net.BaseApiService;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

public final class GrowthApi extends BaseApiService<GrowthService> {
    private GrowthApi() {
    }

    @NotNull
    public static GrowthApi getInstance() {
        return INSTANCE;
    }

    private static final GrowthApi INSTANCE = new GrowthApi();

    public Observable<BaseResultEntity<ParsedArticle>> getArticle(int articleId) {
        return apiService.getArticle(articleId);
    }

    public final Observable<BaseResultEntity<String>> getPosterQrCode(int posterId, int sourceType, int wxAppType) {
        // The request runs on the io scheduler and results arrive on the Android main thread, so
        // subscribers can touch views directly. getArticle does no such switching and leaves
        // threading to the caller. sourceType is sent as the channel_id query parameter.
        return apiService.getPosterQrCode(posterId, sourceType, wxAppType)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @NotNull
    public final Observable<BaseResultEntity<UGConsult>> channelClass(String channelId) {
        // The current user's id is read at call time and sent as a string. check_stat and
        // poster_id are always sent as "0".
        String userId = String.valueOf(AppUserInfoHelper.Companion.getAppUserInfo().getUserId());
        return apiService.channelClass(channelId, userId, "0", "0")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
