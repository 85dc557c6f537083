package cn.gallelia.android.course3.model

import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.share.bean.ShareSlogan

import app.net.BaseApiService

/**
 * Singleton exposing the share-slogan endpoint. The transcribe argument is sent as the shareRole
 * query, and exceptions reach the caller.
 */
object ShareRepo : BaseApiService<RepoApiKt>() {
    suspend fun getShareSlogan(type: Int, transcribe: Int): BaseResultEntity<DataList<ShareSlogan>> {
        return apiService.getShareSlogan(type, transcribe)
    }
}
