/*
 * Builds a clock-in poster for a training-camp lesson and publishes it through LiveData.
 * getClockInData drives the flow: getClockInfo fetches the lesson first, picks mPosterID from its
 * poster type, then gathers the QR, achievement and clock-in data concurrently and assembles a
 * ClockInInfo. A result carrying a compose object is rendered from a C3ClockInView by
 * mergeComposeData; otherwise mergeQrData draws the QR onto a downloaded poster with
 * makePosterBitmap. Both save the bitmap to a file and post it to mClockInfo.
 * initCourseNameAndUnitName must run first for compose posters to get names, and shareImage reads
 * the mPosterID chosen by the last build.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.gallelia.android.course3.C3ClockInView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.BlocksBean
import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.android.course3.model.bean.ClockInData
import cn.gallelia.android.course3.model.bean.CoursePosterType
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.android.course3.model.bean.OpBean
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.provider.ClockInQRInf
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.image.BitmapUtils
import cn.gallelia.image.ImageUtils2
import cn.gallelia.share.image.ShareImageUtils
import cn.gallelia.utils.ToastUtil
import app.logging.Logger
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.zxing.client.android.utils.EncodingUtils
import com.google.zxing.client.android.utils.ImageUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import kotlin.Pair
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("CheckResult")
class TrainCampClockInVM(app: Application) : AndroidViewModel(app) {
    private val TAG = "TrainCampClockInVM"
    /**
     * Null until getClockInfo assigns it from newPosterID; readers fall back to 380 when building
     * the view and to 0 when sharing.
     */
    var mPosterID: Int? = null
    /**
     * Carries the finished info, whose posterImg has been replaced by the path of the saved poster
     * file.
     */
    val mClockInfo = MutableLiveData<ClockInInfo>()
    /**
     * True or false from the share report; an API error with code 1001 posts false, and any other
     * error posts nothing.
     */
    val shared = MutableLiveData<Boolean>()
    /**
     * The fetched course detail paired with the progress of its first unit.
     */
    val mParams = MutableLiveData<Pair<Course3Detail, UnitProgress>>()
    /**
     * Empty until initCourseNameAndUnitName receives a non-null detail; read only when building a
     * compose poster.
     */
    private var mCourseName = ""
    private var mCurrentUnitName = ""

    /**
     * A null detail leaves both names as they were; a course with no units stores an empty unit
     * name whatever unitName is.
     */
    fun initCourseNameAndUnitName(localCourseDetail: Course3Detail?, unitName: String = "") {
        if (localCourseDetail != null) {
            mCourseName = localCourseDetail.enName
            mCurrentUnitName = if (localCourseDetail.units.size == 0) "" else unitName
        }
    }

    /**
     * Makes two chained requests: the unit progress call is only made from onNext of the course
     * request, so a failed course request never reaches mParams. A null activity makes the call a
     * no-op.
     */
    fun fetchCourseDetail(activity: FragmentActivity?, courseId: Long) {
        if (activity == null) return
        val repo = Repo.getInstance()
        repo.course3Detail(courseId, AppPreferences.isLockTypeDefault())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Course3Detail>>(activity, true) {
                    override fun onNext(t: BaseResultEntity<Course3Detail>) {
                        val data = t.data
                        // data or its unit list may be null, in which case a null unit id is
                        // passed straight to the repository.
                        repo.getUnitProgress(data?.units?.firstOrNull()?.id)
                                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<UnitProgress>>() {
                                    override fun onNext(t: BaseResultEntity<UnitProgress>) {
                                        // This inner call sets no schedulers here; postValue lets
                                        // mParams be updated from whichever thread delivers the
                                        // result.
                                        mParams.postValue(Pair(data, t.data))
                                    }
                                }))
                    }
                }))
    }

    /**
     * The unit is chosen from currentUnit, then the last unit with availableStatus 1, then the
     * last unit. Within it, the first lesson with status 1 wins, else the last lesson with status
     * 2; for example, statuses [2, 2, 0] pick the second lesson. (-1, "") means nothing matched,
     * and getLessonData and getLessonAchievementSync treat -1 as no lesson.
     */
    fun getCurrentLessonInfo(courseDetail: Course3Detail?): Pair<Long, String> {
        val currentUnit = courseDetail?.currentUnit
                ?: courseDetail?.units?.lastOrNull { it.availableStatus == 1 }
                ?: courseDetail?.units?.getOrNull((courseDetail.units?.size
                ?: 1) - 1)
        return if (currentUnit != null) {
            val lessons = currentUnit.lessons
            val currentLesson = lessons?.firstOrNull { it.availableStatus == 1 }
                    ?: lessons?.reversed()?.firstOrNull { it.availableStatus == 2 }
            if (currentLesson == null) Pair(-1L, "") else Pair(currentLesson.id, currentUnit.shortName)
        } else {
            Pair(-1L, "")
        }
    }

    /**
     * Expects clockInfo.compose to be non-null, which getClockInData checks before calling. The
     * view is captured and saved under the app's external files directory with a timestamped name,
     * and that path replaces posterImg before posting.
     */
    fun mergeComposeData(activity: AppCompatActivity,
                         clockInfo: ClockInInfo) {
        val clockInView = C3ClockInView.buildClockInView(activity, mPosterID ?: 380)
        // Capture and save happen inside the Runnable handed to bindData, not directly after the
        // bindData call.
        clockInView.bindData(clockInfo.compose!!, Runnable {
            mCompositeDisposables.add(Observable.create<ClockInInfo> {

                val bm = ShareImageUtils.captureViewWithWidth(clockInView, 0)
                // A null capture neither emits nor errors, so mClockInfo is not updated and no
                // toast is shown.
                if (bm != null) {
                    val path = File(activity.getExternalFilesDir(null), "poster_" + System.currentTimeMillis())
                    BitmapUtils.saveBitmap(bm, path.absolutePath)
                    clockInfo.posterImg = path.absolutePath
                    it.onNext(clockInfo)
                    it.onComplete()
                }
            }.subscribe({ clockInInfo -> mClockInfo.postValue(clockInInfo) },
                    { t ->
                        ToastUtil.showShortToastSafe(activity, "海报生成失败了，请稍后再试")
                        Logger.error(TAG, "", t)
                    }))
        })
    }

    /**
     * Follows the same save-and-post steps as mergeComposeData, but the bitmap comes from
     * makePosterBitmap using the lesson poster URL and the QR bean; cxt must be an
     * AppCompatActivity.
     */
    private fun mergeQrData(cxt: Context, clockInfo: ClockInInfo) {
        mCompositeDisposables.add(Observable.create<ClockInInfo> {
            val bm = makePosterBitmap(cxt as AppCompatActivity, clockInfo.posterImg, clockInfo.qrBean, R.drawable.c3_default_poster)
            val path = File(cxt.getExternalFilesDir(null), "poster_" + System.currentTimeMillis())
            BitmapUtils.saveBitmap(bm, path.absolutePath)
            clockInfo.posterImg = path.absolutePath
            it.onNext(clockInfo)
            it.onComplete()
            // Glide's blocking get() refuses the main thread, so the poster is made on io.
        }.subscribeOn(Schedulers.io()).subscribe({ clockInInfo -> mClockInfo.postValue(clockInInfo) },
                { t ->
                    ToastUtil.showShortToastSafe(cxt, "海报生成失败了，请稍后再试")
                    Logger.error(TAG, "", t)
                }))
    }

    /**
     * Only the two poster subscriptions are added here; disposing it in onCleared stops their
     * results from being posted after the ViewModel is gone.
     */
    private val mCompositeDisposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        mCompositeDisposables.dispose()
    }

    /**
     * A lesson with no entry in lessonPrimaryMap counts as not completed.
     */
    fun isLessonCompleted(unitProgress: UnitProgress, lessonId: Long): Boolean {
        val progress: Progress? = unitProgress.lessonPrimaryMap[lessonId]
        return progress != null && progress.isComplete
    }

    /**
     * Reports a poster share and records the outcome in shared; sus is passed through unchanged.
     */
    fun reportShared(courseId: String, lessonId: String, sus: Int) {
        Repo.getInstance().posterShared(courseId, lessonId, sus)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<C3ShareResult>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (e is APIException) {
                            if (e.code == 1001) {
                                shared.postValue(false)
                            }
                        }
                    }

                    override fun onNext(t: BaseResultEntity<C3ShareResult>) {
                        shared.postValue(t.isSuccess)
                    }
                }))
    }

    /**
     * Fetches the slogan on Dispatchers.Default, then switches to Main for the share call. It
     * passes mPosterID as a string, or "0" when no poster has been built yet.
     */
    fun shareImage(activity: AppCompatActivity, path: String, cId: String, lId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val vm = ShareViewModel(activity.application)
            val shareSlogan = vm.getShareSlogan(2)
            withContext(Dispatchers.Main) {
                ShareImageUtils.shareLocalFile(activity, path, 2, "入门课打卡", cId, lId, null, 10001, "img", shareSlogan, "${mPosterID ?: 0}")
            }
        }
    }

    /**
     * Runs on viewModelScope's main dispatcher. A failure from getClockInfo shows a toast, is
     * logged and ends the flow. Whether compose is present decides which merge path renders the
     * poster.
     */
    fun getClockInData(cxt: Context, lessonId: Long, unitProgress: UnitProgress?) {
        viewModelScope.launch {
            val clockInfo = try {
                getClockInfo(lessonId, unitProgress)
            } catch (e: Exception) {
                ToastUtil.showShortToastSafe(cxt, "海报生成失败了，请稍后再试")
                Logger.error(TAG, "", e)
                return@launch
            }
            if (clockInfo.compose != null) {
                mergeComposeData(cxt as AppCompatActivity, clockInfo)
            } else {
                mergeQrData(cxt as AppCompatActivity, clockInfo)
            }
        }
    }

    /**
     * Uses blocking Glide get() calls, so it must run off the main thread. The background is the
     * poster URL resized to width 750, or defaultPoster when the URL is null or empty or fails to
     * load. A QR bean adds a QR image loaded from qrUrl at width 300, or encoded from qr at 200 by
     * 200. If replaceQRcode returns null, the plain background is kept. Any exception yields
     * defaultPoster alone.
     */
    @SuppressLint("CheckResult")
    fun makePosterBitmap(
            mApplication: AppCompatActivity,
            url: String?,
            qrBean: ClockInQRBean?,
            defaultPoster: Int
    ): Bitmap {
        return try {
            val bitmap = if (url.isNullOrEmpty()) {
                Glide.with(mApplication).asBitmap().load(defaultPoster).submit().get()
            } else {
                Glide.with(mApplication).asBitmap()
                        .load(ImageUtils2.toCdnUrlWithWidth(url, 750))
                        .error(defaultPoster).submit().get()
            }
            if (qrBean != null) {
                val qrBitmap = if (!TextUtils.isEmpty(qrBean.qrUrl)) {
                    Glide.with(mApplication).asBitmap().load(ImageUtils2.toCdnUrlWithWidth(qrBean.qrUrl, 300)).submit().get()
                } else {
                    EncodingUtils.createQRCode(qrBean.qr, 200, 200, null)
                }
                ImageUtils.replaceQRcode(bitmap, qrBitmap) ?: bitmap
            } else {
                bitmap
            }
        } catch (e: Exception) {
            Glide.with(mApplication).asBitmap().load(defaultPoster).submit().get()
        }
    }

    /**
     * The QR provider is looked up through ARouter. Fetch errors resume with the fallback bean
     * from QrFetchErrorConsumer, so awaiting callers never see them.
     */
    private suspend fun getClockInQR(templateID: Int): ClockInQRBean = suspendCoroutine {
        (ARouter.getInstance().build("/growth/ClockInQRHandler").navigation() as ClockInQRInf)
                .getClockInQR(1122, templateID).subscribeOn(Schedulers.io())
                .subscribe(QrFetchSuccessConsumer(it),
                        QrFetchErrorConsumer(it))
    }

    /**
     * Lesson id -1 and a failed request both resume with a blank Lesson3 whose posterImg is empty,
     * so buildSimpleClockInfo falls back to the share image.
     */
    private suspend fun getLessonData(lessonId: Long): Lesson3 = suspendCoroutine {
        if (lessonId != -1L) {
            Repo.getInstance().lessonDetails(lessonId)
                    .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<Lesson3>>() {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            val lesson3 = Lesson3()
                            lesson3.posterImg = ""
                            it.resume(lesson3)
                        }

                        override fun onNext(t: BaseResultEntity<Lesson3>) {
                            it.resume(t.data)
                        }
                    }))
        } else {
            val lesson3 = Lesson3()
            lesson3.posterImg = ""
            it.resume(lesson3)
        }
    }

    private suspend fun getLessonAchievementSync(s: String): LessonAchievement {
        // "-1" matches the string form of the -1 lesson id, which skips the request and returns an
        // empty achievement.
        return if ("-1" == s) {
            LessonAchievement()
        } else {
            suspendCoroutine {
                Repo.getInstance().getLessonAchievement(s)
                        .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<LessonAchievement>>() {
                            override fun onError(e: Throwable?) {
                                super.onError(e)
                                it.resume(LessonAchievement())
                            }

                            override fun onNext(t: BaseResultEntity<LessonAchievement>) {
                                it.resume(t.data)
                            }
                        }))
            }
        }
    }

    /**
     * A failed request resumes with an empty ClockInData, which then goes through the block
     * indexing in getClockInfo.
     */
    private suspend fun getClockInDataSync(): ClockInData {
        return suspendCoroutine {
            Repo.getInstance().getClockInData()
                    .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<ClockInData>>() {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            it.resume(ClockInData())
                        }

                        override fun onNext(t: BaseResultEntity<ClockInData>) {
                            it.resume(t.data)
                        }
                    }))
        }
    }

    /**
     * Bridges into a coroutine on Dispatchers.Default and resumes the caller once. The lesson is
     * fetched first because its poster type decides mPosterID, which the QR request needs. The QR
     * and achievement requests then run as async tasks while the clock-in data is fetched. For
     * example, a non-compose lesson gets newPosterID(true), which is 380.
     */
    private suspend fun getClockInfo(lessonId: Long, unitProgress: UnitProgress?): ClockInInfo =
            suspendCoroutine { continuation ->
                viewModelScope.launch(Dispatchers.Default) {
                    val lesson = getLessonData(lessonId)
                    // Written from the Default dispatcher; later read by mergeComposeData and
                    // shareImage.
                    mPosterID = newPosterID(lesson.posterType != CoursePosterType.COMPOSE_POSTER.type)
                    val deferredQR = async { getClockInQR(mPosterID!!) }
                    val deferredAchievement = async { getLessonAchievementSync(lessonId.toString()) }
                    val clockInData = getClockInDataSync()
                    // Requires blocks[0] to hold at least two items and blocks[1] at least one,
                    // otherwise the caller is resumed with the error. Block 0 gives the info and
                    // award beans, block 1 the share bean.
                    val (infoBean, awardBean, shareInfo) = try {
                        Triple<OpBean, OpBean, OpBean>((clockInData.blocks[0] as BlocksBean).items[0],
                                (clockInData.blocks[0] as BlocksBean).items[1],
                                (clockInData.blocks[1] as BlocksBean).items[0])
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                        return@launch
                    }
                    // Compose posters await both deferred values; ORIGIN_POSTER awaits neither and
                    // gets no QR; any other type awaits only the QR.
                    val clockInfo = when (lesson.posterType) {
                        CoursePosterType.COMPOSE_POSTER.type -> {
                            buildComposeClockInfo(deferredAchievement.await(), deferredQR.await(), lesson, clockInData, infoBean, shareInfo, awardBean, unitProgress)
                        }
                        CoursePosterType.ORIGIN_POSTER.type -> {
                            buildSimpleClockInfo(lesson, shareInfo, clockInData, infoBean, null, awardBean)
                        }
                        else -> {
                            buildSimpleClockInfo(lesson, shareInfo, clockInData, infoBean, deferredQR.await(), awardBean)
                        }
                    }
                    continuation.resume(clockInfo)
                }
            }

    /**
     * The lesson posterImg is preferred, else the share bean's image. Award ext values are paired
     * in order, so [a, b, c] gives (a, b) and (c, ""). compose stays null, which routes the result
     * to mergeQrData.
     */
    private fun buildSimpleClockInfo(lesson3: Lesson3, shareInfo: OpBean, clockInData: ClockInData, infoBean: OpBean, qrCode: ClockInQRBean?, awardBean: OpBean): ClockInInfo {
        val imgUrl = if (!TextUtils.isEmpty(lesson3.posterImg)) {
            lesson3.posterImg
        } else {
            shareInfo.imgURL
        }
        Logger.info(TAG, "posterImg=${lesson3.posterImg}")
        val items: MutableList<AwardDetail> = ArrayList()
        val itxs = awardBean.ext
        if (itxs.isNullOrEmpty().not() && itxs != null) {
            // pairs of consecutive ext values form one award entry
            for (i in itxs.indices step 2) {
                items.add(AwardDetail(itxs[i].value, if (i + 1 == itxs.size) "" else itxs[i + 1].value))
            }
        }
        return ClockInInfo(clockInData.title, infoBean.title, infoBean.subTitle, shareInfo.title,
                shareInfo.subTitle, shareInfo.content, infoBean.content, infoBean.imgURL, infoBean.link, shareInfo.imgURL, shareInfo.link,
                imgUrl, qrCode, null, awardBean.title, awardBean.subTitle, awardBean.content, awardBean.imgURL, items
        )
    }

    /**
     * posterImg is left empty because the poster will be captured from the compose view. A null
     * unitProgress gives a createTime of 0. The course and unit names come from
     * initCourseNameAndUnitName.
     */
    private fun buildComposeClockInfo(achievement: LessonAchievement, rqCode: ClockInQRBean?,
                                      lesson3: Lesson3, clockInData: ClockInData, infoBean: OpBean, shareInfo: OpBean, awardBean: OpBean, unitProgress: UnitProgress?): ClockInInfo {
        val words = lesson3.words
        val sentences = lesson3.sentences
        val itxs = awardBean.ext
        val items: MutableList<AwardDetail> = ArrayList()
        if (!itxs.isNullOrEmpty()) {
            // pairs of consecutive ext values form one award entry
            for (i in itxs.indices step 2) {
                items.add(AwardDetail(itxs[i].value, if (i + 1 == itxs.size) "" else itxs[i + 1].value))
            }
        }
        return ClockInInfo(clockInData.title, infoBean.title, infoBean.subTitle, shareInfo.title,
                shareInfo.subTitle, shareInfo.content, infoBean.content, infoBean.imgURL, infoBean.link, shareInfo.imgURL, shareInfo.link,
                "", rqCode, C3ShareCompose.buildCompose(achievement, rqCode, words, sentences, mCourseName, lesson3.name, mCurrentUnitName, unitProgress?.createTime
                ?: 0), awardBean.title, awardBean.subTitle, awardBean.content, awardBean.imgURL, items
        )
    }

    /**
     * Random.nextDouble(1.0) returns a value in [0, 1). Values above 0.25 pick 1659, so about
     * three in four compose posters get 1659; for example, t = 0.1 gives 1660.
     */
    internal fun newPosterID(useDefault: Boolean): Int {
        return if (useDefault) {
            380
        } else {
            val t = Random.nextDouble(1.0)
            if (t > 0.25) {
                1659
            } else {
                1660
            }
        }
    }
}
