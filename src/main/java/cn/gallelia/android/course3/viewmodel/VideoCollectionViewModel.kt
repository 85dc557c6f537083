/*
 * Loads a course's video collection categories and, per category, its videos into two LiveData
 * objects exposed through getters. Each load goes through Repo and RxSubscriber. On success it
 * posts the response data, and on error it runs the listener's default error handling and then
 * posts null. Observers therefore receive null on failure, and also on success whenever the
 * response carries no data.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.VideoCollectionList
import cn.gallelia.android.course3.model.bean.VideoCollectionType
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber

/**
 * 视频合集
 */
class VideoCollectionViewModel : ViewModel() {
    private val videos = MutableLiveData<VideoCollectionList>()
    private val types = MutableLiveData<List<VideoCollectionType>>()

    /**
     * Return the mutable holders themselves, so callers can observe them and can also set values.
     */
    fun getTypes() = types
    fun getVideos() = videos

    @SuppressLint("CheckResult")
    fun loadTypes(courseId: Long) {
        // postValue is used because the response may arrive off the main thread.
        Repo.instance.getVideoCollectionType(courseId).subscribeWith(RxSubscriber<BaseResultEntity<List<VideoCollectionType>>>(object :
                HttpOnNextListener<BaseResultEntity<List<VideoCollectionType>>>() {
            override fun onNext(t: BaseResultEntity<List<VideoCollectionType>>) {
                types.postValue(t.data)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Null marks failure so observers can stop waiting. It cannot be told apart from a
                // successful response whose data is null.
                types.postValue(null)
            }
        }))
    }

    @SuppressLint("CheckResult")
    fun loadVideos(courseId: Long, videoCategory: Int) {
        Repo.instance.getVideoCollection(courseId, videoCategory).subscribeWith(RxSubscriber<BaseResultEntity<VideoCollectionList>>(object :
                HttpOnNextListener<BaseResultEntity<VideoCollectionList>>() {
            override fun onNext(t: BaseResultEntity<VideoCollectionList>) {
                videos.postValue(t.data)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                videos.postValue(null)
            }
        }))
    }
}
