/*
 * Loads course data through Repo's Rx observables and publishes results and errors through
 * MutableLiveData fields for observers. getMyCourseList waits for both the course list and the
 * progress rates, writes each rate onto its course, and posts the list to mCourseListData;
 * getSelectCourseById later reads that posted value. loadCourseV3Info and switchUnit both post a
 * Course3Detail to mCourseV3, after LessonPositionHelper has updated unlock state from it. The
 * getSystemCourseData and getThemeCourseData methods flatten a CourseList into header and course
 * rows for a multi-type list. mSelectCourse holds the chosen course across calls until
 * setSelectCourse replaces it.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.util.Pair

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.CourseCategory
import cn.gallelia.android.course3.model.bean.CourseCategory.Category
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseList
import cn.gallelia.android.course3.model.bean.CourseMenu
import cn.gallelia.android.course3.model.bean.CourseRate
import cn.gallelia.android.course3.model.bean.CourseTitle
import cn.gallelia.android.course3.model.bean.CourseTrainCamps
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.LessonCatalogues
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.utils.CollectionUtil
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.SPUtils

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

@SuppressLint("CheckResult")
class Course3ViewModel : ViewModel() {

    /**
     * mCourseVersion starts at COURSE2 and is set to COURSE3 each time a course detail loads
     * successfully.
     */
    enum class COURSE_VERSION {
        COURSE2, COURSE3
    }

    private var mCurrentLesson: LessonCatalogues? = null
    /**
     * Once set, getSelectCourse returns this value without looking at the list again.
     */
    private var mSelectCourse: CourseInfo? = null

    val currentLesson: LessonCatalogues?
        get() {
            return mCurrentLesson
        }

    /**
     * Lazy, so the user info is fetched on first use and that same object is reused afterwards.
     */
    private val mAppUserInfo: AppUserInfoInf by lazy {
        AppUserInfoHelper.getAppUserInfo()
    }

    private var mCourseVersion: COURSE_VERSION = COURSE_VERSION.COURSE2

    /**
     * Receives only failures of getMyCourseList; null errors are not posted.
     */
    var mCourseListRequestError = MutableLiveData<Throwable>()

    /**
     * Paired with the error in mRequestError so observers can tell which request failed; only
     * getCourseRate posts with it.
     */
    val COURSE_RATE_CODE = 5

    /**
     * Filled by both loadCourseV3Info and switchUnit, so observers see whichever detail arrived
     * last.
     */
    var mCourseV3 = MutableLiveData<Course3Detail>()

    var mCourseRate = MutableLiveData<Map<Long, CourseRate>>()

    var mRequestError = MutableLiveData<Pair<Int, Throwable>>()

    /**
     * Receives only failures of switchUnit.
     */
    var mUnitSwitchError = MutableLiveData<Throwable>()

    /**
     * Holds the list with rates already merged; getSelectCourseById reads its current value.
     */
    var mCourseListData = MutableLiveData<CourseList>()

    var mRecommendCourse = MutableLiveData<CourseInfo>()

    /**
     * zip emits only after both the list and the rates have emitted, and an error from either goes
     * to onError, so the list is never posted without its rates.
     */
    @SuppressLint("CheckResult")
    fun getMyCourseList(context: Context? = null) {
        val repo = Repo.Companion.getInstance()
        val courseList = repo.getCourseList()
        val courseRate = repo.getCourseRate()
        io.reactivex.Observable.zip(courseList, courseRate, object :
            BiFunction<BaseResultEntity<CourseList>, BaseResultEntity<Map<Long, CourseRate>>, BaseResultEntity<CourseList>> {
            override fun apply(
                t1: BaseResultEntity<CourseList>,
                t2: BaseResultEntity<Map<Long, CourseRate>>
            ): BaseResultEntity<CourseList> {
                return combine(t1, t2)
            }

            fun combine(
                model: BaseResultEntity<CourseList>,
                r: BaseResultEntity<Map<Long, CourseRate>>
            ): BaseResultEntity<CourseList> {
                val progress = r.data
                val courseData = model.data
                courseData?.handleSoundLesson()
                // Mutates the course objects inside model, so the entity returned below already
                // carries the rates.
                refreshProgress(progress, model.data)
                return model
            }
        }).subscribeWith(RxSubscriber(object :
            HttpOnNextListener<BaseResultEntity<CourseList>>(context, true, true) {

            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.let { mCourseListRequestError.postValue(it) }
            }

            override fun onNext(t: BaseResultEntity<CourseList>) {
                // No observeOn is set on this chain, so postValue is used, which is safe from
                // whatever thread this runs on.
                mCourseListData.postValue(t.data)
            }

        }))
    }

    /**
     * Unlike the other error handlers, this one also posts when the error is null; a successful
     * response with null data posts nothing.
     */
    fun getCourseRate() {
        val courseRate = Repo.Companion.getInstance().getCourseRate()
        courseRate.subscribeWith(RxSubscriber(object :
            HttpOnNextListener<BaseResultEntity<Map<Long, CourseRate>>>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                mRequestError.postValue(Pair.create(COURSE_RATE_CODE, e))
            }

            override fun onNext(t: BaseResultEntity<Map<Long, CourseRate>>) {
                t.data?.let {
                    mCourseRate.postValue(it)
                }
            }
        }))
    }

    /**
     * Only the listener's default onError handles failures, so no LiveData changes on error; a
     * null data value is still posted.
     */
    fun getRecommendCourse() {
        val recommendCourse = Repo.Companion.getInstance().recommendCourse()
        recommendCourse.subscribeWith(RxSubscriber(object :
            HttpOnNextListener<BaseResultEntity<CourseInfo>>() {

            override fun onNext(t: BaseResultEntity<CourseInfo>) {
                mRecommendCourse.postValue(t.data)
            }
        }))
    }

    /**
     * The choice falls back in order: the cached selection, the course whose id equals
     * defaultCourseId, the last system course that has started, the last theme course, the last
     * attainment course, otherwise null. For example, with system courses A and B started and C
     * not yet started, and no default match, B is picked because lastOrNull scans from the end.
     */
    fun getSelectCourse(courseList: CourseList?): CourseInfo? {
        if (courseList == null) return null
        val courses = courseList.gatherCourse()
        if (mSelectCourse == null) {
            val id = courseList.defaultCourseId.toInt()
            // 默认课程
            mSelectCourse = courses.find { it.courseId == id }
        }

        // 正在上课的课程
        if (mSelectCourse == null) {
            val lastOrNull = courseList.systemCourse?.lastOrNull {
                //判断课程是否已经开课
                LessonState.courseIsStart(it.startDate)
            }
            mSelectCourse = lastOrNull
        }

        // 无已开课的课程，则选择主题课
        if (mSelectCourse == null) {
            val themeCourse = courseList.themeCourse
            mSelectCourse = themeCourse?.lastOrNull()
        }

        if (mSelectCourse == null) {
            val attainmentCourse = courseList.attainmentCourse
            mSelectCourse = attainmentCourse?.lastOrNull()
        }
        return mSelectCourse
    }

    /**
     * Returns null when the id is null or no list has been posted yet. Otherwise it returns the
     * first gathered course whose id matches and has not ended, and if none does, the first course
     * in the list even when its id differs. For example, if id 7 matches only an ended course, the
     * first course is returned.
     */
    fun getSelectCourseById(courseId: Long?): CourseInfo? {
        if (courseId == null) return null
        val courses = mCourseListData?.value?.gatherCourse()
        courses?.let {
            //优先选择 id 匹配且未结课的课程， 否则选择第一个
            return it.find { it.courseId.toLong() == courseId && !LessonState.courseIsEnd(it) } ?: it.firstOrNull()
        } ?: return null
    }

    /**
     * Builds rows in the order children, boutique, train camp, expired, each group preceded by a
     * CourseTitle. Each course's itemType is overwritten, and model.introductionCourseList is
     * edited in place.
     */
    fun getSystemCourseData(model: CourseList): List<MultiItemEntity> {
        val data = mutableListOf<MultiItemEntity>()
        val childrenCourse = ArrayList<CourseInfo>()
        val boutiqueCourse = ArrayList<CourseInfo>()
        // 基础课按精品课和基础课分开后作为单独数据保存
        model.systemCourse?.forEach {
            // Only subtype 1 counts as boutique; every other value, including 0, goes to the
            // children group.
            if (it.courseSubType == 1) {
                it.itemType = Category.BOUTIQUE.type
                boutiqueCourse.add(it)
            } else {
                it.itemType = CourseCategory.Category.CHILDREN.type
                childrenCourse.add(it)
            }
        }
        // 基础课
        if (childrenCourse.isNotEmpty()) {
            data.add(CourseTitle(Category.CHILDREN))
            data.addAll(childrenCourse)
        }
        // 精品课
        if (boutiqueCourse.isNotEmpty()) {
            data.add(CourseTitle(Category.BOUTIQUE))
            data.addAll(boutiqueCourse)
        }

        // 我的启蒙课，可能会和我的体验课重复，去重
        if (model.introductionCourseList != null &&
            model.introductionCourseList!!.isNotEmpty()
        ) {
            // Removing through the iterator edits the list in place during iteration without a
            // ConcurrentModificationException.
            val iterator = model.introductionCourseList!!.listIterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (isMyCourse(next, model.introductionCourse)) {
                    iterator.remove()
                }
            }
            if (model.introductionCourse != null) {
                // Re-inserting introductionCourse at the front after the removal above keeps
                // repeated calls from duplicating entries: a second call removes those same
                // courses and inserts them again.
                model.introductionCourseList!!.addAll(0, model.introductionCourse!!)
            }

            data.add(CourseTitle(Category.TRAIN))
            // 没有系统课时逐个展示启蒙课，否则合并为一个训练营条目
            if (model.systemCourse.isNullOrEmpty()) {
                model.introductionCourseList?.forEach {
                    it.itemType = Category.TRAIN.type
                    data.add(it)
                }
            } else {
                // With system courses present, all train-camp courses collapse into this single
                // row instead of one row each.
                data.add(CourseTrainCamps(model.introductionCourseList as MutableList<CourseInfo>))
            }
        }

        // 过期课程
        if (!model.expireCourses.isNullOrEmpty()) {
            data.add(CourseTitle(Category.EXPIRE))
            model.expireCourses?.forEach {
                it.itemType = Category.EXPIRE.type
                data.add(it)
            }

        }

        return data
    }

    /**
     * Produces theme header and rows when there are theme courses, then an attainment header and
     * rows for VIP users only. The attainment header appears even with no attainment courses. A
     * blank CourseInfo typed as attainment is always appended, so a non-VIP user with two theme
     * courses gets four rows.
     */
    fun getThemeCourseData(model: CourseList): List<MultiItemEntity> {
        val data = mutableListOf<MultiItemEntity>()
        // 主题课
        if (!CollectionUtil.collectionIsEmpty(model.themeCourse)) {
            data.add(CourseTitle(Category.THEME))
            model.themeCourse?.forEach {
                it.itemType = Category.THEME.type
                data.add(it)
            }
        }
        // 非会员不展示
        if (mAppUserInfo.isVip()) {
            data.add(CourseTitle(Category.ATTAINMENT))
            if (model.attainmentCourse == null) {
                // The empty list is written back onto model so the loop below runs on a non-null
                // list.
                model.attainmentCourse = ArrayList()
            }
            model.attainmentCourse.forEach {
                it.itemType = Category.ATTAINMENT.type
                data.add(it)
            }
        }
        // 列表末尾固定追加一个素养课类型的空条目
        val courseInfo = CourseInfo()
        courseInfo.itemType = Category.ATTAINMENT.type
        data.add(courseInfo)


        return data
    }

    fun getUnReadCount(): Int {
        return TeacherComment.getUnReadCount()
    }


    /**
     * A null detail returns false without touching the counter. Otherwise the stored count is
     * incremented on every call that gets past the limit check, whatever isShowBindConsult
     * returns. A stored 13 becomes 14 and still proceeds, and every later call returns false.
     */
    suspend fun isShowAddQMConsult(course3Detail: Course3Detail?): Boolean {
        course3Detail ?: return false
        val count: Int = SPUtils.getInt(FrameworkApplication.getAppContext(), "add_consult_alert_count", 0)
        if (count > 13) {
            return false
        }
        SPUtils.putInt(FrameworkApplication.getAppContext(), "add_consult_alert_count", count + 1)
        return isShowBindConsult(course3Detail)
    }

    /**
     * Only train-camp courses qualify; a missing type or subtype is treated as 0. The result is
     * true only if the user has no pro flag both before and after a refresh, and null user info
     * counts as not bound.
     */
    suspend fun isShowBindConsult(course3Detail: Course3Detail?): Boolean {
        val currentCourseType = course3Detail?.type ?: 0
        val currentCourseSubType = course3Detail?.subType ?: 0
        val isTrainCourse = LessonState.isTrainCampCourse(currentCourseType, currentCourseSubType)
        if (!isTrainCourse) {
            return false
        }
        val appUserInfo = AppUserInfoHelper.getAppUserInfo()
        // 查看返回数据之前是否已绑定
        var hasPro: Boolean = appUserInfo?.hasPro() ?: false
        if (!hasPro) {
            // withContext suspends until the refresh on the IO dispatcher completes, so the return
            // below sees the refreshed flag.
            withContext(Dispatchers.IO) {
                // 通过更新用户信息检查是否已绑定
                appUserInfo?.refreshAppUserInfo()
                // 刷新用户信息后检查是否已绑定
                hasPro = appUserInfo?.hasPro() ?: false
            }
        }
        // 仍未绑定时才展示
        return !hasPro
    }

    /**
     * 加载课程V3.0的数据
     */
    fun loadCourseV3Info(
        activity: FragmentActivity?,
        courseId: Long,
        endDate: String? = ""
    ) {
        // Nothing happens when the activity is null. There is no onError override, so on failure
        // mCourseV3 keeps its previous value.
        activity?.let {
            val repo = Repo.Companion.getInstance()
            // Switches to the latest unit recorded by LessonPositionHelper, zips it with the basic
            // config so GrowthTitleCombiner can copy the title, and updates unlock state before
            // the hand-off to the main thread.
            val switch = repo.switchUnit(courseId, LessonPositionHelper.getLatestUnitId(courseId), AppPreferences.isLockTypeDefault())
            val basicConfig = repo.getBasicConfig()
            io.reactivex.Observable
                    .zip(
                            switch,
                            basicConfig,
                            GrowthTitleCombiner.instance
                    )
                    .doOnNext(CourseV3UnlockUpdater.instance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Course3Detail>>(activity, true) {
                        override fun onNext(t: BaseResultEntity<Course3Detail>) {
                            //成功
                            mCourseVersion = COURSE_VERSION.COURSE3
                            val mCourseV3Value = mCourseV3
                            val data = t.data
                            // Overwrites any end date in the response; when the caller omits the
                            // argument it becomes an empty string.
                            data.endDate = endDate
                            mCourseV3Value.postValue(data)
                        }
                    }))
        }
    }

    /**
     * 读取课程目录
     */
    fun readUnitListAsync(fileName: String): Deferred<CourseMenu?> {
        // GlobalScope.async without a context runs on Dispatchers.Default and is not cancelled
        // when this ViewModel is cleared. If the stored object is not a String, the cast gives
        // null, and Gson returns null for a null input.
        return GlobalScope.async {

            val context = FrameworkApplication.getAppContext()
            val menuSource =
                    FileUtils.readFileAsSerializable(context, fileName)
            val gson = Gson()
            gson.fromJson(menuSource as? String, CourseMenu::class.java)
        }
    }

    /**
     * Matches by courseId only; a null list means no match.
     */
    private fun isMyCourse(ci: CourseInfo, list: List<CourseInfo>?): Boolean {
        return list?.any { it.courseId == ci.courseId } ?: false
    }

    /**
     * 刷新课程进度
     */
    fun refreshProgress(progress: Map<Long, CourseRate>?, courseList: CourseList) {
        // A null map changes nothing. Otherwise every gathered course is assigned its lookup
        // result, so a course missing from the map loses any earlier rate. For example, with map
        // {12 -> r}, course 12 gets r and course 15 gets null.
        progress?.let { updateProgress ->
            val courseData = courseList.gatherCourse()
            courseData?.forEach { item ->
                item.courseRate = updateProgress[item.courseId.toLong()]
            }
        }
    }

    /**
     * 设置选中课程
     */
    fun setSelectCourse(mSelectCourse: CourseInfo) {
        this.mSelectCourse = mSelectCourse
    }

    /**
     * Here doOnNext comes after observeOn, so the unlock update runs on the main thread just
     * before onNext posts the detail.
     */
    fun switchUnit(context: Context, courseId: Long, unitId: Long, endDate: String) {
        val switch = Repo.Companion.getInstance().switchUnit(courseId, unitId, AppPreferences.isLockTypeDefault())
        switch.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SwitchUnitUnlockUpdater.instance)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Course3Detail>>(context, true) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        e?.let {
                            mUnitSwitchError.postValue(it)
                        }
                    }

                    override fun onNext(t: BaseResultEntity<Course3Detail>) {
                        //成功
                        mCourseVersion = COURSE_VERSION.COURSE3
                        val mCourseV3Value = mCourseV3
                        val data = t.data
                        data.endDate = endDate
                        mCourseV3Value.postValue(data)
                    }
                }))
    }

    /**
     * The third argument is true for users who are not boutique-class users. API error code 100001
     * opens the enroll link from RemoteConfig. On success the response data is read as a course
     * id, which is logged and then opened through a course_detail deep link.
     */
    fun setNew(cxt: Context, stage: Int, version: Int) {
        val isPaidUser = AppUserInfoHelper.getAppUserInfo().isBoutiqueClassUser()
        Repo.Companion.getInstance().setNew(stage, version, !isPaidUser)
                .subscribeWith(
                    RxSubscriber(object : HttpProgressListener<BaseResultEntity<String>>(cxt, false) {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            if (e is APIException && e.code == 100001) {
                                LinkAnalyzer.instance.analyze(cxt, RemoteConfig.getEnrollMiniProgramLink(), LinkAnalysisType.WEB)
                            }
                        }

                        override fun onNext(t: BaseResultEntity<String>) {
                            AppAnchors.courseSwitch(t.data.toLong(), 0, "切换")
                            // For example, data "42" yields a link whose course_id query value is
                            // 42.
                            val webLink = "gallelia://course_detail?course_id=" + t.data
                            LinkAnalyzer.instance.analyze(
                                    cxt,
                                    webLink,
                                    LinkAnalysisType.WEB
                            )
                        }
                    })
                )
    }
}
