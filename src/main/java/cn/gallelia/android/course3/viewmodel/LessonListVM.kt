/*
 * Feeds the lesson list screen: it requests course detail with basic config, unit progress merged
 * with course progress, and reward claims, and writes each result into a caller-supplied
 * MutableLiveData. Other helpers pick unit and lesson indexes from a Course3Detail, either by
 * availableStatus or by the latest ids stored in LessonPositionHelper. The only shared state is
 * mQrBean, which getConsult fills once and then reuses.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.HttpProgressListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.RewardReceive
import cn.gallelia.android.course3.model.bean.SimpleCourseProgress
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.ui.dialog.TrainCampSetDialog.SetType
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.provider.ClockInQRInf
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.RetryWhenNetworkException
import cn.gallelia.http.subscribers.RxSubscriber

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LessonListVM(val app: Application) : AndroidViewModel(app) {

    /** 二维码数据，取到后复用 */
    var mQrBean: ClockInQRBean? = null

    /**
     * 获取课程详情
     *
     * @param courseId 课程ID
     */
    @SuppressLint("CheckResult")
    fun courseDetailWithLessons(courseId: Long, liveData: MutableLiveData<Course3Detail>) {
        // Both requests must emit before the combiner runs. UnlockStateUpdater sees the combined
        // response before observeOn hands delivery to the main thread.
        Observable.zip(
            Repo.instance.courseDetailWithLessons(
                courseId,
                AppPreferences.isLockTypeDefault()
            ),
            Repo.instance.getBasicConfig(),
            GrowthTitleCombiner.instance
        ).doOnNext(UnlockStateUpdater.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Course3Detail>>(app, true) {
                override fun onNext(t: BaseResultEntity<Course3Detail>) {
                    // setValue is valid here because observeOn delivers onNext on the main thread.
                    liveData.value = t.data
                }
            }))
    }

    /**
     * 获取二维码数据
     *
     * @param runnable 取到数据或请求失败后的回调
     */
    @SuppressLint("CheckResult")
    fun getConsult(runnable: Runnable) {
        if (mQrBean != null) {
            runnable.run()
        } else {
            val clockInQRHandler = ARouter.getInstance().build("/growth/ClockInQRHandler").navigation() as ClockInQRInf
            val observable =
                clockInQRHandler.getDiplomaQR(614, 380)
            // Only a successful result is cached. On error, RunOnErrorConsumer still runs the
            // callback, but mQrBean stays null, so the next call requests again.
            observable.subscribe(Consumer{ qr ->
                mQrBean = qr
                runnable.run()
            }, RunOnErrorConsumer(runnable))
        }
    }

    /**
     * 获取单元内 availableStatus 为 1 的第一个课时下标
     *
     * @param courseDetail data
     * @return 课时下标，没有时返回 -1
     */
    fun getCurrentLessonIndexInUnit(courseDetail: Course3Detail?, unitIndex:Int): Int {
        // unitIndex must be within the units list, because get throws on an out-of-range index. A
        // null detail, units list or lessons list gives -1.
        courseDetail?.units?.get(unitIndex)?.lessons?.forEachIndexed { index, lesson ->
            if (lesson.availableStatus == 1) {
                return index
            }
        }
        return -1
    }

    /**
     * 返回 availableStatus 为 1 的第一个单元下标；
     * 没有时若有状态为 2 的单元则返回最后一个单元下标，否则返回 0
     */
    fun getCurrentUnitIndex(courseDetail: Course3Detail?): Int {
        var index = 0
        var using_unlocked = false
        // For example, statuses [2, 2, 0] contain no 1 but do contain a 2, so the result is size -
        // 1 = 2. [2, 1, 0] returns 1 at once, and [0, 0] or a null detail give 0.
        courseDetail?.units?.forEachIndexed { i, unit ->
            when (unit.availableStatus) {
                1 -> {
                    return i
                }
                2 -> using_unlocked = true
            }
        }
        if (using_unlocked) {
            // This picks the last unit whatever that unit's own status is.
            index = (courseDetail?.units?.size?:1) - 1
        }
        return index
    }

    /**
     * 获取最新学习的unitIndex
     * */
    fun getLatestStudyUnitIndex(courseDetail: Course3Detail?):Int{
        // A null detail looks up id 0 and finds no unit, so the method returns -1.
        val latestUnitUuid = LessonPositionHelper.getLatestUnitId(courseDetail?.id?:0)
        var index = -1
        courseDetail?.let {
            it.units?.forEachIndexed { i, unit ->
                if (unit.id == latestUnitUuid) {
                    return i
                }
            }
        }
        return index
    }

    /**
     * 获取单元内最新学习的lessonIndex
     * */
    fun getLatestStudyLessonIndexInUnit(courseDetail : Course3Detail?, unitIndex : Int):Int{
        // Same id match as getLatestStudyUnitIndex, but for the lesson id and only within the unit
        // at unitIndex, which must be in range for get.
        val lessonUuid = LessonPositionHelper.getLatestLessonId(courseDetail?.id?:0)
        var lessonIndex = -1
        courseDetail?.let {
            it.units?.get(unitIndex)?.lessons?.forEachIndexed { i, unitLesson ->
                if (unitLesson.id == lessonUuid){
                    return i
                }
            }
        }
        return lessonIndex
    }

    /**
     * 获取上课配置参数列表
     */
    fun getTrainCampSetData(courseDetail: Course3Detail?): List<SetType> {
        // Entries are added in the fixed order VIDEO, MUSIC, TOOLS, INTRO. A null detail gives an
        // empty list.
        val list = arrayListOf<SetType>()
        courseDetail?.let {
            if (it.isHasVideoCollection) list.add(SetType.VIDEO)
            if (it.isHasChildrenSongCollection) list.add(SetType.MUSIC)
            if (it.isHasOfflineHomeworkCollection) list.add(SetType.TOOLS)
            if (!TextUtils.isEmpty(it.relatedLinkUrl)) {
                list.add(SetType.INTRO)
            }
        }
        return list
    }

    /**
     * 获取当前Unit Progress 及课程进度
     * @param context 为空时不请求
     * @param unitId unit id
     * @param courseId course id
     * @param liveData Result Data
     * @param showWaiting 是否显示等待
     */
    @SuppressLint("CheckResult")
    fun loadUnitProgress(
        context: Context?,
        unitId: Long,
        courseId: Long,
        liveData: MutableLiveData<UnitProgress>,
        showWaiting: Boolean = false
    ) {
        // Without a context nothing is requested and liveData is left unchanged.
        context ?: return
        // Both listeners ignore errors and use postValue, since no observeOn is applied and
        // results may arrive off the main thread.
        val listener: HttpOnNextListener<UnitProgress> = when (showWaiting) {
            true -> {
                object : HttpProgressListener<UnitProgress>(context, false) {
                    override fun onNext(t: UnitProgress) {
                        liveData.postValue(t)
                    }

                    override fun onError(e: Throwable?) {
                        //Do nothing
                    }
                }
            }
            false -> {
                object : HttpOnNextListener<UnitProgress>() {
                    override fun onNext(t: UnitProgress) {
                        liveData.postValue(t)
                    }

                    override fun onError(e: Throwable?) {
                        //Do nothing
                    }
                }
            }
        }
        // On each source, onErrorReturn comes before map, so a failed request becomes an empty
        // bean that the extractor unwraps. The zip therefore still emits when one side fails,
        // pairing the first value of each.
        var zipped = Observable.zip<UnitProgress, SimpleCourseProgress, UnitProgress>(
            Repo.instance.getUnitProgress(unitId)
                .onErrorReturn(EmptyUnitProgressOnError.instance)
                .map(UnitProgressExtractor.instance),
            Repo.instance.getOnlyCourseProgress(courseId)
                .onErrorReturn(EmptyCourseProgressOnError.instance)
                .map(CourseProgressExtractor.instance),
            ProgressCourseZipper.instance
        )
        if (showWaiting) {
            // The 100 ms delay applies only in waiting mode. delay emits on RxJava's computation
            // scheduler by default.
            zipped = zipped.delay(100, TimeUnit.MILLISECONDS)
        }
        zipped.subscribeWith(RxSubscriber(listener))
    }

    /** 领取奖励，结果写入 receiveReward */
    @SuppressLint("CheckResult")
    fun receive(id: Long, rewardType: Int, receiveReward: MutableLiveData<RewardReceive>) {
        // RetryWhenNetworkException decides whether a failed request is resubscribed. The data is
        // posted with postValue because no scheduler is set.
        Repo.instance.receive(id, rewardType).retryWhen(RetryWhenNetworkException())
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<RewardReceive>>() {
                override fun onNext(t: BaseResultEntity<RewardReceive>) {
                    receiveReward.postValue(t.data)
                }
            }))
    }
}
