/*
 * Shows one lesson's modules as a horizontal list that a child steps through, with controls for
 * offline caching, the lesson report, the exam report and the parent task. onCreate injects the
 * route arguments and then asks Lesson3ViewModel for lesson details. A SetUpDataObserver watches
 * mData, and onDataLoaded builds the adapter and requests component progress. Each mProgress
 * emission then recomputes the exam reports, the buttons, mCurrentOpenModuleId and the list, in
 * that order. getLockState turns progress into locked (-1), open (0) or complete (1), and both
 * item binding and click handling use it. Download state is kept in mOfflineDownloading and
 * mOfflineDownloaded and moves through OfflineService and EventBus events.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.PauseOrReplayDialog
import cn.gallelia.android.course3.anim.ResultFinishActivity
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.model.bean.LessonReport
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.offline.OfflineError
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.offline.localId
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.widget.CLProgressView
import cn.gallelia.android.course3.viewmodel.CrashChecker
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.common.view.polygon.PolygonImageView
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.view.CircleProgressView
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.StringUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.anim.AnimationHelper
import cn.gallelia.view.progress.SectorProgressView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/course/ChildrenLessonListActivity")
class ChildrenLessonListActivity : BaseActivity() {

    /**
     * Course id from the route. It stays 0 if the extra is absent, and it is paired with the
     * lesson id in every analytics call and offline request.
     */
    @Autowired(name = "courseId")
    @JvmField
    var mCourse3UnitCourseId: Long = 0
    @Autowired(name = "lessonId")
    @JvmField
    var mCourse3UnitLessonId: Long = 0
    /**
     * Passed to lessonDetails, with null replaced by an empty string.
     */
    @Autowired(name = "courseName")
    @JvmField
    var mCourseName: String? = null
    /**
     * Passed to lessonDetails, with null replaced by an empty string.
     */
    @Autowired(name = "unitName")
    @JvmField
    var mUnitName: String? = null
    /**
     * Used only for the enter analytics event and as an extra when opening the parent task.
     */
    @Autowired(name = "campId")
    @JvmField
    var mCampId: Long = 0
    /**
     * If this is null after injection, onCreate leaves the window background unchanged. A non-null
     * value must be a colour string that Color.parseColor accepts, or parsing throws.
     */
    @Autowired(name = "backgroundColor")
    @JvmField
    var mBackgroundColor: String? = "#FED854"

    /**
     * Assigned in setUpData. onDestroy reads it through removeObserver, so onCreate has to reach
     * setUpData before the activity is destroyed.
     */
    lateinit var mLesson3VM: Lesson3ViewModel
    var mLessonFromOnline: Lesson3? = null

    lateinit var offlineLocalId: String

    /**
     * Selects the offline source when progress is fetched or written. When true, the offline
     * button opens the "already cached" dialog instead of starting a download.
     */
    var mOfflineDownloaded = false

    /**
     * True while a download runs and is not paused. While it is true, the back arrow and the back
     * key ask for confirmation instead of finishing.
     */
    var mOfflineDownloading: Boolean = false

    /**
     * Skeleton placeholder that showLoading adds and showContent removes.
     */
    private var mSkeletonView: View? = null

    /**
     * Set by the first statisticEnter. statisticExit subtracts it to get the time spent.
     */
    private var mEnterTimeStamp: Long = 0

    /**
     * Guards statisticEnter so it logs only once, and lets onDestroy log an exit only when an
     * enter was logged.
     */
    private var isCounted: Boolean = false

    /**
     * Id of the module that counts as open. -1 means none; findCurrentOpenModule recomputes it on
     * every progress emission.
     */
    private var mCurrentOpenModuleId: Long = -1

    /**
     * Set in onPause and cleared in onResume. The delayed rabbit animations and the progress
     * refetch check it.
     */
    var isPaused: Boolean = false

    /**
     * Exam-report components picked from the lesson. When it is non-empty the normal report button
     * stays hidden, and buttonsStatus treats its first element as a MidtermReport.
     */
    val mMidtermlist = arrayListOf<Any>()

    private val mSoundPoolHelper = SoundPlayer()

    /**
     * Every looping pulse animation started by effect, so onDestroy can cancel them all.
     */
    private val mEffectAnimators = arrayListOf<Animator>()

    /**
     * Main-thread scope for changeOnline. onDestroy cancels it, which also cancels any coroutine
     * still running.
     */
    val scope: CoroutineScope = MainScope()

    /**
     * Created once, on first access in onCreate, when it is handed to OfflineService.
     */
    private val offlineDownloadListener by lazy { OfflineDownloadListenerFactory(this)() }

    override fun getLayout(): Int {
        return R.layout.cl_ac_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept as a weak reference so that finishActivity can close this screen without holding it
        // in memory.
        instance = WeakReference(this)
        resetCSessionConstants()
        ARouter.getInstance().inject(this)
        if (mBackgroundColor != null) {
            // The colour comes from the route arguments, so it is applied after they are injected
            // and before the views are wired up.
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor(mBackgroundColor!!)))
        }
        ImmersiveHelper.applyImmersive(this)
        setUpView()
        // Built only after injection, since it needs both ids.
        offlineLocalId = localId(mCourse3UnitCourseId, mCourse3UnitLessonId)
        OfflineService.setOfflineDownloadListener(offlineDownloadListener)
        setUpData()
        // Paired with unregister in onDestroy. The two @Subscribe methods receive events only
        // after this call.
        EventBus.getDefault().register(this)
    }

    fun setUpView() {
        // Back arrow. While a download is running it asks for confirmation instead of finishing.
        findViewById<View>(R.id.ivBack).setOnClickListener {
            if (mOfflineDownloading) {
                onExitWhileOfflineGoing()
                return@setOnClickListener
            }
            finish()
        }
        findViewById<RecyclerView>(R.id.cl_rv).layoutManager = LinearLayoutManagerWithoutScroll(this, RecyclerView.HORIZONTAL, false)
        // The parent-task and report buttons stay inert until buttonsStatus enables them after
        // progress arrives.
        findViewById<CircleImageView>(R.id.iv_parent_task).isClickable = false
        findViewById<ImageView>(R.id.iv_report).isClickable = false
        val tvPrint = findViewById<TextView>(R.id.tvPrint)
        // Formats the mark string with the app name and the lesson id. Locale.CHINA fixes how the
        // number is formatted, whatever the device locale.
        val copyright = String.format(Locale.CHINA, resources.getString(R.string.mark),
                resources.getString(R.string.app_name), mCourse3UnitLessonId)
        tvPrint.text = copyright
        // Offsets the guidelines by the navigation bar and status bar heights, so content stays
        // clear of the system bars in immersive mode.
        findViewById<Guideline>(R.id.endLine).setGuidelineEnd(PhoneUtils.getNavigationBarHeight(this))
        findViewById<Guideline>(R.id.topLine).setGuidelineBegin(PhoneUtils.getStatusBarHeight(this))
        // When the lesson is already cached, this shows a three-action dialog in which clearing
        // the cache calls changeOnline. Otherwise it starts a download and swaps the button for
        // the sector progress view.
        findViewById<View>(R.id.iv_offline).setOnClickListener {
            if (mOfflineDownloaded) {
                BWDialog.MessageDialogBuilder(this)
                        .setMessage("课程已成功离线")
                        .addAction(BWAction(this, "开始上课", 0, BWAction.ActionListener { dialog, _ -> dialog.dismiss() }))
                        .addAction(BWAction(this, "清除缓存", 2, BWAction.ActionListener { dialog, _ ->
                            dialog.dismiss()
                            changeOnline()
                        }))
                        .addAction(BWAction(this, "取消", 1, BWAction.ActionListener { dialog, _ -> dialog.dismiss() }))
                        .show()
                AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "课程已离线")
            } else {
                // Set before startOffline so that back presses during the download already ask for
                // confirmation.
                mOfflineDownloading = true
                findViewById<SectorProgressView>(R.id.offline_progress).visibility = View.VISIBLE
                findViewById<View>(R.id.iv_offline).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.offline_text).text = "正在离线"
                startOffline()
                AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "正在离线")
            }
        }
        // Tapping the progress view pauses a running download or resumes a paused one.
        findViewById<View>(R.id.offline_progress).setOnClickListener {
            if (mOfflineDownloading) {
                // If OfflineService refuses to pause, this returns before the flip below, so the
                // state stays "downloading".
                if (!OfflineService.pause()) return@setOnClickListener
                findViewById<View>(R.id.offline_pause).visibility = View.VISIBLE
                findViewById<TextView>(R.id.offline_text).text = "离线已暂停"
                AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "离线已暂停")
            } else {
                findViewById<View>(R.id.offline_pause).visibility = View.INVISIBLE
                startOffline()
                findViewById<TextView>(R.id.offline_text).setText("正在离线")
                AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "正在离线")
            }
            // Flips the flag after either branch. For example, true becomes false after a
            // successful pause, and false becomes true after a resume.
            mOfflineDownloading = !mOfflineDownloading
        }
    }

    /**
     * Choosing "yes" finishes the activity, and onDestroy then clears the temporary offline data.
     * The other action only dismisses the dialog.
     */
    private fun onExitWhileOfflineGoing() {
        BWDialog.MessageDialogBuilder(this)
                .setMessage("是否中断离线？")
                .addAction(BWAction(this, "是", 0, BWAction.ActionListener { _,_ ->finish() }))
                .addAction(BWAction(this, "继续离线", 2, BWAction.ActionListener { dialog, _ -> dialog.dismiss() }))
                .show()
    }

    private fun startOffline() {
        OfflineService.offline(mCourse3UnitCourseId, mCourse3UnitLessonId)
    }

    fun setUpData() {
        // The ViewModel is scoped to this activity, so it survives configuration changes.
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        mLesson3VM.mData.observe(this, SetUpDataObserver(this))
        // Order matters here. Exam-report status is updated before buttonsStatus reads
        // mMidtermlist, and the open module is found before refresh rebinds items through
        // getLockState.
        mLesson3VM.mProgress.observe(this, Observer { componentProgress ->
            mLesson3VM.updateExamReportStatus(mMidtermlist, componentProgress)
            buttonsStatus()
            findCurrentOpenModule()
            (findViewById<RecyclerView>(R.id.cl_rv)?.adapter as? ChildrenLessonListAdapter)?.refresh()
        })
        // Any error emission shows the network error state.
        mLesson3VM.mError.observe(this, Observer { showNetError() })
        // The skeleton is added before the request, and showContent removes it once data arrives.
        showLoading()
        mLesson3VM.lessonDetails(mCourse3UnitLessonId,
                if (mCourseName == null) "" else mCourseName!!,
                if (mUnitName == null) "" else mUnitName!!)
    }

    private fun changeOnline() {
        // Runs in the activity scope, so leaving the screen cancels the switch back to online
        // data.
        scope.launch {
            this@ChildrenLessonListActivity.changeOnlineCoroutine()
        }

    }

    /**
     * Decides whether to offer "continue or restart" for a module. It applies only while the
     * lesson is incomplete and the last saved timeline is under 24 hours old (86,400,000 ms). A
     * missing timeline defaults to now, which counts as recent.
     */
    private fun isShowResumeDialog(position: Int, module: Lesson3Module): Boolean {
        if (!mLesson3VM.isLessonCompleted(true)) {
            val timeline = SPUtils.getLong(this, V3_TIME_LINE + mCourse3UnitLessonId, System.currentTimeMillis())
            val delt = System.currentTimeMillis() - timeline
            if (delt < 24 * 3600 * 1000L) {
                // Any module after the first always offers the dialog within that window.
                if (position != 0) {
                    return true
                }
                if (mLesson3VM.mComponentProgress == null) {
                    return false
                }
                val componentProgress = mLesson3VM.mComponentProgress
                // The first module offers the dialog only when at least one of its components is
                // complete. Two finished components give count 2 and return true; none gives
                // false.
                var count = 0
                module.lessonComponents.forEach {
                    val hasProgress = componentProgress?.componentMap!!.containsKey(it.id)
                    if (hasProgress) {
                        val finished = componentProgress.componentMap!![it.id]!!.isComplete
                        if (finished) {
                            count++
                        }
                    }
                }
                if (count > 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Stores the current time under V3_TIME_LINE plus the lesson id, for example "v3_time_line123"
     * for lesson 123. Nothing is written once the lesson is complete.
     */
    private fun saveTimeLine() {
        if (!mLesson3VM.isLessonCompleted(true)) {
            SPUtils.putLong(this, V3_TIME_LINE + mCourse3UnitLessonId, System.currentTimeMillis())
        }
    }

    private fun showPauseDialog(module: Lesson3Module) {
        // The tag check stops a second tap from stacking another copy of the dialog.
        if (supportFragmentManager.findFragmentByTag(ChildrenLessonListActivity::class.java.simpleName) != null)
            return
        // Continue resumes at the first unfinished component, and the other button restarts the
        // tapped module at its first component.
        with(PauseOrReplayDialog.replayDialog) {
            setOnClickListener(object : PauseOrReplayDialog.OnClickListener {
                override fun onContinueClick() {
                    enterContinue()
                }

                override fun onRefreshOrQuitClick() {
                    enterModuleFirst(module)
                }
            })
            this.show(supportFragmentManager, ChildrenLessonListActivity::class.java.simpleName)
        }
    }

    /**
     * 点击了已学或未学的模块
     * @param module
     */
    private fun enterPrimary(position: Int, module: Lesson3Module) {
        // Locked modules only play a sound and show the rabbit. Open and completed modules take
        // the same path: the resume dialog, or entry at component 0.
        when (getLockState(module.id)) {
            -1 -> {
                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "锁",
                        mLesson3VM.mData.value?.isOffline ?: false)
                mSoundPoolHelper.play(this, "audio/cl_list_locked.mp3")
                showRabbit()
            }
            0 -> {
                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "未学",
                        mLesson3VM.mData.value?.isOffline ?: false)
                if (isShowResumeDialog(position, module)) {
                    showPauseDialog(module)
                } else {
                    // The index is looked up in primaryModules rather than taken from position.
                    // The adapter list starts with those modules and puts the gift item at the
                    // end, so the two normally match.
                    val index = mLesson3VM.mData.value?.primaryModules!!.indexOf(module)
                    mLesson3VM.enterModuleComponent(this, mLesson3VM.mData.value!!, index, 0)
                }
            }
            1 -> {
                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "已学",
                        mLesson3VM.mData.value?.isOffline ?: false)
                if (isShowResumeDialog(position, module)) {
                    showPauseDialog(module)
                } else {
                    val index = mLesson3VM.mData.value?.primaryModules!!.indexOf(module)
                    mLesson3VM.enterModuleComponent(this, mLesson3VM.mData.value!!, index, 0)
                }
            }
        }
    }

    /**
     * Does nothing until both the lesson and its progress are loaded.
     */
    private fun enterModuleFirst(module: Lesson3Module) {
        mLesson3VM.mData.value ?: return
        mLesson3VM.mComponentProgress ?: return
        val lesson = mLesson3VM.mData.value!!
        // indexOfLast returns -1 for an unknown id, and coerceAtLeast(0) turns that into the first
        // module.
        val primaryModuleIndex = lesson.primaryModules.indexOfLast { it.id == module.id }.coerceAtLeast(0)
        mLesson3VM.enterModuleComponent(this, lesson, primaryModuleIndex, 0)
    }

    /**
     * For the open module, when CrashChecker flags it, a help dialog appears first. Its cancel
     * slot becomes a "continue" action that goes on to enterPrimary.
     */
    private fun enterComponent(position: Int, module: Lesson3Module) {
        rabbitHide()
        if (getLockState(module.id) == 0
                && (CrashChecker.mayComponentCrash(module))) {
            showHelpDialog(position, module, mLesson3VM.mData.value, "是否遇到问题需要跳过并继续学习后面内容？", BWAction(this, R.string.c3_continue, 2, BWAction.ActionListener { dialog, _ ->
                dialog.dismiss()
                enterPrimary(position, module)
            }))
            return
        }
        enterPrimary(position, module)
    }

    /**
     * Resumes at the first module whose progress entry exists and is incomplete, then at the first
     * such component inside it. Both default to index 0.
     */
    private fun enterContinue() {
        if (mLesson3VM.mData.value == null)
            return
        if (mLesson3VM.mComponentProgress == null)
            return
        val lesson = mLesson3VM.mData.value!!
        val modules = lesson.primaryModules
        val progressPro = mLesson3VM.mComponentProgress
        var moduleIndex = 0
        // Modules without a progress entry are skipped, not treated as unfinished. With A complete
        // and B present but incomplete, moduleIndex is 1.
        for (index in 0 until modules.size) {
            if (progressPro!!.moduleMap!!.containsKey(modules[index].id)
                    && !progressPro!!.moduleMap!![modules[index].id]!!.isComplete) {
                moduleIndex = index
                break
            }
        }
        val components = modules[moduleIndex].lessonComponents
        var componentIndex = 0
        for (index in 0 until components.size) {
            if (progressPro!!.componentMap!!.containsKey(components[index].id)
                    && !progressPro!!.componentMap!![components[index].id]!!.isComplete) {
                componentIndex = index
                break
            }
        }
        mLesson3VM.enterModuleComponent(this, lesson, moduleIndex, componentIndex)
    }

    /**
     * The open module is the first one with an incomplete progress entry.
     */
    private fun findCurrentOpenModule() {
        mCurrentOpenModuleId = -1
        val modules = mLesson3VM.mData.value?.primaryModules
        val progressRoot = mLesson3VM.mComponentProgress
        val progress = progressRoot?.moduleMap
        if (modules != null && progress != null) {
            var index = 0
            for (module in modules) {
                if (progress.containsKey(module.id)
                        && !progress[module.id]!!.isComplete) {
                    mCurrentOpenModuleId = module.id
                    break
                }
                index++
            }
            // No break means the loop ran to the end, so index equals size. In that case, with
            // every entry complete or missing, the first module is marked open.
            if (mCurrentOpenModuleId == -1L && modules.size > 0 && index == modules.size) {
                mCurrentOpenModuleId = modules[0].id
            }
        }
    }

    /**
     * Builds the skip dialog. The skip-component action appears only for unlocked modules, and the
     * skip-module and cancel actions always appear.
     */
    fun showHelpDialog(position: Int, module: Lesson3Module, lesson: Lesson3?, message: CharSequence = "",
                               cancelAction: BWAction? = null): Boolean {
        rabbitHide()
        val builder = BWDialog.MessageDialogBuilder(this)
                .setButtonOrientation(LinearLayout.VERTICAL).setTitle(R.string.c3_skip_title)
                .setMessage(message)
                .setCancelable(true).setCancelableOnOutSide(true)
        if (getLockState(module.id) != -1) {
            builder.addAction(BWAction(this, R.string.c3_skip_component, 0, BWAction.ActionListener { dialog, _ ->
                val pro = mLesson3VM.getProgressInModule(module)
                if (pro != null) {
                    // Math.min clamps pro.first to the last component index. For example, first 5
                    // with 4 components picks index 3.
                    val compId = module.lessonComponents[Math.min(pro!!.first, module.lessonComponents.size - 1)].id
                    // In the last module, when pro.first is at least pro.second minus 1, skipping
                    // goes straight to the result screen. Otherwise the component's progress is
                    // written and the lesson moves on.
                    if (lesson != null
                            && lesson.primaryModules != null && position == lesson.primaryModules.size - 1
                            && pro!!.first >= pro!!.second - 1) {
                        ResultFinishActivity.enter(this, mCourse3UnitLessonId, mCourse3UnitCourseId, false,
                                CoursePosterInfo(lesson.posterImg, lesson.posterType,
                                        lesson.courseName, lesson.unitName, lesson.name, lesson.knowledgeList))
                    } else {
                        mLesson3VM.makeComponentProgress(mCourse3UnitLessonId, compId, mOfflineDownloaded)
                        mLesson3VM.nextModuleComponent(this, lesson!!, position, pro!!.second)
                    }
                    AppAnchors.componentV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(),
                            compId.toString(), "0", "0", "1")
                    dialog.dismiss()
                }
            }))
        }
        // Skipping a module writes progress for the first of the component ids returned for it,
        // when there are any, and saves the whole list through LessonUtils.
        builder.addAction(BWAction(this, R.string.c3_skip_module, 0, BWAction.ActionListener { dialog, _ ->
            val x2nextId = mLesson3VM.getXComponentBeforeModule(lesson!!, module.id)
            if (!x2nextId.isEmpty()) {
                LessonUtils.saveComponentIds(x2nextId)
                mLesson3VM.makeComponentProgress(mCourse3UnitLessonId, x2nextId[0], mOfflineDownloaded)
            }
            // Skipping the last module ends at the result screen. Otherwise the lesson moves on
            // from this module's last component index.
            if (lesson != null && lesson.primaryModules != null && position == lesson.primaryModules.size - 1) {
                ResultFinishActivity.enter(this, mCourse3UnitLessonId, mCourse3UnitCourseId, false,
                        CoursePosterInfo(lesson.posterImg, lesson.posterType,
                                lesson.courseName, lesson.unitName, lesson.name, lesson.knowledgeList))
            } else {
                mLesson3VM.nextModuleComponent(this, lesson, position, module.lessonComponents.size - 1)
            }

            // The exit event uses progress read after the skip calls above.
            val pro = mLesson3VM.getProgressInModule(module)
            if (pro != null) {
                val compId = module.lessonComponents[Math.min(pro!!.first, module.lessonComponents.size - 1)].id
                AppAnchors.componentV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(),
                        compId.toString(), "0", "0", "1")
            }
            dialog.dismiss()
        }))

        // A caller-supplied action takes the cancel slot; enterComponent uses this to put
        // "continue" there.
        builder.addAction(cancelAction
                ?: BWAction(this, R.string.c3_skip_cancel, 2, BWAction.ActionListener { dialog, _ -> dialog.dismiss() }))

        builder.show()
        // Always returns true.
        return true
    }


    override fun showLoading() {
        // The skeleton is sized MATCH_CONSTRAINT and pinned to all four parent edges, so it covers
        // the whole cl_bg layout.
        mSkeletonView = View.inflate(this, R.layout.layout_cl_skeleton, null)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        findViewById<ConstraintLayout>(R.id.cl_bg).addView(mSkeletonView, params)
    }

    override
    fun showContent() {
        findViewById<ConstraintLayout>(R.id.cl_bg).removeView(mSkeletonView)
        // The offline controls appear only when remote config enables offline mode and the loaded
        // lesson supports it.
        if (RemoteConfig.enableOffline()) {
            if (mLesson3VM.mData.value != null && mLesson3VM.mData.value!!.isSupportOffline) {
                findViewById<View>(R.id.iv_offline).visibility = View.VISIBLE
                findViewById<TextView>(R.id.offline_text).visibility = View.VISIBLE
            }
        }
    }

    private fun setLessonBackground(url: String?) {
        // Decodes to RGB_565, which uses half the memory of ARGB_8888, and scales to the screen
        // size. The image then fades in from alpha 0 to 1 over 250 ms.
        Glide.with(this)
                .asBitmap().load(ImageUtils2.toCdnUrl(url))
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop().override(PhoneUtils.getScreenWidth(this), PhoneUtils.getScreenHeight(this))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.background).setImageBitmap(resource)
                        AnimationHelper.animateFloatSimple(
                                findViewById<ImageView>(R.id.background),
                                View.ALPHA.name, 250, AccelerateDecelerateInterpolator(), 0f, 1f
                        )
                    }
                })
    }

    internal fun onDataLoaded(lesson: Lesson3) {
        showContent()
        // Exam reports are collected here, before progress is requested, so the first
        // buttonsStatus call can see them.
        mMidtermlist.addAll(mLesson3VM.pickExamReportComponent(lesson))
        findViewById<TextView>(R.id.tvTitle).text = lesson.name
        setLessonBackground(lesson.backgroundImgUrl)
        // The adapter is attached before the progress request, so the progress observer finds an
        // adapter to refresh.
        val adapter = ChildrenLessonListAdapter(lesson)
        findViewById<RecyclerView>(R.id.cl_rv).adapter = adapter
        showRabbit()
        statisticEnter()
        // The result arrives through mProgress and runs the observer set up in setUpData.
        mLesson3VM.getComponentProgress(mCourse3UnitLessonId, mOfflineDownloaded)
        //离线完成
        if (mOfflineDownloaded) {
            findViewById<TextView>(R.id.offline_text).text = "课程已离线"
            findViewById<View>(R.id.iv_offline_completed).visibility = View.VISIBLE
        }
    }

    private fun buttonsStatus() {
        // The learning-report button is handled only for lesson type 0. The exam-report and
        // parent-task buttons are handled for every type.
        if (mLesson3VM.getLessonType() == 0) {
            val reportEnable = mLesson3VM.isLessonCompleted(true) && mMidtermlist.size == 0
            if (reportEnable) {
                findViewById<ImageView>(R.id.iv_report).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_report).isClickable = true
                findViewById<ImageView>(R.id.iv_report).setOnClickListener {
                    val progress = mLesson3VM.mComponentProgress
                    val syncDetail = progress?.getSyncDetail()
                    // When the sync detail reports completion, the v2 report URL opens. Otherwise
                    // a link is built from a LessonReport for this lesson and course.
                    val isSyncComplete = syncDetail?.isV2SyncComplete ?: false
                    if (isSyncComplete) {
                        LinkAnalyzer.getInstance().analyze(this, syncDetail?.v2ReportUrl ?: "", LinkAnalysisType.WEB)
                    } else {
                        val lessonReport = LessonReport(mCourse3UnitLessonId, mCourse3UnitCourseId, 0, true)
                        LinkAnalyzer.getInstance().analyze(this, lessonReport.getLink(), LinkAnalysisType.WEB)
                    }
                    AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "学习报告")
                }
                findViewById<ImageView>(R.id.reportCarrotIcon).visibility = if (mLesson3VM.shareReportHasPoints()) View.VISIBLE else View.GONE
            }
        }
        if (mMidtermlist.size > 0) {
            findViewById<ImageView>(R.id.iv_midterm_report).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_midterm_report).setOnClickListener {
                val midterm = mMidtermlist[0] as MidtermReport
                LinkAnalyzer.getInstance().analyze(this, midterm.link, LinkAnalysisType.WEB)
                AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "考试报告")
            }
            findViewById<ImageView>(R.id.midtermCarrotIcon).visibility = if (mLesson3VM.shareReportHasPoints()) View.VISIBLE else View.GONE
        }
        //家长任务
        if (!AppUserInfoHelper.getAppUserInfo().isNewUserType()) {
            if (mLesson3VM.mData.value?.parentModules?.isNotEmpty() == true) {
                findViewById<View>(R.id.iv_parent_task).visibility = View.VISIBLE
                findViewById<View>(R.id.cpv_parent_task).visibility = View.VISIBLE
                findViewById<View>(R.id.iv_parent_task).isClickable = true
                val ratio = mLesson3VM.getCompleteComponentRatio(false)
                // The completed badge replaces the ring only at an exact ratio of 1.0f.
                if (ratio == 1.0f) {
                    findViewById<ImageView>(R.id.iv_parent_task_completed).visibility = View.VISIBLE
                    findViewById<CircleProgressView>(R.id.cpv_parent_task).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_parent_task_completed).visibility = View.GONE
                    findViewById<CircleProgressView>(R.id.cpv_parent_task).visibility = View.VISIBLE
                }
                // toInt truncates, so a ratio of 0.376 becomes 37.
                val progress = (100 * ratio).toInt()
                findViewById<CircleProgressView>(R.id.cpv_parent_task).setProgress(progress)
                findViewById<CircleImageView>(R.id.iv_parent_task).setOnClickListener {
                    ARouter.getInstance().build("/course/Lesson3Activity")
                            .withLong("lessonId", mCourse3UnitLessonId)
                            .withLong("courseId", mCourse3UnitCourseId)
                            .withLong("campId", mCampId)
                            .withBoolean("parentJob", true)
                            .navigation()
                    AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "家长任务")
                }

            }
        }
    }

    /**
     * Returns 0 for the open module, 1 for a module whose progress entry is complete, and -1 for
     * everything else. A module with no entry is locked unless it is the open one.
     */
    fun getLockState(modelId: Long): Int {
        return if (modelId == mCurrentOpenModuleId) 0 else if (mLesson3VM.mComponentProgress != null
                && mLesson3VM.mComponentProgress!!.moduleMap != null
                && mLesson3VM.mComponentProgress!!.moduleMap!!.containsKey(modelId)
                && mLesson3VM.mComponentProgress!!.moduleMap!![modelId]!!.isComplete) 1 else -1
    }

    /**
     * After 10 ms the rabbit slides in and a start sound plays. At 4000 ms it slides out. Both
     * steps are skipped while the screen is paused.
     */
    private fun showRabbit() {
        Handler().postDelayed({
            if (!isPaused) {
                val anim = rabbitAppear()
                anim?.start()
                mSoundPoolHelper.play(this, "audio/cl_list_start_learn.mp3")
            }
        }, 10)
        Handler().postDelayed({
            if (!isPaused)
                rabbitDisAppear()?.start()
        }, 4000)
    }

    private fun rabbitAppear(): Animator? {
        if (findViewById<View>(R.id.rabbit) == null) return null
        // Slides in from the right by the view's own width. Its 200 ms start delay adds to the 10
        // ms post delay.
        val anim = ObjectAnimator.ofFloat(findViewById<View>(R.id.rabbit), "translationX", findViewById<View>(R.id.rabbit).width.toFloat(), 0f)
        anim.duration = 350
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (findViewById<View>(R.id.rabbit) == null)
                    return
                findViewById<View>(R.id.rabbit).visibility = View.VISIBLE
                // The talking image is set on start, and the drawable is started only if it is an
                // AnimationDrawable.
                findViewById<ImageView>(R.id.rabbit).setImageResource(R.drawable.c3_ic_rabbit_talk)
                val drawable = findViewById<ImageView>(R.id.rabbit).drawable
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
            }
        })
        anim.startDelay = 200
        return anim
    }

    private fun rabbitDisAppear(): Animator? {
        if (findViewById<View>(R.id.rabbit) == null) return null
        val anim = ObjectAnimator.ofFloat(findViewById<View>(R.id.rabbit), "translationX", 0f, findViewById<View>(R.id.rabbit).width.toFloat())
        anim.duration = 350
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Once the rabbit has slid out, it is hidden and its frame animation stopped.
                rabbitHide()
            }
        })
        anim.startDelay = 500
        return anim
    }

    /**
     * Acts only when the rabbit is visible and shows an AnimationDrawable. setImageResource(0)
     * then clears the image.
     */
    private fun rabbitHide() {
        if (findViewById<View>(R.id.rabbit) != null &&
                findViewById<View>(R.id.rabbit).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.rabbit).drawable is AnimationDrawable) {
            (findViewById<ImageView>(R.id.rabbit).drawable as AnimationDrawable).stop()
            findViewById<View>(R.id.rabbit).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.rabbit).setImageResource(0)
        }
    }

    override fun onDestroy() {
        // Observers are removed before super.onDestroy.
        removeObserver()
        super.onDestroy()
        if (isCounted) {
            statisticExit()
        }
        mSoundPoolHelper.releaseAndClear()
        mEffectAnimators.forEach { it.cancel() }
        mEffectAnimators.clear()
        instance = null
        scope.cancel()
        // Clears temporary offline files for this course and lesson on every destroy, including
        // when a download is interrupted.
        OfflineService.clearTmp(mCourse3UnitCourseId, mCourse3UnitLessonId)
        EventBus.getDefault().unregister(this)
    }


    override fun onPause() {
        super.onPause()
        isPaused = true
        rabbitHide()
        saveTimeLine()
    }

    override fun onResume() {
        super.onResume()
        if (isPaused) {
            isPaused = false
            if (findViewById<RecyclerView>(R.id.cl_rv)?.adapter != null) {
                // Only after a real pause, and only once the list exists, progress is refetched
                // 500 ms later, so returning from a module updates lock states.
                Handler().postDelayed({ mLesson3VM.getComponentProgress(mCourse3UnitLessonId, mOfflineDownloaded) }, 500)
            }
        }
        saveTimeLine()
        ImmersiveHelper.applyImmersive(this)
    }

    override fun onBackPressed() {
        if (mOfflineDownloading) {
            onExitWhileOfflineGoing()
            return
        }
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied because regaining focus may bring the system bars back.
        ImmersiveHelper.applyImmersive(this)
    }

    private fun removeObserver() {
        mLesson3VM.mData.removeObservers(this)
        mLesson3VM.mProgress.removeObservers(this)
        mLesson3VM.mError.removeObservers(this)
    }

    private fun statisticEnter() {
        if (isCounted) return
        isCounted = true
        mEnterTimeStamp = System.currentTimeMillis()
        // Lesson type 2 gets one label and every other type gets the other.
        val unit = if (mLesson3VM.getLessonType() == 2) "复习课" else "新授课"
        AppAnchors.lessonV3Enter(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), unit, "h", mCampId)
    }

    private fun statisticExit() {
        val unit = if (mLesson3VM.getLessonType() == 2) "复习课" else "新授课"
        // Time spent is measured from the first statisticEnter.
        val goTime = System.currentTimeMillis() - mEnterTimeStamp
        AppAnchors.lessonV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), unit, "h",
                goTime.toString(), StringUtils.getScaleNum(mLesson3VM.getCompleteComponentRatio(true), 2).toString())
    }

    private fun effect(view: View) {
        (view.getTag(R.id.effectView) as? Animator)?.let {
            it.cancel()
            mEffectAnimators.remove(it)
        }
        // Scale 1 to 1.25 and alpha 1 to 0 run together over 1500 ms and repeat forever, until
        // cancelled here or in onDestroy.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f)
        scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleXAnimator.duration = 1500
        scaleYAnimator.duration = 1500

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        alphaAnimator.duration = 1500
        alphaAnimator.repeatCount = ObjectAnimator.INFINITE
        val set = AnimatorSet()
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        set.start()
        view.setTag(R.id.effectView, set)
        mEffectAnimators.add(set)
    }

    /**
     * Items start as the lesson's primary modules. The lesson itself may be appended once as the
     * gift item.
     */
    inner class ChildrenLessonListAdapter(private val lesson: Lesson3, private val items: ArrayList<Any> = ArrayList()) : RecyclerView.Adapter<ViewHolder>() {
        val activity get() = this@ChildrenLessonListActivity

        private var rewardAdded: Boolean = false

        init {
            if (lesson.primaryModules?.isNotEmpty() == true) {
                items.addAll(lesson.primaryModules)
            }
        }

        /**
         * The decision is made on the first refresh only. rewardAdded is set even when the status
         * is 0, so a gift item not added then is never added later.
         */
        fun addRewardItem() {
            if (rewardAdded) return

            if (mLesson3VM.getModuleRewardStatus(true) != 0) {
                items.add(lesson)
            }
            rewardAdded = true
        }

        fun refresh() {
            addRewardItem()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The numbers match TYPE_GIFT, TYPE_MODULE and TYPE_NONE. onCreateViewHolder gives the
         * gift layout to every type other than 0.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is Lesson3 -> 1
                is Lesson3Module -> 0
                else -> -1
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is ModuleHolder) {
                holder.bindData(position, items[position] as Lesson3Module)
            } else if (holder is GiftHolder) {
                holder.bindData(items[position] as Lesson3)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.cl_item_list, parent, false)
                holder = ModuleHolder(view)
                holder.itemView.findViewById<PolygonImageView>(R.id.image).setCornerRadius(resources.getDimension(R.dimen.dp_2))
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.cl_item_gift_list, parent, false)
                holder = GiftHolder(view)
            }

            return holder
        }

        inner class ModuleHolder(itemView: View) : ViewHolder(itemView) {
            val adapter get() = this@ChildrenLessonListAdapter


            @SuppressLint("ClickableViewAccessibility")
            fun bindData(position: Int, module: Lesson3Module) {
                // The lock state is read at bind time, so refresh after a progress change redraws
                // the mask, the badge and the pulse.
                when (getLockState(module.id)) {
                    -1 -> {
                        itemView.findViewById<View>(R.id.mask).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.state).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.progress).visibility = View.GONE
                        itemView.findViewById<View>(R.id.effectView).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.state).setImageResource(R.drawable.c3_ic_cl_lock)
                        // Locked modules draw the divider at about half opacity; the other states
                        // use full opacity.
                        itemView.findViewById<ImageView>(R.id.horizonDivider).imageAlpha = 125
                    }
                    0 -> {
                        itemView.findViewById<View>(R.id.mask).visibility = View.GONE
                        itemView.findViewById<View>(R.id.state).visibility = View.GONE
                        itemView.findViewById<View>(R.id.effectView).visibility = View.VISIBLE
                        effect(itemView.findViewById<View>(R.id.effectView))
                        val pro = mLesson3VM.getProgressInModule(module)
                        if (pro != null) {
                            itemView.findViewById<View>(R.id.progress).visibility = View.VISIBLE
                            itemView.findViewById<CLProgressView>(R.id.progress).setProgress(pro!!.first, pro!!.second)
                        } else {
                            itemView.findViewById<View>(R.id.progress).visibility = View.GONE
                        }
                        itemView.findViewById<ImageView>(R.id.horizonDivider).imageAlpha = 255
                    }
                    1 -> {
                        itemView.findViewById<View>(R.id.mask).visibility = View.GONE
                        itemView.findViewById<View>(R.id.state).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.progress).visibility = View.GONE
                        itemView.findViewById<View>(R.id.effectView).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.state).setImageResource(R.drawable.cl_ic_state_complete)
                        itemView.findViewById<ImageView>(R.id.horizonDivider).imageAlpha = 255
                    }
                }
                val placeholder = ImageUtils2.getPlaceholderDrawable(1)
                val pictureUrl = module.pictureUrl
                // The picture is loaded only when the module has a picture URL; the name and the
                // click and touch handlers are set for every module.
                if (!TextUtils.isEmpty(pictureUrl)) {
                    Glide.with(itemView.context)
                            .load(pictureUrl).dontTransform()
                            .apply(RequestOptions().placeholder(placeholder).error(placeholder))
                            .into(itemView.findViewById<PolygonImageView>(R.id.image))
                }
                // The English module name is used when present, otherwise the default name.
                itemView.findViewById<TextView>(R.id.name).text = if (TextUtils.isEmpty(module.moduleEnName)) module.moduleName else module.moduleEnName
                itemView.setOnClickListener {
                    enterComponent(position, module)
                }
                itemView.setOnTouchListener(PressHoldTouchListener(Handler(), ModuleHolderBindDataRunnable(this, position, module)))
            }
        }

        inner class GiftHolder(itemView: View) : ViewHolder(itemView) {

            fun bindData(lesson: Lesson3) {
                // The state is read once per bind and captured by the click listener below, so a
                // click acts on the state from the last refresh.
                val state = mLesson3VM.getModuleRewardStatus(true)
                itemView.findViewById<ImageView>(R.id.imageGift).setImageResource(
                        when (state) {
                            // States 0 and 1 both show the locked box, but only state 1 plays the
                            // gift sound when clicked.
                            0 -> R.drawable.c3_ic_gift_h_lock
                            1 -> R.drawable.c3_ic_gift_h_lock
                            2 -> R.drawable.c3_ic_gift_h_unlock
                            3 -> R.drawable.c3_ic_gift_h_open
                            else -> R.drawable.c3_ic_gift_h_lock
                        })
                itemView.setOnClickListener {
                    when (state) {
                        0 -> {
                            ToastUtil.showLongToast(itemView.context, "")
                        }
                        1 -> {
                            mSoundPoolHelper.play(itemView.context, "audio/cl_list_gift_box.mp3")
                            AppAnchors.course3AwardClick(mCourse3UnitCourseId, mCourse3UnitLessonId, "锁", 1)
                        }
                        2 -> {
                            // The result screen is told the reward is already claimed only when
                            // the status read at click time is 3.
                            ResultFinishActivity.enter(this@ChildrenLessonListActivity, mCourse3UnitLessonId, mCourse3UnitCourseId, mLesson3VM.getModuleRewardStatus(true) == 3, CoursePosterInfo(lesson.posterImg ?: "", lesson.posterType, lesson.courseName, lesson.unitName, lesson.name, lesson.knowledgeList))
                            AppAnchors.course3AwardClick(mCourse3UnitCourseId, mCourse3UnitLessonId, "开", 1)
                        }
                        3 -> {
                            ResultFinishActivity.enter(this@ChildrenLessonListActivity, mCourse3UnitLessonId, mCourse3UnitCourseId, mLesson3VM.getModuleRewardStatus(true) == 3, CoursePosterInfo(lesson.posterImg ?: "", lesson.posterType, lesson.courseName, lesson.unitName, lesson.name, lesson.knowledgeList))
                            AppAnchors.course3AwardClick(mCourse3UnitCourseId, mCourse3UnitLessonId, "已领", 1)
                        }
                        else -> {
                            mSoundPoolHelper.play(itemView.context, "audio/cl_list_gift_box.mp3")
                        }
                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun offlineError(e: OfflineError) {
        // Runs on the main thread because of ThreadMode.MAIN; any offline error switches the
        // lesson back to online data.
        changeOnline()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoStuck(videoStuck: VideoStuck) {
        val data = mLesson3VM.mData.value
        // Does nothing before the lesson loads or when it is already offline.
        if (data == null || data.isOffline) return
        // A simulated tap on the offline button, which starts a download when nothing is cached
        // yet.
        findViewById<View>(R.id.iv_offline).performClick()
        ToastUtil.showShortToast(this, "开始离线课程")
    }

    companion object {
        /**
         * Weak reference set in onCreate and cleared in onDestroy.
         */
        var instance: WeakReference<AppCompatActivity>? = null

        /**
         * 关闭当前Activity
         */
        fun finishActivity() {
            // Returns quietly when no instance is recorded or the activity has already been
            // collected.
            val activity = instance ?: return
            val ac = activity.get() ?: return
            ac.finish()
        }

        /**
         * These match the view-type numbers returned by getItemViewType.
         */
        const val TYPE_NONE = -1
        const val TYPE_MODULE = 0
        const val TYPE_GIFT = 1

        /**
         * These match the values returned by getLockState.
         */
        const val STATE_LOCK = -1
        const val STATE_OPEN = 0
        const val STATE_COMPLETE = 1

        /**
         * Prefix of the preference key. The lesson id is appended to it, giving one timeline per
         * lesson.
         */
        const val V3_TIME_LINE = "v3_time_line"
    }

    /**
     * 重置变量
     */
    private fun resetCSessionConstants() {
        // Reset to 0 each time onCreate runs, before the route arguments are injected.
        SPUtils.putInt(FrameworkApplication.getAppContext(), "CSESSION_FOLLOWUP", 0)
    }
}
