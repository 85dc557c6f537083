/*
 * A singleton over UserGrowthAPI that fills in fixed arguments, so callers pass only what varies.
 * apiService comes from BaseApiService. Each method returns its Observable without subscribing, so
 * no request runs until the caller subscribes.
 */
package cn.gallelia.leo.growth

import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import app.net.BaseApiService
import io.reactivex.Observable

class UserGrowthRepo private constructor() : BaseApiService<UserGrowthAPI>() {
    companion object {
        /**
         * Created on first access. The SYNCHRONIZED mode ensures that concurrent first calls still
         * create only one instance.
         */
        val instance: UserGrowthRepo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserGrowthRepo() }
    }

    fun getMiniProgramQRCode(): Observable<BaseResultEntity<String>> {
        // For user id 42, scene is "t=1,c=0,i=42".
        val scene: String = "t=" + 1 + ",c=" + 0 + ",i=" + AppUserInfo.getInstance().getUserId()
        return apiService.getMinProgramQRCode("wxa_pro", scene, "pages/invite_page/invited_page")
    }

    fun getPoster(): Observable<BaseResultEntity<DataList<Poster>>> {
        // Always requests poster_type 3.
        return apiService.getPosterList(3)
    }

    fun getPosterWithQRCode(id: Int, from: String): Observable<BaseResultEntity<PosterQRCode>> {
        return apiService.getPosterWithQRCode(id, from)
    }

    fun posterSharedForGrowth(posterId: String?, channel: Int): Observable<BaseResultEntity<C3ShareResult>> {
        return apiService.posterShared(posterId, channel)
    }
}
