/*
 * Wraps the course-3 Retrofit service held in apiService as RxJava Observables covering courses,
 * units, lessons, progress, recording scores, sharing posters, tasks, songs, video collections and
 * teacher comments, and is reached through one shared instance. Most network methods subscribe on
 * the io scheduler and deliver on the Android main thread. Methods that set no scheduler, or only
 * subscribeOn, leave the delivery thread to the caller. Some methods build request bodies locally
 * as JSON or multipart forms before calling the service, and some reshape results. Both
 * teacher-comment paths feed unread counts: the unread query writes TeacherComment's unread count,
 * and the mark-read calls turn a JSON string into an Int.
 */
package cn.gallelia.android.course3.model

import android.annotation.SuppressLint
import android.text.TextUtils

import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.model.bean.BasicConfig
import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.android.course3.model.bean.ClockInData
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Consult
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseList
import cn.gallelia.android.course3.model.bean.CourseRate
import cn.gallelia.android.course3.model.bean.ExceedCourseBean
import cn.gallelia.android.course3.model.bean.ExceedCourseRecord
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.android.course3.model.bean.LessonFeedback
import cn.gallelia.android.course3.model.bean.MidtermUploadData
import cn.gallelia.android.course3.model.bean.OfflineProductUnit
import cn.gallelia.android.course3.model.bean.OpList
import cn.gallelia.android.course3.model.bean.RecordScore
import cn.gallelia.android.course3.model.bean.RewardReceive
import cn.gallelia.android.course3.model.bean.SimpleCourseProgress
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.model.bean.VideoCollectionList
import cn.gallelia.android.course3.model.bean.VideoCollectionType
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Song
import cn.gallelia.framework.model.DataList
import cn.gallelia.framework.model.InitResult
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.utils.FileUtils

import app.logging.Logger
import app.net.BaseApiService

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.http.Query

/**
 * All requests go through apiService, the RepoAPI service this class gets by extending
 * BaseApiService.
 */
class Repo : BaseApiService<RepoAPI>() {

    companion object {
        @JvmField
        val instance = Repo()

        /**
         * Returns the same object as the instance field, so Kotlin and Java callers share one
         * Repo.
         */
        fun getInstance() = instance
    }

    /**
     * Runs as a side effect on each unread querySpecificComment response. Failed responses and null data
     * are skipped, so the stored unread count only changes on a successful result.
     */
    private val mConsumer = Consumer<BaseResultEntity<DataList<TeacherComment>>> { commentData ->
        commentData?.let {
            if (!it.isSuccess) return@Consumer
            val data = it.data ?: return@Consumer
            // This is the totalCount of the unread-comment query, and it is stored as the unread
            // count.
            val count = data.totalCount
            Logger.info("TeacherComment", "辅导老师教师未读点评：$count")
            TeacherComment.setUnReadCount(count)
        }
    }

    /**
     * No schedulers are applied here, so the request runs on whatever thread the caller subscribes
     * on.
     */
    fun getBasicConfig(): Observable<BaseResultEntity<BasicConfig>> {
        return apiService.basicConfig
    }

    /**
     * 获取课程列表
     */
    fun getCourseList(): Observable<BaseResultEntity<CourseList>> {
        return apiService.courseList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Calls the same endpoint as switchUnit but passes 0 as the unit id.
     */
    fun course3Detail(courseId: Long, useGradle: Boolean): Observable<BaseResultEntity<Course3Detail>> {
        return apiService.course3Detail(courseId, 0, useGradle)
    }

    /**
     * 切换第几单元
     * @param courseId course id
     * @param unitId unit id
     */
    fun switchUnit(courseId: Long, unitId: Long, useGradle: Boolean): Observable<BaseResultEntity<Course3Detail>> {
        // Differs from course3Detail only in sending the chosen unitId instead of 0.
        return apiService.course3Detail(courseId, unitId, useGradle)
    }

    /**
     * 课程课时详情带课时列表（获取第一单元）
     */
    fun courseDetailWithLessons(courseId: Long, useGradle: Boolean): Observable<BaseResultEntity<Course3Detail>> {
        return apiService.courseDetailWithLessons(courseId, useGradle)
    }

    /**
     * 课程目录接口
     * @param courseId 课程id
     */
    fun getCatalog(courseId: Long): Observable<*> {
        // The result type is a star projection, so callers must cast the emitted value themselves.
        return apiService.cataLogue(courseId)
    }

    /**
     * 课时详情
     */
    fun lessonDetails(lessonId: Long): Observable<BaseResultEntity<Lesson3>> {
        // Only subscribeOn is set, so results arrive on an io thread and the caller must switch
        // threads before touching views.
        return apiService.lessonDetails(lessonId)
                .subscribeOn(Schedulers.io())
    }

    fun getLessonAchievement(id: String): Observable<BaseResultEntity<LessonAchievement>> {
        return apiService.getLessonAchievement(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批量获取课程的最近上课消息
     */
    fun getCourseRate(): Observable<BaseResultEntity<Map<Long, CourseRate>>> {
        // If the request fails, onErrorResumeNext replaces the error with one default-constructed
        // entity, so subscribers get an empty result instead of onError.
        return apiService.courseRate
                .onErrorResumeNext(Observable.just(BaseResultEntity<Map<Long, CourseRate>>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun channelClass(classId: String): Observable<BaseResultEntity<Consult>> {
        // The user id is read when this method is called, not when the Observable is subscribed.
        val userInfo = AppUserInfoHelper.getAppUserInfo()
        val userId = userInfo.getUserId().toString()
        return apiService.channelClass(classId, userId, "0", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 提交课时总结信息
     * @param lessonId 课时id
     * @param answers 总结信息
     */
    fun feedBackAnswer(lessonId: Long, answers: List<Map<String, Any>>): Observable<BaseResultEntity<String>> {
        // The body has the shape {"lessonId": id, "answer": [ ... ]}, with each answer map turned
        // into one JSON object by listToJson.
        val requestJson = JSONObject()
        try {
            requestJson.put("lessonId", lessonId)
            requestJson.put("answer", listToJson(answers))
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

        val body = RequestBody.create(MediaType.parse("text/json"), requestJson.toString())
        return apiService.feedBackAnswer(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取课时总结（反馈）
     */
    fun getCourseFeedBack(lessonId: Long): Observable<BaseResultEntity<List<LessonFeedback>>> {
        return apiService.getCourseFeedBack(lessonId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Copies each map's entries into a JSONObject in list order. For example, [{q=1}, {q=2}]
     * becomes [{"q":1},{"q":2}]. A JSONException, such as a non-finite number value, ends the loop
     * and returns the objects added so far.
     */
    private fun listToJson(list: List<Map<String, Any>>): JSONArray {
        val jsonArray = JSONArray()
        try {
            for (map in list) {
                val jsonObject = JSONObject()
                val iterator = map.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    jsonObject.put(entry.key, entry.value)
                }
                jsonArray.put(jsonObject)
            }
        } catch (exception: JSONException) {
            Logger.error("Repo", "", exception)
        }
        return jsonArray
    }

    fun getInitResult(): InitResult? {
        // Reads synchronously on the calling thread and returns null when nothing is stored under
        // "initresult" or the stored object is not an InitResult.
        val stored = FileUtils.readFileAsSerializable(FrameworkApplication.getAppContext(), "initresult")
        return if (stored != null && stored is InitResult) stored else null

    }

    fun getInitResultFromLocal(): Observable<InitResult> {
        // Emits at most one item and then completes, so with nothing stored subscribers see only
        // onComplete. The file read happens on the subscribing thread because no scheduler is set.
        return Observable.create<InitResult> { subscriber ->
            val initResult = getInitResult()
            if (initResult != null) {
                subscriber.onNext(initResult)
            }
            subscriber.onComplete()
        }
    }

    /**
     * 创建游戏答题记录
     * @param gameId 游戏id
     * @param gameType 游戏类型
     * @param situationChallengeId 题目id
     */
    fun addGameQuestionRecord(gameId: String, gameType: String, situationChallengeId: String, data: String, score: String): Observable<BaseResultEntity<String>> {
        return apiService.addGameQuestionRecord(gameId, gameType, situationChallengeId, data, score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 课时列表的获得进度请求
     */
    fun getOnlyCourseProgress(courseId: Long?): Observable<BaseResultEntity<SimpleCourseProgress>> {
        // A null courseId is sent as 0. retry(2) resubscribes after an error up to twice, so the
        // request is tried at most three times before the error reaches the subscriber.
        return apiService.getOnlyCourseProgress(courseId?:0)
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取课程的课时进度
     * @param courseId: 课程Id
     */
    fun getCourse2Progress(courseId: Long): Observable<*> {
        // Untyped like getCatalog, and without schedulers.
        return apiService.getCourse2Progress(courseId)
    }

    /**
     * 获取component 内进度
     */
    fun getComponentProgress(compontId: Long): Observable<BaseResultEntity<ComponentProgress>> {
        // Tried up to three times, as in getOnlyCourseProgress.
        return apiService.getComponentProgress(compontId)
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取单元内的进度
     */
    fun getUnitProgress(unitId: Long?): Observable<BaseResultEntity<UnitProgress>> {
        // A null unitId is sent as 0, with the same three-attempt retry.
        return apiService.getUnitProgress(unitId?:0)
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上传进度信息
     */
    fun uploadProgress(progresses: String): Observable<BaseResultEntity<UploadResult>> {
        return apiService.uploadProgress(progresses)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 评测录音，上传后返回评分结果
     */
    fun getScore(file: File, componentId: Long): Observable<BaseResultEntity<RecordScore>> {
        // Builds a form with the recording under the part name "bin", using the file's own name,
        // plus the component id as "lsnCmptId". Only the built parts list is passed to the
        // service.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("bin", file.name, body)
        builder.addFormDataPart("lsnCmptId", componentId.toString())
        val requestBody = builder.build()
        return apiService.getScore(requestBody.parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun uploadMidtermAndGetScore(data: MidtermUploadData): Observable<BaseResultEntity<String>> {
        return apiService.uploadMidtermAndGetScore(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Same multipart layout as getScore, but the second field is "key" instead of "lsnCmptId".
     */
    fun getMidtermRecordScore(file: File, key: String): Observable<BaseResultEntity<RecordScore>> {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("bin", file.name, body)
        builder.addFormDataPart("key", key)
        val requestBody = builder.build()
        return apiService.getMidtermRecordScore(requestBody.parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun receive(recommendId: Long, operationPosition: Int): Observable<BaseResultEntity<RewardReceive>> {
        return apiService.receive(recommendId, operationPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 领取奖励
     */
    fun receiveReward(activityId: Long): Observable<BaseResultEntity<String>> {
        return apiService.receiveReward(activityId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分享课程海报
     * @param url 跳转路径
     * @param image 图片地址
     */
    fun posterShared(url: String, image: String, shareType: Int): Observable<BaseResultEntity<C3ShareResult>> {
        // The border image, product image and nickname slots are sent empty, shareType fills the
        // sixth argument and the last argument is fixed at 2. posterSharedForGrowth fills the
        // opposite slots.
        return apiService.posterShared(url, image, "", "", "", shareType, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分享成长海报
     * @param borderImg 边框图
     * @param productImg 作品图
     * @param nickName 名字
     * @param bizCode 业务代码
     * @param type 业务类型
     */
    fun posterSharedForGrowth(borderImg: String, productImg: String, nickName: String, bizCode: Int, type: Int): Observable<BaseResultEntity<C3ShareResult>> {
        // The url and image slots are sent empty, and bizCode goes in the position posterShared
        // uses for shareType.
        return apiService.posterShared("", "", borderImg, productImg, nickName, bizCode, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 更新学习时长
     */
    @SuppressLint("CheckResult")
    fun postStudyTime(key: String, duration: Int) {
        // Fire and forget: the call subscribes immediately, returns nothing, and both callbacks
        // are empty, so the server result and any failure are dropped.
        apiService.postStudyTime(key, duration)
                .subscribeOn(Schedulers.io())
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<String>() {

                    override fun onNext(data: String) {
                    }

                    override fun onError(e: Throwable?) {
                    }
                }))
    }

    /**
     * 访问推荐脚本接口
     */
    fun recommendCourse(): Observable<BaseResultEntity<CourseInfo>> {
        // Like getCourseRate, a failure becomes an empty default entity instead of an error.
        return apiService.recommendCourse()
                .onErrorResumeNext(Observable.just(BaseResultEntity<CourseInfo>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取推荐课程接口
     */
    fun getRecommendCourse(): Observable<BaseResultEntity<OpList>> {
        // Sends the fixed placement "study_tab" and sets no schedulers.
        return apiService.getRecommendCourse("study_tab")
    }

    fun setNew(a: Int, b: Int, c: Boolean): Observable<BaseResultEntity<String>> {
        // trainCampSignUp runs first and its result is ignored. Each item it emits triggers one
        // setNew call, so if sign-up errors, setNew is never requested and the error reaches the
        // subscriber.
        return apiService.trainCampSignUp()
                .flatMap { apiService.setNew(a, b, c) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取Task列表
     */
    fun userTask(type: Int): Observable<BaseResultEntity<DataList<ExceedCourseBean>>> {
        return apiService.userTask(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取用户任务列表
     */
    fun record(id: Long, page: Int): Observable<BaseResultEntity<DataList<ExceedCourseRecord>>> {
        // Both the id and the page number are sent as strings.
        return apiService.record(id.toString(), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 游戏答题记录
     */
    fun interactPushRecord(a: String, b: String, c: String, d: String, e: String?, f: String): Observable<BaseResultEntity<String>> {
        return apiService.interactPushRecord(a, b, c, d, e, f)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取打卡需要的接口数据
     */
    fun getClockInData(): Observable<BaseResultEntity<ClockInData>> {
        return apiService.getClockInData()
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取课程歌曲列表
     */
    fun courseSongList(courseId: Long, courseVersionKey: Long): Observable<BaseResultEntity<Course3Song>> {
        // A courseVersionKey of 0 selects the service overload without a version key. Any other
        // value is sent along with the course id.
        return  if (courseVersionKey == 0L) {
            apiService.courseSongList(courseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            apiService.courseSongList(courseId, courseVersionKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    }

    /**
     * 获得老师点评
     *  @param page 页码
     * @param size 页面大小
     */
    fun getTeacherComments(page: Int, size: Int): Observable<BaseResultEntity<DataList<TeacherComment>>> {
        // Note the argument order: size is passed before page here, while the isRead overload
        // passes page before size.
        return apiService.queryAllComment(size.toString(), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取点评接口
     * @param isRead 已读true
     */
    fun getTeacherComments(isRead: Boolean, page: Int, size: Int): Observable<BaseResultEntity<DataList<TeacherComment>>> {
        // When only unread comments are requested, each response passes through mConsumer before
        // delivery, which updates the stored unread count. This happens on the io thread because
        // doOnNext sits before observeOn.
        return apiService.querySpecificComment(isRead, page.toString(), size.toString())
                .doOnNext { if (!isRead) mConsumer.accept(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 标记点评已读
     */
    fun commentRead(id: String): Observable<BaseResultEntity<Int>> {
        // Without observeOn, the parsed count is delivered on an io thread.
        return apiService.commentRead(id)
                .flatMap<BaseResultEntity<Int>>(mParseFunction)
                .subscribeOn(Schedulers.io())
    }

    fun commentRead(): Observable<BaseResultEntity<Int>> {
        return apiService.commentRead()
                .flatMap(mParseFunction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Declared below the commentRead methods but initialized during construction, so it is set
     * before either can be called. It copies isSuccess, code and msg, and on success with
     * non-empty data it parses the data string as JSON. For example, data
     * "{\"commentNoReadNum\":3}" becomes data 3. Data that is not JSON or lacks that key throws
     * JSONException, which flatMap turns into onError.
     */
    private val mParseFunction = Function<BaseResultEntity<String>, ObservableSource<BaseResultEntity<Int>>> { resultEntity ->
        val data: BaseResultEntity<Int> = BaseResultEntity()
        if (resultEntity.isSuccess && !TextUtils.isEmpty(resultEntity.data)) {
            val jsonObject = JSONObject(resultEntity.data)
            data.data = jsonObject.getInt("commentNoReadNum")
        }
        data.isSuccess = resultEntity.isSuccess
        data.code = resultEntity.code
        data.msg = resultEntity.msg

        Observable.just<BaseResultEntity<Int>>(data)
    }

    /**
     * [课程视频合集]获取合集中视频列表
     * @param lessonId 打开合集的课时Id
     * @param type 合集类型
     */
    fun getVideoCollection(lessonId: Long, type: Int): Observable<BaseResultEntity<VideoCollectionList>> {
        // type selects which collection's video list is returned for the lesson.
        return apiService.getVideoCollection(lessonId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取单个课时中的所有视频合集
     * @param lessonId 打开合集的课时Id
     */
    fun getVideoCollectionType(lessonId: Long): Observable<BaseResultEntity<List<VideoCollectionType>>> {
        return apiService.getVideoCollectionType(lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCoursewareDetailById(@Query("id") id: Long): Observable<BaseResultEntity<ArticleComponent>> {
        // The id is passed straight to the service method of the same name.
        return apiService.getCoursewareDetailById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOfflineProducts(courseId: Long): Observable<BaseResultEntity<DataList<OfflineProductUnit>>> {
        return apiService.getOfflineProducts(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
