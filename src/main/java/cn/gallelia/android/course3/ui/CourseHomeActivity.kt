/*
 * Runs the course home screen: it loads the user's course list, picks one course and shows either
 * a fragment in the courseinfo container or a unit map in unit_container. Data comes from
 * Course3ViewModel LiveData watched by observers set up in onCreate. A list arrives, a course is
 * chosen by id or by the view model, and onRefreshCurrentCourse routes it. For map-style courses a
 * Course3Detail then arrives and fills the header, buttons, UnitFragment and rockets.
 * mCurUnitIndex holds the course's current unit and mCurSelectedUnitIndex the unit shown, and both
 * are shared by the map, the rockets and the unit list. A full-screen loading view covers startup,
 * and a cloud animation covers course and unit switches.
 */
package cn.gallelia.android.course3.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseList
import cn.gallelia.android.course3.model.bean.CourseListUIStyle
import cn.gallelia.android.course3.model.bean.getCourseListUIStyle
import cn.gallelia.android.course3.model.bean.formatEndDate
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.widget.CourseLoadingView
import cn.gallelia.android.course3.ui.widget.CourseNotificationView
import cn.gallelia.android.course3.viewmodel.Course3ViewModel
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.inf.CourseInfoView
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.TimeUtils
import cn.gallelia.utils.ViewUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import java.lang.ref.WeakReference
import java.util.Date
import java.util.HashMap
import java.util.Observable

import kotlin.jvm.JvmField

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 课程主页。
 */
@Route(path = "/course/CourseHomeActivity")
class CourseHomeActivity : BaseActivity() {
    /**
     * Request codes matched in onActivityResult: course-list results carry "currentCourseId", and
     * unit-list results carry "param_unit_id" and "param_selected_unit_index".
     */
    companion object {
        const val REQUEST_CODE_COURSE_LIST = 100
        const val REQUEST_CODE_UNIT_LIST = 101
    }

    /**
     * Filled by ARouter injection in getLayout from the "courseDetail" extra, then overwritten
     * each time mCourseV3 emits a new detail.
     */
    @JvmField
    @Autowired(name = "courseDetail")
    var mCourse3Detail: Course3Detail? = null

    /**
     * Null or 0 both mean no course chosen yet. Bundle.getLong returns 0 for a missing key, so
     * this is null only when the intent carries no extras at all.
     */
    var mCourseId: Long? = null
    private var mCourseList: CourseList? = null
    val mCourseVM: Course3ViewModel by lazy {
        ViewModelProvider(this).get(Course3ViewModel::class.java)
    }

    var mCourseInfo: CourseInfo? = null
    /**
     * Cleared after the first rocket appears, so the back-to-current audio hint plays at most once
     * per activity instance.
     */
    private var mAudioTips = true
    private val mAudioPlayer = SoundPlayer()
    /**
     * -1 means no unit has been picked. It is reset on every course refresh, and the mCourseV3
     * observer then replaces it with the current unit index.
     */
    var mCurSelectedUnitIndex = -1
    var mCurUnitIndex = 0
    private var mEnterDate = Date()
    /**
     * Read through getUnConsumedUri, which clears it, so only the first fragment built after
     * launch receives this link.
     */
    private var mUnConsumedUri: String? = null
    /**
     * Null whenever no loading view is attached. showBunnyLoading creates one on demand, and
     * stopBunnyLoading drops it.
     */
    private var mBunnyLoading: CourseLoadingView? = null

    /**
     * Injection runs here, before the layout id is returned, so mCourse3Detail is set from the
     * intent as soon as the layout is requested.
     */
    override fun getLayout(): Int {
        //autowired
        ARouter.getInstance().inject(this)
        return R.layout.c3_ac_course_home
    }

    private fun analyze(link: String) {
        schemaAnalyze(link)
    }

    private val mAccountObserver: AccountObserver by lazy {
        AccountObserver(this)
    }

    /**
     * The first access registers mAccountObserver on the user-info source, and onDestroy deletes
     * it again.
     */
    private val mAppUserInfo: AppUserInfoInf by lazy {
        val info = AppUserInfoHelper.getAppUserInfo()
        info.addAccountObserver(mAccountObserver)
        info
    }

    fun getBabyName(): String = mAppUserInfo.getBabyName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.hideStatusBar(this, true)
        mCourseId = intent?.extras?.getLong("courseId")
        mUnConsumedUri = intent?.extras?.getString("unConsumedUri")

        mCourseVM.mCourseListData.observe(this, Observer {
            // A null or empty list, judged by VIP status, sends the user to the course list screen
            // and closes this one.
            if (null == it || it.isCourseEmpty(mAppUserInfo.isVip())) {
                //课程列表为空时，进入课程列表页
                CourseListActivity.enter(this, mCourseList, mCourseId ?: 0L)
                finish()
                return@Observer
            }
            mCourseList = it
            // With no course id, the view model's selected course supplies it. For example, a
            // launch without "courseId" takes whichever course getSelectCourse returns.
            if (null == mCourseId || 0L == mCourseId) {
                mCourseId = mCourseVM.getSelectCourse(it)?.courseId?.toLong()
            }
            // An id that matches no course leaves currentCourse null and skips the refresh. The
            // fallback branch returns early when the view model has no selected course either.
            val currentCourse = if (null != mCourseId && 0L != mCourseId!!) {
                mCourseVM.getSelectCourseById(mCourseId)
            } else {
                mCourseVM.getSelectCourse(it) ?: return@Observer
            }
            if (null != currentCourse) {
                mCourseInfo = currentCourse
                onRefreshCurrentCourse(mCourseInfo)
            }
        })

        mCourseVM.mCourseV3.observe(this, Observer {
            mCourse3Detail = it
            AppAnchors.courseSwitch(mCourse3Detail?.id, mCourse3Detail?.relateTrainCampId, "加载成功")

            // A missing current unit counts as index 0. The selected index only takes that value
            // when it is still -1, so a unit chosen before a reload stays on screen.
            mCurUnitIndex = mCourse3Detail?.currentUnitIndex ?: 0
            if (mCurSelectedUnitIndex < 0) mCurSelectedUnitIndex = mCurUnitIndex

            showCourseSurroundingInfo(it)
            handleQMConsult(mCourse3Detail)
            // The map shows the unit picked; the course's current unit is where the rockets go back to.
            initUnitFragment(it.units?.getOrNull(mCurSelectedUnitIndex) ?: it.currentUnit, mCurSelectedUnitIndex)

            findViewById<ImageView>(R.id.video).visibility = if (it.isHasVideoCollection) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.music).visibility = if (it.isHasChildrenSongCollection) View.VISIBLE else View.GONE
            // The tools and introduce buttons exclude each other: tools shows only when there is
            // no related link and offline homework exists, and introduce shows whenever a link
            // exists.
            findViewById<ImageView>(R.id.tools).visibility = if (TextUtils.isEmpty(it.relatedLinkUrl) && it.isHasOfflineHomeworkCollection) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.introduce).visibility = if (!TextUtils.isEmpty(it.relatedLinkUrl)) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.job).visibility = View.GONE
            //漂浮
            toggleRocket()
        })
        // A failed list request shows the error view, and tapping it below retries the same
        // request.
        mCourseVM.mCourseListRequestError.observe(this, Observer {
            showError()
        })
        findViewById<View>(R.id.error).setOnClickListener {
            mCourseVM.getMyCourseList()
        }
        // The callback runs when the loading view reports its start. Logged-in users fetch their
        // courses, and guests see recommendations.
        showBunnyLoading(true) {
            if (mAppUserInfo.isLogin()) {
                mCourseVM.getMyCourseList()
            } else {
                showRecommendCourse(true)
            }
        }

        // Runs once, on the first pre-draw when widths are known: it removes itself and shifts
        // both rockets right by their own width so they start hidden. Returning true lets the
        // frame draw.
        findViewById<ImageView>(R.id.down_rocket).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (findViewById<ImageView>(R.id.down_rocket) != null) {
                    findViewById<ImageView>(R.id.down_rocket).viewTreeObserver.removeOnPreDrawListener(this)
                    findViewById<ImageView>(R.id.down_rocket).translationX = findViewById<ImageView>(R.id.down_rocket).width.toFloat()
                    findViewById<ImageView>(R.id.up_rocket).translationX = findViewById<ImageView>(R.id.up_rocket).width.toFloat()
                }
                return true
            }
        })
        // Both rockets jump back to the course's current unit, not to the selected one.
        findViewById<ImageView>(R.id.down_rocket).setOnClickListener {
            val unitId = mCourse3Detail?.units?.get(mCurUnitIndex)?.id
            switchUnit(unitId, mCurUnitIndex)
        }
        findViewById<ImageView>(R.id.up_rocket).setOnClickListener {
            val unitId = mCourse3Detail?.units?.get(mCurUnitIndex)?.id
            switchUnit(unitId, mCurUnitIndex)
        }
    }

    /**
     * Returns the pending link once and then clears it, so a second fragment build gets null.
     */
    private fun getUnConsumedUri(): String? {
        val uri = mUnConsumedUri
        mUnConsumedUri = null
        return uri
    }

    private fun handleNotificationView() {
        // Hands over the suspend check isBindConsult and the link handler analyze as callbacks for
        // the notification view to call.
        findViewById<CourseNotificationView>(R.id.courseNotificationView).setNotificationState(mCourse3Detail, ::isBindConsult, ::analyze)
    }

    private suspend fun isBindConsult(): Boolean {
        return mCourseVM.isShowBindConsult(mCourse3Detail)
    }

    /**
     * The unit travels as a Serializable argument. Type and subtype default to 1, and style and
     * unlock type default to 0, when no detail is loaded. commit() applies the replace
     * asynchronously.
     */
    private fun initUnitFragment(unit: Course3Unit?, unitIndex: Int) {
        val unitFragment = UnitFragment()
        val mBundle = Bundle()
        mBundle.putSerializable("param_course_unit", unit)
        mBundle.putInt("param_course_type", mCourse3Detail?.type ?: 1)
        mBundle.putInt("param_course_subtype", mCourse3Detail?.subType ?: 1)
        mBundle.putInt("param_ui_style", mCourse3Detail?.listUIStyle ?: 0)
        mBundle.putInt("param_ui_single_course_unlock", mCourse3Detail?.singleCourseUnlockType ?: 0)
        mBundle.putInt("param_unit_index", unitIndex)
        mBundle.putString("param_uri", getUnConsumedUri())
        unitFragment.arguments = mBundle
        supportFragmentManager.beginTransaction().replace(R.id.unit_container, unitFragment).commit()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any cancelled or failed result is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_COURSE_LIST -> {
                val id = data?.getLongExtra("currentCourseId", -1L)
                // A missing extra gives -1, and choosing the course already shown does nothing.
                if (null == id || -1L == id) return
                if (id == mCourseId) return

                //先显示Loading
                showUnitLoading()
                // Clouds start at once; 700 ms later the course is swapped, which is near the end
                // of their 800 ms slide-in. A result id of 0 makes the code fall back to the view
                // model's selected course.
                FrameworkApplication.getMainHandler()?.postDelayed({
                    //课程切换了，刷新界面
                    mCourseId = id
                    val current = if (null == mCourseId || 0L == mCourseId!!) {
                        mCourseVM.getSelectCourse(mCourseList)
                    } else {
                        mCourseVM.getSelectCourseById(mCourseId)
                    }

                    if (null != current) {
                        onRefreshCurrentCourse(current)
                    }
                    // Assigned after the refresh, so onRefreshCurrentCourse reads its argument,
                    // not this field.
                    mCourseInfo = current
                }, 700)
            }//end REQUEST_CODE_COURSE_LIST
            REQUEST_CODE_UNIT_LIST -> {
                val unitId = data?.getLongExtra("param_unit_id", 0L)
                // A missing index extra becomes 0, the first unit.
                val selectedUnitIndex = data?.getIntExtra("param_selected_unit_index", 0)!!
                switchUnit(unitId, selectedUnitIndex)
            }
            else -> {

            }
        }
    }

    private fun switchUnit(unitId: Long?, selectUnitIndex: Int) {
        showUnitLoading()
        // Set before the delay so toggleRocket and openUnits see the new index at once.
        mCurSelectedUnitIndex = selectUnitIndex
        FrameworkApplication.getMainHandler()?.postDelayed({
            // When a CourseInfoView fragment fills courseinfo, only its index changes and no unit
            // data is requested.
            if (findViewById<FrameLayout>(R.id.courseinfo).visibility == View.VISIBLE) {
                ((supportFragmentManager.findFragmentById(R.id.courseinfo) as CourseInfoView).setIndex(mCurSelectedUnitIndex))
                return@postDelayed
            }
            // The view model reloads the unit, and mCourseV3 then re-emits, which rebuilds the map
            // and rockets.
            mCourseVM.switchUnit(this, mCourseId!!, unitId!!, mCourseInfo?.endDate ?: "")
        }, 500)
        // The statistics event is sent right away, before the delayed switch runs.
        StatisticManager.getInstance()
                .trackEvent("unit_switch", HashMap<String, String>().apply {
                    put("course_id", mCourse3Detail?.id.toString())
                    put("unit_id", unitId.toString())
                })
    }

    /**
     * Back never calls super here: the activity finishes only when the children-lock dialog
     * permits it, and a refusal leaves the screen as it is.
     */
    override fun onBackPressed() {
        ChildrenLockDialog.showChildrenLock(this, object : ChildrenLockDialog.ActionCallback {
            override fun onPermit() {
                finish()
            }

            override fun onDisPermit() {

            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            ViewUtils.hideNavigationBar(this)
        }
    }

    override fun onRestart() {
        super.onRestart()
        handleNotificationView()
        //每天第一次进来刷新数据
        if (!TimeUtils.isSameDay(mEnterDate.time, Date().time)) {
            showBunnyLoading(true) {
                if (mAppUserInfo.isLogin()) {
                    mCourseVM.getMyCourseList()
                } else {
                    showRecommendCourse(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // While the audio service plays, the music button shows an animated drawable; otherwise it
        // shows the static icon. This is checked on every resume.
        if (AudioServiceManager.isPlaying()) {
            val resId = R.drawable.anim_earing
            val animDrawable = resources.getDrawable(resId)
            findViewById<ImageView>(R.id.music).setImageDrawable(animDrawable)
            (animDrawable as AnimationDrawable).start()
        } else {
            findViewById<ImageView>(R.id.music).setImageResource(R.drawable.ic_course_home_audio)
        }
    }

    /**
     * 单元背景图片加载完毕，移除单元加载动画
     */
    fun onUnitBackgroundImageLoadComplete() {
        // Plays the loading view's ending animation and then shows the content, which also
        // explodes the loading view.
        showBunnyLoading(false) {
            showContent()
        }
    }

    /**
     * 显示推荐课程。
     */
    private fun showRecommendCourse(anim: Boolean = false) {
        // The animated path, used at startup for guests, waits for the ending animation before
        // swapping fragments. The direct path, used on logout, swaps at once.
        if (anim) {
            showBunnyLoading(false) {
                findViewById<FrameLayout>(R.id.courseinfo).visibility = View.VISIBLE
                stopBunnyLoading()
                replaceCourseRecommendFragment()
            }
        } else {
            findViewById<FrameLayout>(R.id.courseinfo).visibility = View.VISIBLE
            replaceCourseRecommendFragment()
        }
    }

    private fun replaceCourseRecommendFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.courseinfo,
                CourseRecommendFragment.newInstance(),
                CourseRecommendFragment::class.java.name
            ).commitNowAllowingStateLoss()
    }

    /**
     * 根据课程信息显示 H5课程或者 V3课程。
     */
    private fun onRefreshCurrentCourse(currentCourse: CourseInfo?) {
        // Resetting the selected index to -1 makes the next detail start on the course's current
        // unit.
        mEnterDate = Date()
        mCurSelectedUnitIndex = -1
        // A course whose cv is not 2 gets the ARouter CourseInfoFragment. A cv of 2 gets either
        // the lesson list or the unit map.
        if (2 != currentCourse?.cv) {
            stopBunnyLoading()
            showCourse2Fragment(currentCourse!!.courseId.toLong(), getUnConsumedUri())
        } else {
            // The list is shown when the global style is LIST, or when it is DEFAULT and the
            // course's own style is 0. For example, DEFAULT with a course style of 1 falls through
            // to the map.
            if ((getCourseListUIStyle() == CourseListUIStyle.DEFAULT && currentCourse!!.courseListUIStyle == 0)
                || getCourseListUIStyle() == CourseListUIStyle.LIST
            ) {
                //主页显示列表
                showContent()
                showLessonListFragment(currentCourse!!.courseId.toLong(), getUnConsumedUri())
                return
            }
            var fl: FrameLayout = findViewById<FrameLayout>(R.id.courseinfo)
            // Hides the fragment container so the unit map underneath is visible while the detail
            // loads.
            fl.visibility = View.GONE
            mCourseVM.loadCourseV3Info(this, currentCourse!!.courseId.toLong(), currentCourse.endDate)
        }
    }

    /**
     * 显示课程列表样式
     */
    private fun showLessonListFragment(courseId: Long, uri: String?) {
        // Deferred to the container's message queue. commitNowAllowingStateLoss replaces
        // synchronously and does not throw if the activity's state is already saved.
        findViewById<FrameLayout>(R.id.courseinfo).post {
            findViewById<FrameLayout>(R.id.courseinfo).visibility = View.VISIBLE
            val fragment = LessonListFragment()
            val bundle = Bundle()
            bundle.putLong("param_course_id", courseId)
            bundle.putString("param_uri", uri)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.courseinfo, fragment)
                .commitNowAllowingStateLoss()
        }
    }

    private fun showCourse2Fragment(courseId: Long, uri: String?) {
        findViewById<FrameLayout>(R.id.courseinfo).post {
            findViewById<FrameLayout>(R.id.courseinfo).visibility = View.VISIBLE
            // The fragment comes from the ARouter route with courseId and uri arguments, and is
            // cast to Fragment.
            val fragment = ARouter.getInstance().build("/app/CourseInfoFragment")
                .withLong("courseId", courseId).withString("uri", uri).navigation() as Fragment
            supportFragmentManager.beginTransaction().replace(R.id.courseinfo, fragment)
                .commitNowAllowingStateLoss()
        }
    }

    private fun showCourseSurroundingInfo(detail: Course3Detail) {
        findViewById<TextView>(R.id.course_name).text = detail.enName
        val formatEndDate = detail.formatEndDate
        findViewById<TextView>(R.id.tvExpireDate).visibility =
            if (formatEndDate.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvExpireDate).text = formatEndDate

        // With one unit the switcher turns INVISIBLE, so it keeps its layout space but cannot be
        // tapped.
        if (detail.units?.size == 1) {
            findViewById<LinearLayout>(R.id.c3allUnit).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.c3allUnit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.unitName).text = (detail.units?.getOrNull(mCurSelectedUnitIndex) ?: detail.currentUnit)?.shortName
        }

        handleNotificationView()
    }

    fun openIntroduce(view: View) {
        schemaAnalyze(mCourse3Detail?.relatedLinkUrl)
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "课程介绍", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun openUnits(view: View) {
        // Returns early when units exist but are not an ArrayList. Null units pass this check.
        if (mCourse3Detail?.units != null && mCourse3Detail?.units !is ArrayList<*>) return
        val viewModel = ViewModelProvider(this).get(Lesson3ViewModel::class.java)

        // A visible courseinfo means a CourseInfoView fragment supplies the index. Otherwise the
        // selected unit is used, or the current unit while the selection is -1: with selected -1
        // and current 3, the list opens at 3.
        val curSelectedIndex = if (findViewById<FrameLayout>(R.id.courseinfo).visibility == View.VISIBLE) {
            supportFragmentManager.findFragmentById(R.id.courseinfo)?.run {
                (this as CourseInfoView).index
            }
        } else {
            if (mCurSelectedUnitIndex < 0) mCurUnitIndex else mCurSelectedUnitIndex
        }

        UnitListActivity.openUnits(
            this,
            mCourse3Detail,
            curSelectedIndex ?: 0,
            viewModel.unitProgress.value
        )
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "切换单元", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun openVideo(view: View) {
        VideoCollectionActivity.start(this, mCourse3Detail?.id)
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "视频合集", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun openParentJobs(view: View) {
        mCourse3Detail?.apply {
            // Uses the current unit's current lesson. If there is none, nothing opens and nothing
            // is tracked.
            getCurrentLesson(currentUnit)?.let {
                startActivity(Intent(this@CourseHomeActivity, Lesson3Activity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putLong("lessonId", it.id)
                    bundle.putLong("courseId", it.courseId)
                    bundle.putBoolean("parentJob", true)
                    putExtras(bundle)
                })
                AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "家长任务", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
            }
        }
    }

    fun openTools(view: View) {
        // Passes the course's current unit index, not the selected one.
        OfflineProductCollectionActivity.start(this, mCourse3Detail?.id, mCurUnitIndex)
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "教具合集", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun openMusic(view: View) {
        val viewModel = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        viewModel.startGridingEar(mCourse3Detail?.id)
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "磨耳朵", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun openCourses(view: View) {
        // Requires a course id. The list screen is opened with the list loaded so far.
        CourseListActivity.enter(this, mCourseList, mCourseId!!)
        AppAnchors.courseSwitch(mCourseId!!, mCourse3Detail?.relateTrainCampId, "展开")
    }

    fun openGuideBook() {
        C3GuideBookActivity.enter(this, mCourse3Detail)
        AppAnchors.onLessonV3ButtonClick(mCourse3Detail?.id.toString(), "新生指导课", mCourse3Detail?.relateTrainCampId?.toString() ?: "")
    }

    fun quit(view: View) = onBackPressed()

    override fun onDestroy() {
        super.onDestroy()
        // Removes the account observer and the LiveData observers, releases the sound player and
        // cancels pending consult checks.
        mAppUserInfo.deleteAccountObserver(mAccountObserver)
        mCourseVM.mCourseListData.removeObservers(this)
        mCourseVM.mCourseV3.removeObservers(this)
        mCourseVM.mCourseListRequestError.removeObservers(this)
        mAudioPlayer.release()
        mConsultScope.cancel()
    }

    fun schemaAnalyze(link: String?, courseName: String = "", unitName: String = "",
                      campId: String = "") {
        if (null == link) return
        var courseName = courseName
        var unitName = unitName
        var campId = campId
        val uri = Uri.parse(link)
        val uriBuilder = uri.buildUpon()
        // Only lesson_detail_direct links gain courseName, unitName and campId query parameters;
        // any other link is passed through unchanged.
        if ("lesson_detail_direct" == uri.authority) {
            mCourse3Detail?.let {
                courseName = ""
                // Single-unit courses send an empty unit name. Otherwise the current unit's short
                // name is sent, or empty when there is no current unit.
                unitName =
                        if (it.units == null || it.units!!.size != 1) (it.currentUnit?.shortName
                                ?: "") else ""//单课程没有unitName

                if (null != it.enName) {
                    courseName = it.enName!!
                }
                // campId is filled only for train-camp courses, so other courses keep the caller's
                // value.
                if (LessonState.isTrainCampCourse(it.type, it.subType)) {
                    campId = it.relateTrainCampId.toString()
                }
            }
            uriBuilder.appendQueryParameter("courseName", courseName)
            uriBuilder.appendQueryParameter("unitName", unitName)
            uriBuilder.appendQueryParameter("campId", campId)
        }
        // Every link, rewritten or not, is dispatched with the WEB analysis type.
        LinkAnalyzer.getInstance().analyze(this, uriBuilder.build().toString(), LinkAnalysisType.WEB)
    }

    private fun showBunnyLoading(showOrClear: Boolean, function: () -> Unit) {
        // The first call builds the view, stretched to all four edges of courseConstraintLayout
        // with 16 dp top padding. Later calls reuse it until stopBunnyLoading clears it.
        if (null == mBunnyLoading) {
            mBunnyLoading = CourseLoadingView(this)
            mBunnyLoading!!.setBackgroundColor(Color.parseColor("#ffde59"))
            mBunnyLoading!!.setPadding(0, PhoneUtils.dip2px(this, 16f), 0, 0)
            val cl = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            cl.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            cl.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            cl.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            cl.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            mBunnyLoading!!.layoutParams = cl
            findViewById<ConstraintLayout>(R.id.courseConstraintLayout).addView(mBunnyLoading)
        }
        // true passes the callback to the begin animation through
        // BunnyLoadingProgressListener.onStart; false passes it to the ending animation as a
        // Runnable.
        if (showOrClear) {
            mBunnyLoading?.startBeginAnim(BunnyLoadingProgressListener(function))
        } else {
            mBunnyLoading?.startEndingAnim(FunctionRunnable(function))
        }
    }

    private fun stopBunnyLoading() {
        // Dropping the reference makes the next showBunnyLoading build and attach a fresh view.
        mBunnyLoading?.explode()
        mBunnyLoading = null
    }

    /**
     * Every content reveal also tears down the loading view.
     */
    override fun showContent() {
        super.showContent()
        stopBunnyLoading()
    }

    override fun showEmpty() {
    }

    /**
     * Runs on the main thread. SupervisorJob keeps one failed check from cancelling the others,
     * and onDestroy cancels the whole scope.
     */
    private val mConsultScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * 处理推企微相关逻辑
     */
    fun handleQMConsult(courseDetail: Course3Detail?) {
        // The suspend check runs on the main dispatcher, and the consultant screen opens only when
        // it returns true.
        mConsultScope.launch {
            if (mCourseVM.isShowAddQMConsult(courseDetail)) {
                ARouter.getInstance().build("/growth/AddQMConsultantActivity").navigation()
            }
        }
    }

    /**
     * True while a rocket has been slid into view, false while both are hidden.
     */
    private var mRocketState = false //状态标识
    private fun toggleRocket() {
        // Only an explicit false stops here, so a null detail or null flags still let the rockets
        // show.
        if (mCourse3Detail?.isCourseStarted == false) return
        if (mCourse3Detail?.hasCurrentLesson() == false) return
        val downRocketView = findViewById<ImageView>(R.id.down_rocket)
        val upRocketView = findViewById<ImageView>(R.id.up_rocket)
        downRocketView.visibility = View.VISIBLE
        upRocketView.visibility = View.VISIBLE

        //左右移动效果
        if (mCurSelectedUnitIndex != mCurUnitIndex && !mRocketState) {
            if (mCurSelectedUnitIndex > mCurUnitIndex) {
                val objectAnimator = ObjectAnimator.ofFloat(
                    upRocketView, "translationX",
                    upRocketView.width.toFloat(), 0f
                )
                objectAnimator.start()
                upRocketView.tag = true
            } else {
                val objectAnimator = ObjectAnimator.ofFloat(
                    downRocketView, "translationX",
                    downRocketView.width.toFloat(), 0f
                )
                objectAnimator.start()
                downRocketView.tag = true
            }

            // The hint audio plays only for the first rocket shown in this activity instance.
            if (mAudioTips) {
                mAudioTips = false
                mAudioPlayer.play(
                    applicationContext,
                    "audio/c3_map_back_to_cur.mp3"
                )
            }
            mRocketState = true
        } else if (mCurSelectedUnitIndex == mCurUnitIndex && mRocketState) {
            if (upRocketView.tag == true) {
                val objectAnimator = ObjectAnimator.ofFloat(
                    upRocketView, "translationX",
                    0f, upRocketView.width.toFloat()
                )
                objectAnimator.start()
                upRocketView.tag = false
            }

            if (downRocketView.tag == true) {
                val objectAnimator = ObjectAnimator.ofFloat(
                    downRocketView, "translationX",
                    0f, downRocketView.width.toFloat()
                )
                objectAnimator.start()
                downRocketView.tag = false
            }
            mRocketState = false
        }
    }

    /**
     * Passes the begin-animation start signal to the given callback. The end signal is ignored.
     */
    private class BunnyLoadingProgressListener constructor(private val call: () -> Unit) :
            CourseLoadingView.ProgressListener {
        override fun onStart() {
            call()
        }

        override fun onEnd() {

        }
    }

    private class FunctionRunnable internal constructor(private val function: () -> Unit) :
            Runnable {
        override fun run() {
            function()
        }
    }

    /**
     * Holds the activity weakly so the user-info observer list does not keep a destroyed screen
     * alive, and it does nothing once the activity is gone.
     */
    private class AccountObserver internal constructor(activity: CourseHomeActivity) :
            java.util.Observer {
        private val activityRef: WeakReference<CourseHomeActivity> = WeakReference(activity)

        override fun update(o: Observable?, arg: Any?) {
            val activity = activityRef.get()
            if (activity != null && o is AppUserInfoInf) {
                // A String argument is treated as a login and anything else as a logout.
                if (arg is String) {
                    //登录了，重新请求一次课程列表。
                    activity.showLoading()
                    activity.mCourseVM.getMyCourseList()
                } else {
                    //登出了，显示推荐课程
                    activity.showRecommendCourse()
                }
            }
        }
    }

    /**
     * Each cloud starts shifted past its edge of the screen and slides to its layout position
     * while the cloud layer goes from half to full opacity. Start offsets are read from the
     * current layout and screen size.
     */
    private fun showUnitLoading() {
        val activity = this
        //init
        val screenWidth = PhoneUtils.getScreenWidth(activity)
        val screenHeight = PhoneUtils.getScreenHeight(activity)

        val cloudLeftTop = findViewById<ImageView>(R.id.cloud_left_top)
        // A start of -right puts the cloud's right edge on the parent's left edge; for right = 300
        // that gives translationX -300.
        val cloudLeftTopX =
            ObjectAnimator.ofFloat(cloudLeftTop, "translationX", -cloudLeftTop.right.toFloat(), 0f)
        val cloudLeftTopY =
            ObjectAnimator.ofFloat(cloudLeftTop, "translationY", -cloudLeftTop.bottom.toFloat(), 0f)

        val cloudLeftBottom = findViewById<ImageView>(R.id.cloud_left_bottom)
        val cloudLeftBottomX = ObjectAnimator.ofFloat(
            cloudLeftBottom,
            "translationX",
            -cloudLeftBottom.right.toFloat(),
            0f
        )
        // With a screen height of 1920 and top = 1500, the start is 420, which puts the cloud's
        // top edge on the screen's bottom edge.
        val cloudLeftBottomY = ObjectAnimator.ofFloat(
            cloudLeftBottom,
            "translationY",
            screenHeight.toFloat() - cloudLeftBottom.top,
            0f
        )

        val cloudRightTop = findViewById<ImageView>(R.id.cloud_right_top)
        val cloudRightTopX =
            ObjectAnimator.ofFloat(cloudRightTop, "translationX", screenWidth.toFloat(), 0f)
        val cloudRightTopY = ObjectAnimator.ofFloat(
            cloudRightTop,
            "translationY",
            -cloudRightTop.bottom.toFloat(),
            0f
        )

        val cloudRightBottom = findViewById<ImageView>(R.id.cloud_right_bottom)
        val cloudRightBottomX =
            ObjectAnimator.ofFloat(cloudRightBottom, "translationX", screenWidth.toFloat(), 0f)
        val cloudRightBottomY =
            ObjectAnimator.ofFloat(cloudRightBottom, "translationY", screenHeight.toFloat(), 0f)

        val cloudRightCenter = findViewById<ImageView>(R.id.cloud_right_center)
        // A start of screenWidth - left puts the cloud's left edge on the screen's right edge.
        val cloudRightCenterX = ObjectAnimator.ofFloat(
            cloudRightCenter,
            "translationX",
            screenWidth.toFloat() - cloudRightCenter.left,
            0f
        )

        val alpha = ObjectAnimator.ofFloat(
            findViewById<FrameLayout>(R.id.cloud_zone),
            "alpha",
            0.5f,
            1.0f
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            cloudLeftTopX,
            cloudLeftTopY,
            cloudLeftBottomX,
            cloudLeftBottomY,
            cloudRightTopX,
            cloudRightTopY,
            cloudRightBottomX,
            cloudRightBottomY,
            cloudRightCenterX,
            alpha
        )
        // The listener keeps every animator so CloudResetRunnable can reverse each one after the
        // set ends.
        val listener = UnitLoadingAnimatorListener(
            activity,
            cloudLeftTopX,
            cloudLeftTopY,
            cloudLeftBottomX,
            cloudLeftBottomY,
            cloudRightTopX,
            cloudRightTopY,
            cloudRightBottomX,
            cloudRightBottomY,
            cloudRightCenterX,
            alpha
        )
        animatorSet.addListener(listener)
        // The 800 ms duration applies to all ten animators together.
        animatorSet.duration = 800
        animatorSet.start()
    }
}
