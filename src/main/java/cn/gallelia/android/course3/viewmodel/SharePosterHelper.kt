/*
 * Builds the share data for a lesson's completion poster from three backend calls: lesson details,
 * component progress and lesson achievement. Each call is an Rx request from Repo, bridged into a
 * suspend function with suspendCoroutine; onNext resumes with the response's data, and onError
 * resumes with the exception. buildShareBean starts all three with async inside coroutineScope so
 * they run concurrently, then combines them into a C3ShareBean and attaches a compose object. An
 * exception from any call is rethrown by its await and leaves buildShareBean.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.CoursePosterType
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class SharePosterHelper {
    /**
     * The lesson is awaited first because the poster info and the share bean both need it. The
     * achievement and progress results are awaited only when the compose step needs them, so those
     * requests keep running in the meantime.
     */
    suspend fun buildShareBean(lessonId: Long): C3ShareBean = coroutineScope {
        val lessonDeferred = async { lessonDetails(lessonId) }
        val progressDeferred = async { getComponentProgress(lessonId) }
        val achvDeferred = async { getLessonAchievement(lessonId) }

        val lesson3 = lessonDeferred.await()
        // Poster URL, words and sentences are read back from this object, not from lesson3
        // directly.
        val coursePosterInfo = CoursePosterInfo(
            lesson3.posterImg,
            lesson3.posterType,
            lesson3.courseName,
            lesson3.unitName,
            lesson3.name,
            lesson3.knowledgeList
        )
        // The last argument is true whenever the lesson's poster type differs from ORIGIN_POSTER's
        // type value.
        val shareData = C3ShareBean(
            coursePosterInfo.posterUrl,
            lesson3.courseId,
            lessonId,
            0,
            "完课打卡图",
            false,
            null,
            coursePosterInfo.posterType != CoursePosterType.ORIGIN_POSTER.type
        )
        val sumHeatAchv = achvDeferred.await()
        val words = coursePosterInfo.words
        val sentences = coursePosterInfo.sentences

        val data = progressDeferred.await()
        // Empty data or a missing primary detail gives a create time of 0.
        val createTime = data?.lessonPrimaryDetail?.createTime ?: 0L
        val compose = C3ShareCompose.buildCompose(
            sumHeatAchv,
            null,
            words,
            sentences,
            coursePosterInfo.courseName,
            coursePosterInfo.lessonName,
            coursePosterInfo.unitName,
            createTime
        )
        // The compose object is set after construction because the bean is created before the
        // progress and achievement results are awaited.
        shareData.composeBean = compose
        shareData
    }


    /**
     * The return type is nullable because the response's data is passed through unchecked, and
     * buildShareBean handles a null result with safe calls.
     */
    internal suspend fun getComponentProgress(lessonId: Long): ComponentProgress? = suspendCoroutine {
        Repo.getInstance().getComponentProgress(lessonId).subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<ComponentProgress>>() {

            override fun onNext(t: BaseResultEntity<ComponentProgress>) {
                // A continuation may be resumed only once, so a second onNext on the same
                // subscription would throw.
                it.resume(t.data)
            }

            override fun onError(e: Throwable?) {
                e?.apply {
                    it.resumeWithException(this)

                }
            }
        }))

    }

    internal suspend fun getLessonAchievement(lessonId: Long): LessonAchievement = suspendCoroutine {
        Repo.getInstance().getLessonAchievement("$lessonId")
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<LessonAchievement>>() {
                override fun onNext(t: BaseResultEntity<LessonAchievement>) {
                    it.resume(t.data)
                }

                override fun onError(e: Throwable?) {
                    e?.apply {
                        it.resumeWithException(this)
                    }
                }


            }))
    }

    internal suspend fun lessonDetails(lessonId: Long): Lesson3 = suspendCoroutine {
        // Only this request switches to the Android main thread before its callbacks run; the
        // other two resume on whatever thread Repo's observable delivers on.
        Repo.getInstance().lessonDetails(lessonId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Lesson3>>() {
                override fun onNext(t: BaseResultEntity<Lesson3>) {
                    it.resume(t.data)
                }

                override fun onError(e: Throwable?) {
                    e?.apply {
                        it.resumeWithException(this)
                    }
                }
            }))
    }

}
