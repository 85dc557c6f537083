/*
 * Declares the Retrofit calls for the book catalogue: books by age level, one book's detail by id,
 * the list of age levels, and a page's audio URL. Each call returns a Retrofit Call, which the
 * caller must enqueue or execute.
 */
package cn.gallelia.leo.book.model

import cn.gallelia.http.Api.BaseResultEntity
import ren.yale.android.retrofitcachelibrx2.anno.Cache
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface BookAPI {
    /**
     * This call and bookLevel are cached for 20 minutes through the cache library's annotation.
     * The type parameter is sent as 1 when callers omit it.
     */
    @GET("library/leo/list")
    @Headers("BaseUrl:book", "param:no_timestamp")
    @Cache(time = 20, timeUnit = TimeUnit.MINUTES)
    fun booksByCategory(@Query("ageLevel") level: String, @Query("libraryDataType") type: Int = 1): Call<BaseResultEntity<List<BookItem>>>

    @Headers("BaseUrl:book")
    @GET("library/pad/library_detail")
    fun bookDetail(@Query("id") id: Int): Call<BaseResultEntity<BookObj>>

    @Cache(time = 20, timeUnit = TimeUnit.MINUTES)
    @GET("dictionary/list?category=com.gallelia.leo.library.filter.age")
    fun bookLevel(): Call<BaseResultEntity<List<BookLevel>>>

    /**
     * key_id is appended after the quality, format and version parameters that are fixed in the
     * path.
     */
    @GET("av/url?quality=b&format=mpeg&version=3")
    fun bookVoiceUrl(@Query("key_id") shortId: String): Call<String>
}
