/*
 * Loads one lesson through Repo, tracks which of its components are unlocked or complete in a
 * ComponentProgress object, and publishes results through MutableLiveData fields that the screens
 * observe. Most network calls are Rx chains added to mDisposable, which onCleared disposes, so
 * those subscriptions end with the ViewModel. The progress queries (completion, lock state,
 * ratios, reward status) all read mComponentProgress, so they return defaults such as false or 0
 * until lessonDetails has filled it, and isComponentLock dereferences it with !! and therefore
 * needs it first. Navigation picks an Activity from a component's componentType and its module and
 * component indexes, and nextModuleComponent steps forward and then finishes the calling Activity.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.gallelia.android.course3.anim.ReadyGoActivity
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.FakeLessonComponent
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.android.course3.model.bean.LessonFeedback
import cn.gallelia.android.course3.model.bean.LessonFeedbackList
import cn.gallelia.android.course3.model.bean.LessonReport
import cn.gallelia.android.course3.model.bean.LessonTitle
import cn.gallelia.android.course3.model.bean.MidtermComponent
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.model.bean.MidtermUploadData
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.model.bean.RewardReceive
import cn.gallelia.android.course3.model.bean.ScoreResult
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.ui.ChildrenLessonAdvVideoActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeEntryActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeMuxActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFollowUpActivity
import cn.gallelia.android.course3.ui.ChildrenLessonGameActivity
import cn.gallelia.android.course3.ui.ChildrenLessonListActivity
import cn.gallelia.android.course3.ui.ChildrenLessonMidtermActivity
import cn.gallelia.android.course3.ui.ChildrenLessonPictureBookActivity
import cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity
import cn.gallelia.android.course3.ui.LeoLessonListActivity
import cn.gallelia.android.course3.ui.scratch.ChildrenLessonScratchActivity
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.model.Course3Song
import cn.gallelia.framework.provider.ClockInQRInf
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.Api
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.exception.RetryWhenNetworkException
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.protect.EyeCareManager
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.TimeUtil
import cn.gallelia.utils.ToastUtil

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import app.net.ApiErrorMapper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

/**
 * Silences the Android lint hint that proposes sparse arrays instead of HashMap;
 * initComponentProgress builds its component map as a HashMap.
 */
@SuppressLint("UseSparseArrays")
class Lesson3ViewModel : ViewModel() {
    private val TAG = "Lesson3ViewModel"
    val mData = MutableLiveData<Lesson3>()
    val mFeedback = MutableLiveData<LessonFeedbackList>()
    val mTitle = MutableLiveData<String>()
    val mFollowUpScore = MutableLiveData<ScoreResult>()
    val mRecordScore = MutableLiveData<ScoreResult>()
    /**
     * refreshLockState posts the locally patched mComponentProgress here before it asks the server
     * for fresh progress.
     */
    val mProgress = MutableLiveData<ComponentProgress>()
    val mFakeProgress = MutableLiveData<ComponentProgress>()
    val mUploadResult = MutableLiveData<UploadResult>()
    /**
     * Loaders report failures here in different forms: lessonDetails posts the ApiErrorMapper
     * result, lessonDetailsSimply posts the raw throwable, and both post a bare APIException when
     * the lesson data is unusable.
     */
    val mError = MutableLiveData<Throwable>()
    val mReceiveReward = MutableLiveData<RewardReceive>()
    /**
     * Every chain added here is disposed in onCleared, which cancels work still in flight when the
     * ViewModel is cleared.
     */
    internal val mDisposable = CompositeDisposable()
    /**
     * Null until lessonDetails succeeds; each successful lessonDetails call replaces it with a
     * fresh seed from initComponentProgress, discarding any earlier state held here.
     */
    var mComponentProgress: ComponentProgress? = null
    val unitProgress = MutableLiveData<UnitProgress>()

    //模考上传结果
    val mResult = MutableLiveData<String>()
    //课程最后证书显示成就勋章
    val mLessonAchievement = MutableLiveData<LessonAchievement>()


    /**
     * Offline, a failed upload still produces a result: "0" is posted to mResult, so the exam
     * screen can continue. Online, the throwable goes to mError instead.
     */
    fun uploadMidtermAndGetScore(data: MidtermUploadData, isOffline: Boolean) {
        mDisposable.add(Repo.instance.uploadMidtermAndGetScore(data)
                .retryWhen(RetryWhenNetworkException(1, 3000L)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<String>>() {
                    override fun onError(e: Throwable?) {
                        if (isOffline) {
                            mResult.postValue("0")
                        } else {
                            mError.postValue(e)
                        }
                    }

                    override fun onNext(result: BaseResultEntity<String>) {
                        mResult.postValue(result.data)
                    }
                })))
    }

    /**
     * Type 6 always yields 2, whatever audio it carries; any other component yields 3 when it has
     * primaryAudio, else 0. getButtonText makes the same split, so both stay in step.
     */
    fun getButtonType(component: Lesson3Component): Int {
        if (component.componentType == 6) {
            return 2
        }
        return if (component.primaryAudio != null) 3 else 0
    }

    /**
     * For type 6 the label depends on whether isComponentComplete reports the component as done;
     * for audio components it is the duration formatted by TimeUtil.formatSecond; otherwise it is
     * empty.
     */
    fun getButtonText(component: Lesson3Component): String {
        if (component.componentType == 6) {
            return if (isComponentComplete(component.id)) {
                "重新提交"
            } else {
                "点我提交"
            }
        }
        return if (component.primaryAudio != null) {
            TimeUtil.formatSecond(component.primaryAudio!!.duration)
        } else {
            ""
        }
    }

    /**
     * Passes a null context, so getRecordScoreWithKey picks the listener without a progress
     * dialog, and fixes type at 1.
     */
    fun getMidtermRecordScore(file: File, audioKey: String, isOffline: Boolean) {
        getRecordScoreWithKey(file, audioKey, null, isOffline, 1)
    }

    /**
     * A non-null context selects RecordScoreProgressListener, which receives the context twice;
     * without one, RecordScoreListener is used. Both receive !isOffline as their last argument.
     * Unlike the other uploads here, this chain has no retryWhen, so the first failure goes
     * straight to the listener.
     */
    fun getRecordScoreWithKey(file: File, audioKey: String, context: Context? = null, isOffline: Boolean, type: Int) {
        mDisposable.add(Repo.instance.getMidtermRecordScore(file, audioKey).subscribeWith(
                if (context != null) RxSubscriber(RecordScoreProgressListener(this, type, context, isOffline, context, false, !isOffline))
                else RxSubscriber(RecordScoreListener(this, type, isOffline, !isOffline))
        ))
    }

    /**
     * 游戏出题记录
     * isTrue:是否答对了
     */
    fun addGameQuestionRecord(
        gameQuestionId: String,
        isTrue: String,
        lessonComponentId: String,
        userId: String,
        userOptions: String,
        isOffline: Boolean = false
    ) {
        // The listener is built without a reference to this ViewModel, so nothing from this call
        // is posted to the LiveData fields here.
        mDisposable.add(Repo.instance.addGameQuestionRecord(gameQuestionId, isTrue, lessonComponentId, userId, userOptions)
                .retryWhen(RetryWhenNetworkException(1, 3000L)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .subscribeWith(
                        RxSubscriber<BaseResultEntity<String>>(
                                AddGameQuestionRecordListener(isOffline, !isOffline
                        ))
                )
        )
    }

    fun getFollowUpScore(cxt: Context, file: File, componentId: Long, type: Int, chinese: String, isOffline: Boolean) {
        // Clearing to null first gives observers a reset before the new score arrives, so any
        // observer of mFollowUpScore must accept null.
        mFollowUpScore.postValue(null)
        mDisposable.add(Repo.instance.getScore(file, componentId)
                .retryWhen(RetryWhenNetworkException(1, 3000L)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .subscribeWith(RxSubscriber(FollowUpScoreListener(this, type, chinese, isOffline, cxt, cxt, !isOffline))))
    }


    /**
     * Chooses the primary or the parent detail and claims its reward with that detail's own id and
     * rewardTypeEnum. Nothing is sent when progress or the chosen detail is null.
     */
    fun receiveReward(isPrimary: Boolean) {
        mComponentProgress?.let {
            if (isPrimary) {
                mComponentProgress!!.lessonPrimaryDetail?.apply {
                    receive(id, rewardTypeEnum)
                }
            } else {
                mComponentProgress!!.lessonParentDetail?.apply {
                    receive(id, rewardTypeEnum)
                }
            }
        }
    }

    /**
     * Uses the caller's lessonId in place of the detail's id but keeps the primary detail's
     * rewardTypeEnum; the parent detail is never used by this overload.
     */
    fun receiveReward(lessonId: Long) {
        mComponentProgress?.let {
            it.lessonPrimaryDetail?.apply {
                receive(lessonId, rewardTypeEnum)
            }
        }
    }

    fun receive(id: Long, rewardType: Int) {
        // Uses RetryWhenNetworkException with its default arguments. Only onNext is overridden, so
        // failures are left to HttpOnNextListener's own onError and nothing reaches mError.
        mDisposable.add(Repo.instance.receive(id, rewardType)
                .retryWhen(RetryWhenNetworkException())
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<RewardReceive>>() {
                    override fun onNext(result: BaseResultEntity<RewardReceive>) {
                        mReceiveReward.postValue(result.data)
                    }
                })))
    }

    /**
     * 获取课程歌曲信息
     */
    fun getCourseSongList(courseId: Long = 0L, lessonId: Long = 0L, callback: (Course3Song?) -> Unit) {
        // The default ids of 0 are passed to Repo unchanged; the callback is wrapped in
        // SongDataConsumer and errors are routed to IgnoreErrorConsumer.
        mDisposable.add(Repo.instance.courseSongList(courseId, lessonId).subscribe(SongDataConsumer(callback), IgnoreErrorConsumer))
    }

    fun postUserStudyTime(lessonId: Long, usedTime: Long) {
        // usedTime is treated as milliseconds and rounded to the nearest second: 2499 gives (2499
        // + 500) / 1000 = 2, and 2500 gives 3. Anything of 1000 or less is not reported, nor is
        // any call with a lessonId of zero or below.
        if (usedTime <= 1000) {
            return
        }
        if (lessonId <= 0) {
            return
        }
        Repo.instance.postStudyTime(lessonId.toString(), ((usedTime + 500) / 1000).toInt())
    }

    /**
     * Computed once, on first use, and kept for the ViewModel's life; no user info counts as
     * false. A later change of user type does not alter titles posted afterwards.
     */
    private val isUserNewType: Boolean by lazy {
        val userInfo = AppUserInfoHelper.getAppUserInfo()
        userInfo?.let { it.isNewUserType() } ?: false
    }

    fun lessonDetails(lessonId: Long, courseName: String = "", unitName: String = "") {
        // SaveProgressConsumer runs on each emission before onNext below, and
        // DeleteProgressFileConsumer runs on an error before onError, so those side effects happen
        // even when the listener then reports a failure.
        mDisposable.add(Repo.instance.lessonDetails(lessonId)
                .doOnNext(SaveProgressConsumer)
                .doOnError(DeleteProgressFileConsumer)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Lesson3>>() {
                    override fun onNext(result: BaseResultEntity<Lesson3>) {
                        if (result.data != null) {
                            // Progress is reseeded before mData is posted, so observers reacting
                            // to mData already see the first component unlocked.
                            mComponentProgress = (initComponentProgress(result.data))
                            result.data.setUnitName(unitName).setCourseName(courseName)
                            mData.postValue(result.data)
                            // New-type users get the Chinese name and others get name; a null name
                            // becomes an empty title.
                            mTitle.postValue(if (isUserNewType) result.data?.cnName ?: "" else result.data?.name ?: "")
                        } else {
                            mError.postValue(APIException())
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // The raw error is mapped through ApiErrorMapper.toNetworkException before
                        // posting, so observers receive the mapped type rather than the original
                        // throwable.
                        val ex = ApiErrorMapper.toNetworkException(e)
                        mError.postValue(ex)
                    }
                })))
    }

    fun lessonDetailsSimply(context: Context, lessonId: Long) {
        // Unlike lessonDetails, this path leaves mComponentProgress untouched, shows a progress
        // listener tied to the context, and treats a lesson with no primaryModules as an error.
        mDisposable.add(Repo.instance.lessonDetails(lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RxSubscriber(object : HttpProgressListener<BaseResultEntity<Lesson3>>(context, false) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mError.postValue(e)
                    }

                    override fun onNext(result: BaseResultEntity<Lesson3>) {
                        if (result.data != null && !result.data.primaryModules.isNullOrEmpty()) {
                            mData.postValue(result.data)
                            return
                        }
                        mError.postValue(APIException())
                    }
                })))
    }

    /**
     * Unlocks only the first component of the first module that has any components. For example,
     * modules [empty, [c10, c11]] give a map of {10: unlocked}. A lesson with no components gives
     * an empty map.
     */
    private fun initComponentProgress(lesson3: Lesson3): ComponentProgress {
        val componentProgress = ComponentProgress()
        componentProgress.componentMap = HashMap()
        for (module in lesson3.primaryModules) {
            if (!module.lessonComponents.isNullOrEmpty() && module.lessonComponents!!.size > 0) {
                //初始化没有progress，将第一个置为可解锁状态
                val progress = Progress()
                progress.isUnLock = true
                progress.id = module.lessonComponents!![0].id
                componentProgress.componentMap!![progress.id] = progress
                break
            }
        }
        return componentProgress
    }

    /**
     * Local entries can only add unlocks: a locally unlocked id already in the API map gets
     * isUnLock set true there, a locally unlocked id missing from it is copied in, and locally
     * locked entries are ignored. For example, API {1: complete} with local {1: unlocked, 2:
     * unlocked, 3: locked} gives {1: complete and unlocked, 2: unlocked}. apiProgress itself is
     * changed and returned.
     */
    fun mergeProgress(apiProgress: ComponentProgress, localProgress: ComponentProgress?): ComponentProgress {
        return if (localProgress == null) {
            apiProgress
        } else {
            val componentMap = apiProgress.componentMap
            localProgress.componentMap.entries.forEach {
                val progress = it.value
                if (!progress.isUnLock) {
                    return@forEach
                }
                if (componentMap.containsKey(it.key)) {
                    componentMap[it.key]?.isUnLock = true
                } else {
                    componentMap[it.key] = progress
                }
            }
            apiProgress
        }
    }

    /**
     * 组件进入
     */
    fun enterModuleComponent(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int, auto: Boolean = true, interModule: Boolean = false) {
        // Returns at once for a lesson with no modules or an empty module, turns off audio
        // looping, runs the eye-care check for first components only, and then either routes
        // through ReadyGoActivity or opens the component's own screen.
        if (lesson3.primaryModules.size == 0) return
        if (lesson3.primaryModules[modelIndex].lessonComponents.size == 0) return
        AudioServiceManager.setLooping(false)
        val component = lesson3.primaryModules[modelIndex].lessonComponents[componentIndex]
        val isPlayAnim = isPlayReadyGo(lesson3, modelIndex, interModule)
        //闭眼保护检测,返回按钮返回不提示
        if (componentIndex == 0) {
            // From the two lesson list screens, a reached limit only stops navigation, so the user
            // stays on the list; from any other Activity that Activity is also finished.
            // Navigation continues when the context is not an Activity.
            val ignoreDialog = context is ChildrenLessonListActivity || context is LeoLessonListActivity
            if (EyeCareManager.checkLimitReached(context, 2, ignoreDialog) && context is Activity) {
                if (!ignoreDialog) {
                    context.finish()
                }
                return
            }
        }

        val componentType = component?.componentType
        // Only an automatic entry at a module's first component, when isPlayReadyGo allows, goes
        // through ReadyGoActivity, and only for types 1, 4, 5, 7, 8, 9 and 10. Any other type,
        // such as 2 or 6, gets the upgrade toast here and in the when below.
        if (auto && componentIndex == 0 && isPlayAnim) {
            if (null != componentType
                    && (componentType == 5
                    || componentType == 7
                    || componentType == 1
                    || componentType == 8
                    || componentType == 4
                    || componentType == 10
                    || componentType == 9
                    )) {
                ReadyGoActivity.enter(context, lesson3, modelIndex, componentIndex)
            } else {
                ToastUtil.showShortToast(context, "不支持的类型，请升级App版本")
            }
            return
        }

        // Type 9 is split further by the type field in the component's JSON: 0, 1 and 2 open
        // different screens, and any other value opens nothing and shows no toast.
        when (componentType) {
            1 -> ChildrenLessonVideoActivity.enter(context, lesson3, modelIndex, componentIndex)
            5 -> ChildrenLessonFollowUpActivity.enter(context, lesson3, modelIndex, componentIndex)
            4 -> ChildrenLessonGameActivity.enter(context, lesson3, modelIndex, componentIndex)
            7 -> ChildrenLessonPictureBookActivity.enter(context, lesson3, modelIndex, componentIndex)
            8 -> ChildrenLessonMidtermActivity.enter(context, lesson3, modelIndex, componentIndex)
            9 -> {
                when (getAdvVideoType(lesson3, modelIndex, componentIndex)) {
                    0 -> {
                        ChildrenLessonAdvVideoActivity.enter(context, lesson3, modelIndex, componentIndex)
                    }
                    1 -> {
                        ChildrenLessonFaceTimeEntryActivity.enter(context, lesson3, modelIndex, componentIndex)
                    }
                    2 -> {
                        ChildrenLessonFaceTimeMuxActivity.enter(context, lesson3, modelIndex, componentIndex)
                    }
                }
            }
            10 -> {
                ChildrenLessonScratchActivity.enter(context, lesson3, modelIndex, componentIndex)
            }
            else -> ToastUtil.showShortToast(context, "不支持的类型，请升级App版本")
        }
    }

    /**
     * Returns false for a lesson without modules or for an out-of-range modelIndex. Otherwise the
     * result is true unless interModule is set, modelIndex is above 0, and both the previous and
     * the current module are continuous: previous continuous with current continuous gives false,
     * and any other mix gives true. An exception keeps the value reached so far, which starts as
     * true.
     */
    private fun isPlayReadyGo(lesson3: Lesson3, modelIndex: Int, interModule: Boolean): Boolean {
        var isPlayReadyGo = true
        try {
            if (lesson3.primaryModules.isNullOrEmpty()) {
                return false
            } else if (lesson3.primaryModules.size <= modelIndex) {
                return false
            } else {
                if (!interModule) {
                    isPlayReadyGo = true
                } else {
                    if (modelIndex != 0) {
                        val preModelData = lesson3.primaryModules[modelIndex - 1]
                        val currentModelData = lesson3.primaryModules[modelIndex]
                        isPlayReadyGo = if (preModelData.isContinuous) {
                            !currentModelData.isContinuous
                        } else {
                            true
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // 出错时仍播放动画
        }
        return isPlayReadyGo
    }

    private fun isReportAvailable(componentProgress: ComponentProgress?): Boolean {
        // A report counts as available only when the primary detail exists and its isComplete is
        // exactly true.
        return if (componentProgress != null && componentProgress.lessonPrimaryDetail != null) {
            componentProgress.lessonPrimaryDetail?.isComplete == true
        } else {
            false
        }
    }

    /**
     * Walks modules in order and collects the ids of components whose progress entry exists and is
     * not complete; components without an entry are skipped. It stops after the module whose id
     * matches, so that module's own components are included. With no match, every module is
     * scanned.
     */
    fun getXComponentBeforeModule(lesson: Lesson3, moduleId: Long): List<Long> {
        // 查找当前module之前未完成的组件
        val incompleteComponentList: MutableList<Long> = mutableListOf()
        lesson.primaryModules.onEach {
            for ((index, component) in it.lessonComponents.withIndex()) {
                val componentInfo = mComponentProgress?.componentMap?.get(component.id)
                if (componentInfo != null) {
                    // 未完成
                    if (!componentInfo.isComplete) {
                        incompleteComponentList.add(component.id)
                    }
                }
            }

            if (moduleId == it.id) {
                return@getXComponentBeforeModule incompleteComponentList
            }
        }
        return incompleteComponentList
    }

    /**
     * 首次显示课程
     */
    fun getModules(jobParent: Boolean?, lesson: Lesson3, isNewType: Boolean = false): ArrayList<Any> {
        // Only an explicit true selects the parent-job layout; null and false both give the module
        // layout.
        return if (jobParent == true) {
            getParentJobAdapterData(lesson, isNewType)
        } else {
            getModuleAdapterData(lesson, isNewType)
        }
    }

    /**
     * 联网获取学习进度
     */
    fun getComponentProgress(lessonId: Long, isOffline: Boolean = false) {
        // The listener receives this ViewModel and the offline flag; the request is retried using
        // RetryWhenNetworkException's default arguments.
        mDisposable.add(Repo.instance.getComponentProgress(lessonId)
                .retryWhen(RetryWhenNetworkException())
                .subscribeWith(RxSubscriber(ComponentProgressListener(this, isOffline, !isOffline))))
    }

    /**
     * Uploads the ids prepared by LessonUtils.prepareUploadIds, retrying once after 3000 ms.
     * progressObserver is not subscribed here; it is handed to ComponentProgressUploadListener
     * along with lessonId and ids.
     */
    fun makeComponentProgress(lessonId: Long, ids: Long, isOffline: Boolean = false) {
        // One shared holder, starting at null, is handed to both observers so they read and write
        // the same upload result.
        val localProgress = Ref.ObjectRef<UploadResult?>()
        localProgress.element = null
        val progressObserver = RxSubscriber(ComponentProgressObserver(this, localProgress, isOffline, !isOffline))
        mDisposable.add(Repo.instance.uploadProgress(LessonUtils.prepareUploadIds(ids))
                .retryWhen(RetryWhenNetworkException(1, 3000L)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .subscribeWith(RxSubscriber(
                        ComponentProgressUploadListener(this, localProgress, lessonId, progressObserver, ids
                        , isOffline, !isOffline))))
    }

    /**
     * The list holds an optional LessonReport first, for courses that are not new and whose
     * lessonType is 0, then the primary module list as one element, then the parent module list as
     * one element. A lesson of type 0 with both module lists gives three elements.
     */
    private fun getModuleAdapterData(lesson3: Lesson3, isNewCourse: Boolean): ArrayList<Any> {
        val arrayList: ArrayList<Any> = arrayListOf()
        // 如果有报告则增加报告
        if (!isNewCourse) {
            if (hasReport(lesson3)) {
                arrayList.add(LessonReport(lesson3.id, lesson3.courseId, 0, isReportAvailable(mComponentProgress)))
            }
        }

        if (!lesson3.primaryModules.isNullOrEmpty()) {
            arrayList.add(lesson3.primaryModules)
        }
        if (!lesson3.parentModules.isNullOrEmpty()) {
            arrayList.add(lesson3.parentModules)
        }

        return arrayList
    }

    /**
     * Only lessonType 0 has a report; a null lesson never does.
     */
    private fun hasReport(lesson3: Lesson3?): Boolean {
        return if (lesson3 == null) {
            false
        } else {
            lesson3.lessonType == 0
        }
    }

    /**
     * 更新进度条显示
     */
    fun getCompleteComponentRatio(lesson3: Lesson3, isPrimary: Boolean): Float {
        // 组件总数量
        var componentSize = 0
        // 已完成数量
        var completeSize = 0
        // 需要计算的数据,学习模块/家长模块
        val moduleData = if (isPrimary) lesson3.primaryModules else lesson3.parentModules
        // Counts every component of the chosen module list and divides completed by total in
        // floating point, so 3 of 4 gives 0.75 instead of the 0 that integer division would give.
        // No components gives 0, which avoids dividing by zero.
        moduleData?.forEach {
            it.lessonComponents.forEach { component ->
                if (isComponentComplete(component.id)) {
                    completeSize++
                }
                componentSize++
            }
        }
        return if (componentSize == 0) 0f else ((completeSize / componentSize.toFloat()))
    }

    /**
     * 按当前课程数据计算完成比例
     */
    fun getCompleteComponentRatio(isPrimary: Boolean): Float {
        var componentSize = 0
        var completeSize = 0
        // Same count as the overload above, but read from mData, so it returns 0 until a lesson
        // has been posted.
        val moduleData = if (isPrimary) mData.value?.primaryModules else mData.value?.parentModules
        moduleData?.forEach {
            it.lessonComponents.forEach { component ->
                if (isComponentComplete(component.id)) {
                    completeSize++
                }
                componentSize++
            }
        }
        return if (componentSize == 0) 0f else ((completeSize / componentSize.toFloat()))
    }


    fun getProgressInModule(module: Lesson3Module?): Pair<Int, Int>? {
        // 模块完成度,第一个参数:完成的,第二个参数:总数量
        var progress: Pair<Int, Int>? = null
        // Returns (completed, total), such as (2, 5), or null when the module or the progress is
        // missing. Completion is read from componentMap directly, so the -1000 rule in
        // isComponentComplete does not apply here.
        if (module != null && mComponentProgress != null) {
            progress = Pair(module.lessonComponents.count component@{
                return@component mComponentProgress!!.componentMap[it.id]?.isComplete == true
            }, module.lessonComponents.size)
        }
        return progress
    }

    fun isModuleCompleted(modelId: Long): Boolean {
        // True only when the module map exists, holds modelId and that entry's isComplete is true.
        return mComponentProgress?.moduleMap != null && (mComponentProgress!!.moduleMap.containsKey(modelId)
                && mComponentProgress!!.moduleMap[modelId]!!.isComplete == true)
    }

    /**
     * true 已完成,false 未完成
     */
    fun isComponentComplete(componentId: Long): Boolean {
        // Class or VIP users asking about id -1000 get the primary lesson detail's completion;
        // every other id is looked up in componentMap. A missing entry, a missing detail or a null
        // mComponentProgress all give false.
        return mComponentProgress?.let {
            val userInfo = AppUserInfoHelper.getAppUserInfo()
            if ((userInfo?.isClass() == true
                            || userInfo?.isVip() == true)
                    && -1000L == componentId) {
                return@let it.lessonPrimaryDetail?.isComplete
            }
            return@let it.componentMap[componentId]?.isComplete == true
        } == true
    }

    fun isComponentEndian(lesson3: Lesson3?, componentID: Long): Boolean {
        if (lesson3 == null) {
            return false
        }
        // 跟读组件记录id,其余组件记为-1
        val idList = ArrayList<Long>()
        // Flattens all primary components into one list, keeping the ids of follow-up components
        // (type 5) and writing -1 for the rest, so only the entry after componentID matters.
        lesson3.primaryModules.forEach { module ->
            module.lessonComponents.forEach { component ->
                if (5 == component.componentType) {
                    idList.add(component.id)
                } else {
                    idList.add(-1L)
                }
            }
        }
        // An id that is not found gives indexOfFirst -1, so nextIndex becomes 0 and the first
        // entry is checked. For example, with [5, -1, 7], id 5 gives true because the next entry
        // is -1, id 7 gives true because it is last, and an unknown id gives false because entry 0
        // is 5.
        val nextIndex = idList.indexOfFirst { it == componentID } + 1
        if (nextIndex <= idList.size - 1) {
            return idList[nextIndex] == -1L
        }
        return true
    }

    fun isLastComponent(lesson3: Lesson3, moduleIndex: Int, componentIndex: Int): Boolean {
        val isLastComponent = isLastIndexComponent(lesson3, moduleIndex, componentIndex)
        val totalCompleteRatio = getCompleteComponentRatio(lesson3, true)
        // The last position alone is not enough online: every primary component must also be
        // complete, a ratio of exactly 1f; an offline lesson only needs the last position.
        return isLastComponent && (lesson3.isOffline || totalCompleteRatio == 1f)
    }

    fun isComponentLock(previousId: Long, componentId: Long): Boolean {
        // Class or VIP users never see id -1000 as locked. For others a component is open when its
        // own entry is unlocked, or else when the previous id's entry is complete; a missing
        // previous entry means locked. mComponentProgress must already be set or the !! throws.
        val userInfo = AppUserInfoHelper.getAppUserInfo()
        val isClass = userInfo?.isClass() == true
        val isVip = userInfo?.isVip() == true
        if ((isClass || isVip)
                && -1000L == componentId) {
            return false
        }
        return if (null != this.mComponentProgress!!.componentMap[componentId] && this.mComponentProgress!!.componentMap[componentId]!!.isUnLock) {
            false
        } else {
            (null == this.mComponentProgress!!.componentMap[previousId]) || this.mComponentProgress!!.componentMap[previousId]!!.isComplete != true
        }
    }

    /**
     * 是否是最后一组件
     */
    fun isLastIndexComponent(lesson3: Lesson3, modelIndex: Int, componentIndex: Int): Boolean {
        // 是否是最后一个组件
        if (lesson3.primaryModules.size != 0 && modelIndex >= 0 && modelIndex < lesson3.primaryModules.size) {
            // True only when modelIndex is the last module and componentIndex is that module's
            // last index; componentIndex is compared, never used to index, so an out-of-range
            // value simply gives false.
            if (lesson3.primaryModules[modelIndex].lessonComponents.size != 0) {
                if (lesson3.primaryModules.size - 1 == modelIndex) {
                    if (lesson3.primaryModules[modelIndex].lessonComponents.size - 1 == componentIndex) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 检查课程是否完成
     */
    fun isLessonCompleted(isPrimary: Boolean): Boolean {
        // The nested null checks reduce to whether the chosen detail's isComplete is exactly true;
        // no progress or no detail gives false.
        return if (mComponentProgress == null) {
            false
        } else {
            if (isPrimary) {
                if (mComponentProgress!!.lessonPrimaryDetail == null) {
                    false
                } else {
                    mComponentProgress!!.lessonPrimaryDetail?.isComplete != null
                            && mComponentProgress!!.lessonPrimaryDetail?.isComplete == true
                }
            } else {
                if (mComponentProgress!!.lessonParentDetail == null) {
                    false
                } else {
                    mComponentProgress!!.lessonParentDetail?.isComplete != null
                            && mComponentProgress!!.lessonParentDetail?.isComplete == true
                }
            }
        }
    }

    fun nextModuleComponent(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
        //下一个component
        if (lesson3.primaryModules.size > modelIndex) {
            val currentModelIndex = componentIndex + 1
            if (lesson3.primaryModules[modelIndex].lessonComponents.size > currentModelIndex) {
                enterModuleComponent(context, lesson3, modelIndex, currentModelIndex)
            } else {
                // 下一个module
                val nextModel = modelIndex + 1
                if (lesson3.primaryModules.size > nextModel
                        && !lesson3.primaryModules[nextModel].lessonComponents.isNullOrEmpty()) {
                    enterModuleComponent(context, lesson3, nextModel, 0, true, true)
                }
            }
        }
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * 单元的进度条
     */
    @SuppressLint("CheckResult")
    fun loadUnitProgress(unitId: Long?) {
        // The chain is subscribed without being added to mDisposable. Only success is handled,
        // posting the unit progress; a null unitId is passed on to Repo as is.
        Repo.instance.getUnitProgress(unitId)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<UnitProgress>>() {
                    override fun onNext(result: BaseResultEntity<UnitProgress>) {
                        unitProgress.postValue(result.data)
                    }
                }))
    }

    fun isGetReward(primaryModule: Boolean): Boolean {
        // Any status other than 3 counts as true, including the default 0 returned when there is
        // no progress.
        return getModuleRewardStatus(primaryModule) != 3
    }

    fun getModuleRewardStatus(primaryModule: Boolean): Int {
        // Reads the primary or the parent detail's rewardStatusEnum, falling back to 0 when either
        // the progress or the detail is null.
        if (primaryModule) {
            mComponentProgress?.let {
                return@getModuleRewardStatus it.lessonPrimaryDetail?.rewardStatusEnum ?: 0
            }
            return 0
        } else {
            mComponentProgress?.let {
                return@getModuleRewardStatus it.lessonParentDetail?.rewardStatusEnum ?: 0
            }
            return 0
        }
    }

    fun checkUpDate(context: RxAppCompatActivity) {
        // The activity is passed twice to CheckUpdateSubscriber, and the data comes from Repo's
        // locally stored init result rather than a network request.
        val subscriber = RxSubscriber(CheckUpdateSubscriber(context, context))
        mDisposable.add(Repo.instance.getInitResultFromLocal().subscribeWith(subscriber))
    }

    fun getComponentType(lesson3: Lesson3, modelIndex: Int, componentIndex: Int): Int {
        // No bounds checks: an invalid index throws IndexOutOfBoundsException.
        return lesson3.primaryModules[modelIndex].lessonComponents[componentIndex].componentType
    }

    fun getLessonAchievement(context: Context, lessonId: Long, isOffline: Boolean = false) {
        // Results are observed on the main thread, and the listener receives the context twice
        // together with this ViewModel.
        mDisposable.add(Repo.instance.getLessonAchievement(lessonId.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RxSubscriber(LessonAchievementListener(this, context, isOffline, context, false, !isOffline))))
    }

    fun getLessonType(): Int {
        // -1 means no lesson has been posted yet.
        return mData.value?.lessonType ?: -1
    }

    fun checkInHasPoints(): Boolean {
            return mComponentProgress?.checkinHasPoints ?: false
    }

    fun shareReportHasPoints(): Boolean {
            return mComponentProgress?.shareReportHasPoints ?: false
    }
    /**
     * False when no lesson is loaded or the flag is null.
     */
    fun getChildParet(): Boolean {
        return mData.value?.isShowParentChild ?: false
    }

    fun refreshLockState(lessonId: Long, id: Long) {
        // Marks only the entry whose key equals id as complete; an id not in the map changes
        // nothing. The patched progress is posted at once, then getComponentProgress fetches the
        // server copy for lessonId with its default offline flag of false.
        val keySet = this.mComponentProgress?.componentMap?.keys
        keySet?.forEach {
            if (null != it) {
                if (id == it) {
                    mComponentProgress?.componentMap?.get(it)?.isComplete = true
                }
            }
        }
        mProgress.postValue(mComponentProgress)
        getComponentProgress(lessonId)
    }

    //取消订阅
    override fun onCleared() {
        super.onCleared()
        // Disposes everything added to mDisposable, so callbacks from those chains stop posting
        // after the ViewModel is cleared.
        mDisposable.dispose()
    }

    //是否含有这个报告
    fun isHasReport(list: List<Any>?): Boolean {
        if (list == null) {
            return false
        }
        return list.any { it is LessonReport }
    }

    //通过进度获取报告的状态进行元素的替换
    fun updateReportStatus(list: MutableList<Any>, lessonId: Long, courseId: Long, componentProgress: ComponentProgress?): Int {
        // Returns -1 when an existing report was only updated in place, when the lesson type has
        // no report, or when the list is empty. Otherwise it inserts a report just after the first
        // LessonTitle and returns that index: a title at 0 gives 1, and a list with no title gives
        // -1 + 1 = 0, so the report goes first.
        if (list.isNotEmpty()) {
            list.forEach {
                if (it is LessonReport) {
                    // 已经存在
                    it.isAvailable = isReportAvailable(componentProgress)
                    return -1
                }
            }
            // 没有报告则不添加
            if (!hasReport(mData.value)) {
                return -1
            }
            var index = list.indexOfFirst { it is LessonTitle }
            index += 1

            list.add(index, LessonReport(lessonId, courseId, 0, isReportAvailable(componentProgress)))
            return index
        }
        return -1
    }

    /**
     * 根据进度更新模考报告的可用状态
     */
    fun updateExamReportStatus(list: ArrayList<Any>, progress: ComponentProgress?) {
        // A null progress leaves every report unchanged; otherwise a report whose component has no
        // entry is set to unavailable.
        if (progress == null) {
            return
        }
        val reports = list.filterIsInstance<MidtermReport>()
        reports.forEach {
            it.isAvailable = progress.componentMap[it.componentId]?.isComplete == true
        }
    }

    fun <T> parseComponent(json: String, clazz: Class<T>): T {
        // Parses the text with fastjson into the given class.
        return JSON.parseObject(json, clazz)
    }

    //获取模考所需要的组件
    fun pickExamReportComponent(lesson: Lesson3): List<MidtermReport> {
        // Collects midterm components (type 8) from primary modules first, then parent modules,
        // and reads each display name by parsing the component's JSON as MidtermComponent.
        val data = mutableListOf<MidtermReport>()
        lesson.primaryModules.forEach {
            val examList = it.lessonComponents.filter { component -> component.componentType == 8 }
            examList.forEach { component ->
                val midtermComponent = parseComponent(component.component, MidtermComponent::class.java)
                data.add(MidtermReport(component.id, component.iconUrl, midtermComponent.name))
            }
        }
        lesson.parentModules.forEach {
            val examList = it.lessonComponents.filter { component -> component.componentType == 8 }
            examList.forEach { component ->
                val midtermComponent = parseComponent(component.component, MidtermComponent::class.java)
                data.add(MidtermReport(component.id, component.iconUrl, midtermComponent.name))
            }
        }
        return data
    }

    fun getComponentDescription(component: Lesson3Component): String {
        var result = ""
        // Only lessons of type 2 get text, and only for component types 1 and 6; every other case
        // returns an empty string.
        if (getLessonType() == 2) {
            when (component.componentType) {
                1 -> {
                    result = "快来复习下昨天的亲子互动视频吧"
                }
                6 -> {
                    result = "新授课与复习课提交1次即可"
                }
            }
        }
        return result
    }

    fun isPlayRabbitAnim(lesson: Lesson3, moduleIndex: Int, componentIndex: Int): Boolean {
        // Decides for the step after componentIndex. Inside a module the animation plays unless
        // that module is continuous; at a module's end it is false only when both the current and
        // the next module are continuous; at the last module's end it stays true. An exception,
        // such as an out-of-range moduleIndex, also leaves it true.
        var isPlayReadyGo = true
        try {
            if (lesson.primaryModules.isNullOrEmpty()) {
                return false
            } else {
                val currentModuleData = lesson.primaryModules[moduleIndex]
                val currentComponentData = lesson.primaryModules[moduleIndex]
                if (currentComponentData.lessonComponents.size > componentIndex + 1) {
                    isPlayReadyGo = !currentModuleData.isContinuous
                } else {
                    if (lesson.primaryModules.size > moduleIndex + 1) {
                        val nextModuleData = lesson.primaryModules[moduleIndex + 1]
                        isPlayReadyGo = if (currentModuleData.isContinuous) {
                            !nextModuleData.isContinuous
                        } else {
                            true
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // 出错时仍播放动画
        }
        return isPlayReadyGo
    }

    fun getCourseFeedBack(lessonId: Long) {
        mDisposable.add(Repo.instance.getCourseFeedBack(lessonId)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<List<LessonFeedback>>>() {
                    override fun onNext(result: BaseResultEntity<List<LessonFeedback>>) {
                        val list = LessonFeedbackList()
                        // An empty or null list posts nothing at all, so observers keep their
                        // previous value.
                        if (result.data.isNullOrEmpty()) {
                            // 没数据则只显示提交评价
                        } else {
                            list.feedBackList = result.data
                            mFeedback.postValue(list)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // Only an APIException with code 5 posts a list marked for submission;
                        // every other error is dropped, since super.onError is not called.
                        if (e is APIException && e.code == 5) {
                            mFeedback.postValue(LessonFeedbackList().apply { setSubmit(true) })
                        }
                    }
                })))
    }

    /**
     * For new courses, parent modules are added as one element; for class users, VIP users or
     * lessons that show the parent-child module, a FakeLessonComponent is appended to the first
     * parent module's own component list, changing the lesson itself. Without parent modules a
     * single practice module is wrapped in a list. Other courses get the midterm reports first,
     * then the parent module list.
     */
    private fun getParentJobAdapterData(lesson3: Lesson3, isNewCourse: Boolean = false): ArrayList<Any> {
        val arrayList: ArrayList<Any> = arrayListOf()
        if (isNewCourse) {
            val hasParentModule = !lesson3.parentModules.isNullOrEmpty()
            val userInfo = AppUserInfoHelper.getAppUserInfo()
            val isClassUser = userInfo?.isClass() == true
            val isVip = userInfo?.isVip() == true
            //课程是否有随友 lesson.isShowParentChild
            if (hasParentModule) {
                if (isClassUser || isVip || lesson3.isShowParentChild) {
                    lesson3.parentModules?.firstOrNull()?.let {
                        it.lessonComponents?.add(FakeLessonComponent.newInstance())
                    }
                }
                arrayList.add(lesson3.parentModules!!)
            } else {
                val module = Lesson3Module.newPracticeInstance()
                if (isClassUser || isVip || lesson3.isShowParentChild) {
                } else {
                }
                arrayList.add(mutableListOf(module))
            }
        } else {
            arrayList.addAll(pickExamReportComponent(lesson3))
            if (!lesson3.parentModules.isNullOrEmpty()) {
                arrayList.add(lesson3.parentModules!!)
            }
        }

        return arrayList
    }


    @JvmOverloads
    fun startGridingEar(courseId: Long?, lessonId: Long? = 0, cxt: Context? = null) {
        // If the current audio model's courseId parses to the same course, the player opens with
        // only autoPlay and the source, continuing what is loaded; otherwise the course and lesson
        // ids go in as strings, with "0" for null.
        AudioServiceManager.setPlayMode(3)
        var startSingle = false
        AudioServiceManager.getCurrentModel()?.let {
            // toLongOrNull makes a non-numeric stored courseId a mismatch instead of an exception.
            val id = (courseId != null && it.courseId != null && courseId == it.courseId.toLongOrNull())
            if (id) {
                startSingle = true
            }
        }
        if (startSingle) {
            val renewal = ARouter.getInstance().build("/app/MusicPlayActivity")
            val bundle = Bundle().apply {
                putBoolean("autoPlay", true)
                putInt("from_source", 3)
            }
            renewal.with(bundle).navigation()
        } else {
            val renewal = ARouter.getInstance().build("/app/MusicPlayActivity")
            val courseIdLoc = courseId
            val lessonIdLoc = lessonId
            val bundle = Bundle().apply {
                putString("course_id", courseIdLoc?.toString() ?: "0")
                putString("lesson_id", lessonIdLoc?.toString() ?: "0")
                putBoolean("autoPlay", true)
                putInt("from_source", 3)
            }
            renewal.with(bundle).navigation()
        }
        return
    }

    @SuppressLint("CheckResult")
    fun getConsult(callback: Handler.Callback) {
        // The routed object is cast to ClockInQRInf, so a different type at that route would throw
        // ClassCastException. 614 and 380 are passed to getDiplomaQR as they stand, and both
        // results reach the caller through Handler.Callback consumers.
        val clockInInf = ARouter.getInstance().build("/growth/ClockInQRHandler").navigation() as ClockInQRInf
        clockInInf.getDiplomaQR(614, 380).subscribe(
                HandlerMessageConsumer(callback)
                , QrFallbackConsumer(callback))
    }

    fun feedBackAnswer(lessonId: Long, answer: List<Map<String, Any>>, success: () -> Unit, failed: (Throwable?) -> Unit) {
        // Success and failure are reported only through the two lambdas; no LiveData is touched.
        mDisposable.add(Repo.instance.feedBackAnswer(lessonId, answer)
                .subscribeWith(RxSubscriber(FeedBackAnswerListener(success, failed))))
    }

    fun isPrimaryAudioCallback(): Boolean {
        val model = AudioServiceManager.getCurrentModel()
        // True only when the current audio model is a BwSourceModel whose sourceType is 4.
        return model is BwSourceModel && model.sourceType == 4
    }

    fun saveArticleComponentToLocal(context: Context, shortId: String, component: Lesson3Component) {
        // Runs in a new IO scope that is not tied to this ViewModel, so the save carries on after
        // onCleared. Only components of type 2 are parsed and saved, under shortId.
        CoroutineScope(Dispatchers.IO).launch {
            // 图文组件序列化保存到本地
            if (component.componentType == 2) {
                val articleComponent = parseComponent(component.component, ArticleComponent::class.java)
                FileUtils.saveFileAsSerializable(context, shortId, articleComponent)
            }
        }
    }

    companion object {
        /**
         * Indexes the module and component without bounds checks, then reads the type from that
         * component's JSON.
         */
        fun getAdvVideoType(lesson3: Lesson3, modelIndex: Int, componentIndex: Int): Int {
            val moduleData = lesson3.primaryModules[modelIndex]
            val component = moduleData.lessonComponents[componentIndex]
            return getAdvVideoType(component)
        }

        fun getAdvVideoType(component: Lesson3Component): Int {
            // Parses the component JSON on every call; enterModuleComponent uses the returned type
            // to choose between the three screens for type 9.
            val advVideoComponent = JSON.parseObject(component.component, AdvVideoComponent::class.java)
            return advVideoComponent.type
        }
    }
}
