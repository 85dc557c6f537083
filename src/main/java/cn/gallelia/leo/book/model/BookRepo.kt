/*
 * Singleton repository that forwards each book query to the BookAPI service from BaseApiService.
 * It returns Retrofit Calls unexecuted, so the caller must execute or enqueue them.
 */
package cn.gallelia.leo.book.model

import app.net.BaseApiService
import cn.gallelia.http.Api.BaseResultEntity
import retrofit2.Call

/**
 * 书籍相关的Repo
 */
object BookRepo : BaseApiService<BookAPI>() {

    /**
     * 加载分类列表
     */
    fun getBookLevel(): Call<BaseResultEntity<List<BookLevel>>> {
        return apiService.bookLevel()
    }

    /**
     * 根据分类加载书籍
     */
    fun getBooks(level: String): Call<BaseResultEntity<List<BookItem>>> {
        // The level string goes to booksByCategory unchanged, with no check here.
        return apiService.booksByCategory(level)
    }

    /**
     * 根据书Id加载详情
     */
    fun getBookDetail(id: Int): Call<BaseResultEntity<BookObj>> {
        return apiService.bookDetail(id)
    }

    /**
     * 根据shortId获取朗读音频地址
     */
    fun bookVoiceUrl(shortId: String) = apiService.bookVoiceUrl(shortId)
}
