/*
 * Shows one lesson's modules as a horizontal list and sends each tap to the right place: entering
 * a module, a skip dialog, a resume dialog or a report web page. onCreate injects the routing
 * extras and builds the static views. It then registers the offline listener, and setUpData
 * subscribes to the view model's mData, mProgress and mError before asking for lesson details. An
 * mData emission runs onDataLoaded, which builds the adapter and asks for progress. Each mProgress
 * emission then recomputes the report buttons and the open module before redrawing the list.
 * Module lock state comes from mCurrentOpenModuleId and the view model's module progress map, and
 * event-bus subscriptions live between onCreate and onDestroy.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.PauseOrReplayDialog
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.offline.OfflineError
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.offline.localId
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.CrashChecker
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.image.ImageUtils2
import app.net.ApiEndpoints
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.StringUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.common.RoundImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/course/LeoLessonListActivity")
class LeoLessonListActivity : BaseActivity() {
    /**
     * Makes statisticEnter fire once per activity instance, even though onDataLoaded runs on every
     * mData emission; onDestroy sends the exit event only when this is set.
     */
    private var isCounted: Boolean = false

    /**
     * Set together with isCounted; statisticExit subtracts it from the current time to get the
     * stay length in milliseconds.
     */
    private var mEnterTimeStamp: Long = 0

    /**
     * True between onPause and the next onResume. The delayed rabbit runnables read it so they
     * skip animating while paused, and onResume uses it so progress is reloaded only on returns,
     * not on the first resume.
     */
    var isPaused: Boolean = false

    /**
     * Assigned in setUpData, so getLockState, buttonsStatus and the click handlers may run only
     * after onCreate has reached that call.
     */
    lateinit var mLesson3VM: Lesson3ViewModel
    var mLessonFromOnline: Lesson3? = null
    /**
     * When true, both the back key and the back icon show the interrupt-offline dialog instead of
     * finishing; changeOnline resets it.
     */
    var mOfflineDownloading: Boolean = false
    /**
     * Passed to every progress read and write of the view model, and when true at data load it
     * shows the offline-completed marker.
     */
    var mOfflineDownloaded: Boolean = false
    /**
     * Built in onCreate from the injected course and lesson ids, so it is valid only after ARouter
     * injection.
     */
    lateinit var offlineLocalId: String

    /**
     * Fetched lazily from PauseOrReplayDialog.replayDialog in showPauseDialog and dropped in
     * onDestroy.
     */
    var pauseDialog: PauseOrReplayDialog? = null

    /**
     * Like the other injected ids, this stays 0 when the extra is absent; starter, for example,
     * passes only lessonId.
     */
    @Autowired(name = "campId")
    @JvmField
    var mCampId: Long = 0

    @Autowired(name = "courseId")
    @JvmField
    var mCourse3UnitCourseId: Long = 0

    @Autowired(name = "lessonId")
    @JvmField
    var mCourse3UnitLessonId: Long = 0

    @Autowired(name = "courseName")
    @JvmField
    var mCourseName: String? = null

    @Autowired(name = "unitName")
    @JvmField
    var mUnitName: String? = null

    /**
     * Parsed with Color.parseColor in onCreate, which throws IllegalArgumentException on a
     * malformed string; a null value leaves the window background unchanged.
     */
    @Autowired(name = "backgroundColor")
    @JvmField
    var mBackgroundColor: String? = "#FFEF39"

    /**
     * Plays the locked and start-learning sounds and is released in onDestroy.
     */
    private val mSoundPoolHelper = SoundPlayer()
    /**
     * Id of the module shown as open; -1L means none, and then every module's state comes from the
     * progress map alone.
     */
    private var mCurrentOpenModuleId: Long = -1L
    /**
     * Appended to from pickExamReportComponent on each onDataLoaded. Only element 0 is read, and
     * only when it is a MidtermReport; the list's size picks which report button shows and whether
     * the report row is added.
     */
    val mMidtermlist: ArrayList<Any> = arrayListOf()
    /**
     * Main-thread coroutine scope, cancelled in onDestroy so launched work cannot outlive the
     * activity.
     */
    internal val scope = MainScope()
    /**
     * Created on first use with a reference to this activity and handed to OfflineService in
     * onCreate.
     */
    private val offlineDownloadListener by lazy { LeoLessonListActivityOfflineDownloadListener(this) }

    /**
     * Starts with the lesson's primary modules and may later gain one Int marker for the report
     * row. A fresh adapter is built on each onDataLoaded, so midtermAdded starts false each time.
     */
    private inner class ChildrenLessonListAdapter(private val lesson: Lesson3, private val items: ArrayList<Any> = arrayListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        /**
         * A single-argument add on ArrayList<Any> appends the Int 1 at the end, so the report row
         * comes after every module. The flag is set even when the condition fails, so this adds
         * the row at most once per adapter, on its first refresh.
         */
        fun addWeekendReportItem() {
            if (midtermAdded) return

            if (mLesson3VM.getLessonType() == 2
                    && mMidtermlist.size > 0)
                items.add(1)
            midtermAdded = true
        }

        /**
         * Null or empty module lists leave the adapter empty until refresh possibly adds the
         * report row.
         */
        init {
            if (lesson.primaryModules.isNullOrEmpty().not()) {
                this.items.addAll(this.lesson.primaryModules)
            }
        }

        /**
         * Called from the mProgress observer after findCurrentOpenModule. The full
         * notifyDataSetChanged rebinds every row, so lock icons pick up the new state.
         */
        fun refresh() {
            addWeekendReportItem()

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Type is chosen by the element's runtime class: Lesson3 gives TYPE_GIFT, Int gives
         * TYPE_WEEKEND_REPORT, Lesson3Module gives TYPE_MODULE, and anything else gives TYPE_NONE.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].let {
                when (it) {
                    is Lesson3 -> TYPE_GIFT
                    is Int -> TYPE_WEEKEND_REPORT
                    is Lesson3Module -> TYPE_MODULE
                    else -> TYPE_NONE
                }
            }
        }

        /**
         * Holders of any other class are left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ModuleHolder -> {
                    val model = items[position] as Lesson3Module
                    holder.bindData(position, model)
                }

                is WeekendReportHolder -> holder.bindData()
            }
        }

        /**
         * Only TYPE_MODULE gets the module layout; every other type, TYPE_GIFT and TYPE_NONE
         * included, inflates the report row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_MODULE -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.leo_cl_item_list, parent, false)
                    return ModuleHolder(itemView)
                }

                else -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.leo_cl_weekend_report_item_list, parent, false)
                    return WeekendReportHolder(itemView)
                }
            }
        }

        private var midtermAdded = false

        inner class ModuleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @SuppressLint("ClickableViewAccessibility")
            fun bindData(position: Int, model: Lesson3Module) {
                // Lock state only toggles the finished tick here; locked and open rows look the
                // same, and the difference shows up on tap in enterPrimary.
                when (getLockState(model.id)) {
                    STATE_LOCK -> {
                        itemView.findViewById<ImageView>(R.id.ivFinished).visibility = View.GONE
                    }

                    STATE_OPEN -> {
                        itemView.findViewById<ImageView>(R.id.ivFinished).visibility = View.GONE
                    }

                    STATE_COMPLETE -> {
                        itemView.findViewById<ImageView>(R.id.ivFinished).visibility = View.VISIBLE
                    }
                }
                // The same placeholder serves while loading and on error. No request is made when
                // the URL is empty.
                val placeholderDrawable = ImageUtils2.createPlaceholderDrawableWithColor(1)
                val url = model.pictureUrl
                if (!TextUtils.isEmpty(url)) {
                    // The CDN width is read from the image view at bind time.
                    Glide.with(itemView.context)
                            .load(ImageUtils2.toCdnUrlWithWidth(url, itemView.findViewById<RoundImageView>(R.id.image).width))
                            .dontTransform()
                            .apply(RequestOptions()
                                    .placeholder(placeholderDrawable)
                                    .error(placeholderDrawable))
                            .into(itemView.findViewById<RoundImageView>(R.id.image))
                }
                // Prefers the English module name and falls back to moduleName when it is empty.
                itemView.findViewById<TextView>(R.id.name).text = if (TextUtils.isEmpty(model.moduleEnName)) model.moduleName else model.moduleEnName
                // Captures the bind-time position, which enterComponent passes on to the dialogs
                // and the last-module checks.
                itemView.setOnClickListener { enterComponent(position, model) }
                val handler = Handler()
                val runnable = ModuleRunnable(this, position, model)
                // 按住条目时延迟执行，松开或取消时撤销
                itemView.setOnTouchListener { _, event ->
                    when (event.action) {
                        // The delay is the platform long-press timeout, so the runnable runs only
                        // if the finger stays down that long.
                        MotionEvent.ACTION_DOWN -> handler.postDelayed(runnable, ViewConfiguration.getLongPressTimeout().toLong())
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(runnable)
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still receives the tap.
                    false
                }


            }
        }

        inner class WeekendReportHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData() {
                // Completion is captured at bind time; the click uses the value from the last
                // rebind, which each progress refresh updates.
                val isCompleted = mLesson3VM.isLessonCompleted(true)
                itemView.setOnClickListener {
                    // The tap does nothing unless the lesson is complete and the first midterm
                    // entry is a MidtermReport.
                    if (isCompleted && mMidtermlist.size > 0) {
                        mMidtermlist[0].let {
                            if (it is MidtermReport) {
                                gotoTestReport(this@LeoLessonListActivity, it.componentId,
                                        mCourse3UnitCourseId,
                                        mCourse3UnitLessonId)
                            }
                        }
                    }
                }
            }
        }
    }

    private inner class ModuleRunnable(private val holder: ChildrenLessonListAdapter.ModuleHolder, private val position: Int, private val module: Lesson3Module) : Runnable {
        override fun run() {
        }
    }

    /**
     * Runs on every progress emission. For lesson type 0 it shows the plain study report only when
     * the lesson is complete and no midterm report exists; otherwise it shows the midterm report
     * whenever one exists. The parent-task views depend only on the lesson having parent modules.
     */
    private fun buttonsStatus() {
        if (mLesson3VM.getLessonType() == 0) {

            if (mLesson3VM.isLessonCompleted(true) && mMidtermlist.size == 0) {
                findViewById<ImageView>(R.id.iv_report).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_report).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_report).setClickable(true)
                findViewById<TextView>(R.id.tv_report).setClickable(true)
                findViewById<ImageView>(R.id.iv_report).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        gotoReport(this@LeoLessonListActivity, mCourse3UnitCourseId, mCourse3UnitLessonId)
                    }
                })
                findViewById<TextView>(R.id.tv_report).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        gotoReport(this@LeoLessonListActivity, mCourse3UnitCourseId, mCourse3UnitLessonId)
                    }
                })
                // The carrot marker shows only when sharing the report still grants points, as
                // reported by shareReportHasPoints.
                findViewById<Space>(R.id.reportCarrotIcon).visibility = if (mLesson3VM.shareReportHasPoints()) View.VISIBLE else View.GONE

            }
        }


        // This branch and the one above exclude each other through mMidtermlist.size, so at most
        // one report entry is shown.
        if (mLesson3VM.getLessonType() == 0 && mMidtermlist.size > 0) {
            findViewById<ImageView>(R.id.iv_midterm_report).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_midterm_report).visibility = View.VISIBLE
            mMidtermlist[0].let {
                if (it is MidtermReport) {
                    findViewById<ImageView>(R.id.iv_midterm_report).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            gotoTestReport(this@LeoLessonListActivity, it.componentId,
                                    mCourse3UnitCourseId,
                                    mCourse3UnitLessonId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_midterm_report).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            gotoTestReport(this@LeoLessonListActivity, it.componentId,
                                    mCourse3UnitCourseId,
                                    mCourse3UnitLessonId)
                        }
                    })
                }
            }
            findViewById<Space>(R.id.midtermCarrotIcon).visibility =
                    if (mLesson3VM.shareReportHasPoints()) View.VISIBLE else View.GONE

        }

        // A null lesson, which happens before details load, leaves the parent-task views in their
        // layout state.
        val lesson = mLesson3VM.mData.value
        if (lesson?.parentModules.isNullOrEmpty().not()) {
            findViewById<Space>(R.id.iv_parent_task).visibility = View.VISIBLE
            findViewById<Space>(R.id.tv_parent_task).visibility = View.VISIBLE
            findViewById<Space>(R.id.cpv_parent_task).visibility = View.VISIBLE

            findViewById<Space>(R.id.iv_parent_task).setClickable(true)

            // The check uses exact float equality on the non-primary completion ratio: 1.0f shows
            // the completed mark, and any other value shows the progress view.
            if (mLesson3VM.getCompleteComponentRatio(false) == 1.0f) {
                findViewById<Space>(R.id.iv_parent_task_completed).visibility = View.VISIBLE
                findViewById<Space>(R.id.cpv_parent_task).visibility = View.GONE
            } else {
                findViewById<Space>(R.id.iv_parent_task_completed).visibility = View.GONE
                findViewById<Space>(R.id.cpv_parent_task).visibility = View.VISIBLE

            }
            findViewById<Space>(R.id.iv_parent_task).setOnClickListener(View.OnClickListener { })

            findViewById<Space>(R.id.tv_parent_task).setOnClickListener(View.OnClickListener { })
        }
    }

    /**
     * Runs on an OfflineError event. Launching on the main scope makes the flag reset happen on
     * the main thread; afterwards back presses finish the activity directly.
     */
    private fun changeOnline() {
        scope.launch {
            mOfflineDownloading = false
            mOfflineDownloaded = false
        }
    }

    private fun effect(view: View) {
        val scaleXOffset = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.25f)
        val scaleYOffset = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.25f)
        // Each 1500 ms cycle grows the view to 125% while fading it
        // from opaque to transparent.
        scaleXOffset.repeatCount = ObjectAnimator.INFINITE
        scaleYOffset.repeatCount = ObjectAnimator.INFINITE
        scaleXOffset.duration = 1500
        scaleYOffset.duration = 1500

        val scaleAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        scaleAlpha.duration = 1500
        scaleAlpha.repeatCount = ObjectAnimator.INFINITE
        // playTogether starts the three animators at once with equal durations, so scale and fade
        // stay in step on every repeat.
        val set = AnimatorSet()
        set.playTogether(scaleXOffset, scaleYOffset, scaleAlpha)
        set.start()
    }

    /**
     * The crash check applies only to the currently open module. When it triggers, the help
     * dialog's third button becomes a continue action that dismisses and enters the module anyway;
     * otherwise the tap goes straight to enterPrimary.
     */
    private fun enterComponent(position: Int, module: Lesson3Module) {
        rabbitHide()

        val checkCrash = getLockState(module.id) == STATE_OPEN && CrashChecker.mayComponentCrash(module)
        if (checkCrash) {
            showHelpDialog(position, module, mLesson3VM.mData.value, "是否遇到问题需要跳过并继续学习后面内容？", cancelAction = BWAction(this@LeoLessonListActivity, R.string.c3_continue, 2, BWAction.ActionListener { dialog, which ->

                dialog.dismiss()
                this@LeoLessonListActivity.enterPrimary(position, module)
            }))
        } else {
            enterPrimary(position, module)
        }
    }

    /**
     * Finds the first module that has a progress entry marked incomplete, then the first such
     * component inside it, defaulting to 0 when none is found. Example: modules A complete, B
     * incomplete gives index 1; in B, c1 complete, c2 with no entry and c3 incomplete gives
     * component 2.
     */
    private fun enterContinue() {
        if (mLesson3VM.mData.value == null) return
        if (mLesson3VM.mComponentProgress == null) return
        val lesson = mLesson3VM.mData.value!!
        val primaryModules = lesson.primaryModules
        var idxModule = 0
        var idxComponent = 0
        for (position in 0 until primaryModules.size) {
            if (mLesson3VM.mComponentProgress!!.moduleMap.containsKey(primaryModules[position].id)
                    && !mLesson3VM.mComponentProgress!!.moduleMap[primaryModules[position].id]!!.isComplete) {
                idxModule = position
                break
            }
        }
        val lessonComponents = primaryModules[idxModule].lessonComponents
        for (position in 0 until lessonComponents.size) {
            if (mLesson3VM.mComponentProgress!!.componentMap.containsKey(lessonComponents[position].id)
                    && !mLesson3VM.mComponentProgress!!.componentMap[lessonComponents[position].id]!!.isComplete) {
                idxComponent = position
                break
            }
        }
        mLesson3VM.enterModuleComponent(this, lesson, idxModule, idxComponent)
    }

    /**
     * The loop does not break, so the last module with a matching id wins; an unmatched id leaves
     * index 0. Entry always starts at component 0, which is how the replay choice restarts the
     * module.
     */
    private fun enterModuleFirst(module: Lesson3Module) {
        if (mLesson3VM.mData.value == null) return
        if (mLesson3VM.mComponentProgress == null) return
        val lesson = mLesson3VM.mData.value!!
        val primaryModules = lesson.primaryModules
        var idxModule = 0
        var idxComponent = 0
        for (position in 0 until primaryModules.size) {
            if (primaryModules[position].id == module.id) {
                idxModule = position
            }
        }
        mLesson3VM.enterModuleComponent(this, lesson, idxModule, idxComponent)
    }

    /**
     * Each branch logs the click with a state label and whether the lesson is offline. Locked
     * modules only play a sound and show the rabbit. Open and completed modules either show the
     * resume dialog or enter at component 0 of the module's index in primaryModules.
     */
    private fun enterPrimary(position: Int, module: Lesson3Module) {
        when (getLockState(module.id)) {
            STATE_LOCK -> {
                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "锁", null != mLesson3VM.mData.value && mLesson3VM.mData.value!!.isOffline)
                mSoundPoolHelper.play(this, "audio/cl_list_locked.mp3")
                showRabbit()
            }

            STATE_OPEN -> {
                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "未学", null != mLesson3VM.mData.value && mLesson3VM.mData.value!!.isOffline)
                if (isShowResumeDialog(position, module)) {
                    showPauseDialog(module)
                } else {
                    mLesson3VM.enterModuleComponent(this, mLesson3VM.mData.value!!, mLesson3VM.mData.value?.primaryModules!!.indexOf(module), 0)
                }
            }

            STATE_COMPLETE -> {

                AppAnchors.course3ModuleClick(mCourse3UnitCourseId, mCourse3UnitLessonId, module.moduleId, "已学", null != mLesson3VM.mData.value && mLesson3VM.mData.value!!.isOffline)
                if (isShowResumeDialog(position, module)) {
                    showPauseDialog(module)
                } else {
                    mLesson3VM.enterModuleComponent(this, mLesson3VM.mData.value!!, mLesson3VM.mData.value?.primaryModules!!.indexOf(module), 0)
                }
            }
        }

    }

    /**
     * Picks the first module whose progress entry exists and is incomplete; modules without an
     * entry are skipped. Example: A complete, B with no entry, C incomplete makes C open. If no
     * module qualifies the id stays -1L, and getLockState then relies on the map alone.
     */
    private fun findCurrentOpenModule() {
        mCurrentOpenModuleId = -1L
        val modules = mLesson3VM.mData.value?.primaryModules
        val moduleMap = mLesson3VM.mComponentProgress?.moduleMap
        if (null != modules && null != moduleMap) {
            var lastOpen = 0
            for (m in modules) {
                if (moduleMap.containsKey(m.id) && moduleMap[m.id]!!.isComplete.not()) {
                    mCurrentOpenModuleId = m.id
                    break
                }
                lastOpen++
            }
            if (mCurrentOpenModuleId == -1L && modules.size > 0 && lastOpen != modules.size) {
                mCurrentOpenModuleId = modules[0].id
            }
        }
    }

    /**
     * Opens the lesson screen in parent-job mode for the same lesson, course and camp, then logs
     * the action.
     */
    private fun gotoParentTask() {
        ARouter.getInstance().build("/course/Lesson3Activity")
                .withLong("lessonId", mCourse3UnitLessonId)
                .withLong("courseId", mCourse3UnitCourseId)
                .withLong("campId", mCampId)
                .withBoolean("parentJob", true)
                .navigation()
        AppAnchors.childrenModuleActionClick(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), "家长任务")
    }

    /**
     * Applies only to an incomplete lesson left less than 24 hours ago (86400000 ms) according to
     * the saved time line. With no saved value the default is now, so the difference is about 0
     * and counts as recent. Within the window any module after the first returns true, and the
     * first module returns true only when at least one of its components is complete. Example:
     * left 10 hours ago, position 2 gives true; position 0 with nothing completed gives false.
     */
    private fun isShowResumeDialog(position: Int, module: Lesson3Module): Boolean {
        if (!mLesson3VM.isLessonCompleted(true)) {
            val timeLine = SPUtils.getLong(this, V3_TIME_LINE + mCourse3UnitLessonId, System.currentTimeMillis())
            if (System.currentTimeMillis() - timeLine < 86400000) {
                if (position != 0) return true
                if (mLesson3VM.mComponentProgress == null) return false
                val compProgress = mLesson3VM.mComponentProgress!!
                val components = module.lessonComponents
                var componentOpened = 0
                for (position in 0 until components.size) {
                    if (!compProgress.componentMap.containsKey(components[position].id)) continue
                    if (compProgress.componentMap[components[position].id]!!.isComplete) componentOpened++
                }
                return componentOpened > 0
            }
        }

        return false
    }

    /**
     * Order matters. showContent reads mData.value, which is already set when the observer fires.
     * The midterm list must be filled before the adapter's first refresh so the report row can be
     * added. The progress request goes last, and its result comes back through mProgress to
     * refresh the list.
     */
    internal fun onDataLoaded(lesson: Lesson3) {
        showContent()

        mMidtermlist.addAll(mLesson3VM.pickExamReportComponent(lesson))

        findViewById<TextView>(R.id.tvTitle).text = lesson.name

        val adapter = ChildrenLessonListAdapter(lesson)
        findViewById<RecyclerView>(R.id.cl_rv).adapter = adapter
        showRabbit()
        statisticEnter()

        mLesson3VM.getComponentProgress(mCourse3UnitLessonId, mOfflineDownloaded)
        // Only ever shows the marker; nothing here hides it again.
        if (mOfflineDownloaded) findViewById<Space>(R.id.iv_offline_completed).visibility = View.VISIBLE

    }

    /**
     * The first action finishes the activity; the second only dismisses, so the offline download
     * keeps running.
     */
    private fun onExitWhileOfflineGoing() {
        BWDialog.MessageDialogBuilder(this)
                .setMessage("是否中断离线？")
                .addAction(BWAction(this, "是", 0, object : BWAction.ActionListener {
                    override fun onClick(dialog: BWDialog, which: Int) {
                        this@LeoLessonListActivity.finish()
                    }
                }))
                .addAction(BWAction(this, "继续离线", 2, BWAction.ActionListener { dialog, which -> dialog.dismiss() }))
                .show()
    }

    /**
     * Slides the rabbit in from one view-width to the right over 350 ms after a 200 ms delay. On
     * start it is made visible and its frame animation is set and started again, because
     * rabbitHide clears the image. Returns null when the layout has no rabbit view.
     */
    private fun rabbitAppear(): Animator? {
        if (null == findViewById<ImageView>(R.id.rabbit)) return null
        val rabbitOffset = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.rabbit), "translationX", findViewById<ImageView>(R.id.rabbit).width.toFloat(), 0F)
        rabbitOffset.duration = 350

        rabbitOffset.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                if (null != findViewById<ImageView>(R.id.rabbit)) {
                    findViewById<ImageView>(R.id.rabbit).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.rabbit).setImageResource(R.drawable.c3_ic_rabbit_talk)
                    if (findViewById<ImageView>(R.id.rabbit).drawable is AnimationDrawable) {
                        (findViewById<ImageView>(R.id.rabbit).drawable!! as AnimationDrawable).start()
                    }
                }
            }
        })
        rabbitOffset.startDelay = 200
        return rabbitOffset
    }

    /**
     * Mirror of rabbitAppear: slides out over 350 ms after a 500 ms delay and calls rabbitHide at
     * the end, which stops the frames and clears the image.
     */
    private fun rabbitDisAppear(): Animator? {
        if (null == findViewById<ImageView>(R.id.rabbit)) return null
        val rabbitOffset = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.rabbit), "translationX", 0F, findViewById<ImageView>(R.id.rabbit).width.toFloat())
        rabbitOffset.duration = 350
        rabbitOffset.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                rabbitHide()
            }
        })
        rabbitOffset.startDelay = 500
        return rabbitOffset
    }

    /**
     * Acts only when the rabbit is visible and showing an AnimationDrawable. INVISIBLE keeps the
     * view's layout space, and setImageResource(0) drops the drawable, so rabbitAppear must set it
     * again.
     */
    private fun rabbitHide() {
        if (null != findViewById<ImageView>(R.id.rabbit)) {
            if (findViewById<ImageView>(R.id.rabbit).visibility == View.VISIBLE) {
                if (findViewById<ImageView>(R.id.rabbit).drawable is AnimationDrawable) {
                    (findViewById<ImageView>(R.id.rabbit).drawable!! as AnimationDrawable).stop()
                    findViewById<ImageView>(R.id.rabbit).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.rabbit).setImageResource(0)
                }
            }
        }
    }

    /**
     * Called from onDestroy before super so no LiveData callback reaches this activity during
     * teardown.
     */
    private fun removeObserver() {
        mLesson3VM.mData.removeObservers(this)
        mLesson3VM.mProgress.removeObservers(this)
        mLesson3VM.mError.removeObservers(this)
    }

    /**
     * Writes 0 to the app-wide preference on every activity creation.
     */
    private fun resetCSessionConstants() {
        SPUtils.putInt(FrameworkApplication.getAppContext(), "CSESSION_FOLLOWUP", 0)
    }

    /**
     * Stamps the current time on pause and resume while the lesson is incomplete;
     * isShowResumeDialog later measures the 24-hour window from this stamp.
     */
    private fun saveTimeLine() {
        if (!mLesson3VM.isLessonCompleted(true)) {
            SPUtils.putLong(this, V3_TIME_LINE + mCourse3UnitLessonId, System.currentTimeMillis())
        }
    }

    /**
     * Builds up to three vertical actions: skip component (not for locked modules), skip module,
     * and either the supplied cancelAction or a plain cancel. Tapping outside or pressing back
     * also closes it.
     */
    private fun showHelpDialog(position: Int, module: Lesson3Module, lesson: Lesson3?, message: CharSequence? = "", cancelAction: BWAction? = null): Boolean {
        rabbitHide()
        val builder = BWDialog.MessageDialogBuilder(this)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setTitle(R.string.c3_skip_title)
                .setMessage(message)
                .setCancelable(true)
                .setCancelableOnOutSide(true)
        if (getLockState(module.id) != STATE_LOCK) {
            builder.addAction(BWAction(this, R.string.c3_skip_component, 0, BWAction.ActionListener { dialog, which ->
                val progress = mLesson3VM.getProgressInModule(module)
                if (progress != null) {
                    // Progress is used as a pair of first and second; first is clamped to the last
                    // component index, so first=5 in a 3-component module picks index 2.
                    val completed = progress.first.coerceAtMost(module.lessonComponents.size - 1)
                    val componentId = module.lessonComponents[completed].id
                    // Elvis binds tighter than &&, so the test reads: lesson non-null, and
                    // position is the last module (false when modules are null), and first >=
                    // second - 1. Only then does the achievement screen open instead of the next
                    // component.
                    if (lesson != null && lesson.primaryModules?.let { position == it.size - 1 }
                                    ?: false && progress.first >= progress.second - 1) {
                        C3LessonAchievementActivity.enter(this@LeoLessonListActivity, lesson, true, null)
                    } else {
                        mLesson3VM.makeComponentProgress(mCourse3UnitLessonId, componentId, mOfflineDownloaded)
                        mLesson3VM.nextModuleComponent(this@LeoLessonListActivity, lesson!!, position, progress.second)
                    }

                    AppAnchors.componentV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), componentId.toString(), "0", "0", "1")
                    // Dismissal sits inside the null check, so when getProgressInModule returns
                    // null the dialog stays open.
                    dialog.dismiss()
                }
            }))
        }
        // Saves the ids returned by getXComponentBeforeModule and records progress from the first
        // one. It then opens the achievement screen for the last module, or moves on from this
        // module's final component index.
        builder.addAction(BWAction(this, R.string.c3_skip_module, 0, BWAction.ActionListener { dialog, which ->
            val ids = mLesson3VM.getXComponentBeforeModule(lesson!!, module.id)
            if (ids.isNotEmpty()) {
                LessonUtils.saveComponentIds(ids)
                mLesson3VM.makeComponentProgress(mCourse3UnitLessonId, ids[0], mOfflineDownloaded)
            }

            if (lesson?.primaryModules?.let { position == it.size - 1 } ?: false) {
                C3LessonAchievementActivity.enter(this@LeoLessonListActivity, lesson, true, null)
            } else {
                mLesson3VM.nextModuleComponent(this@LeoLessonListActivity, lesson!!, position, module.lessonComponents.size - 1)
            }

            // Logs the exit on the clamped component, read after the progress writes above; the
            // dialog is dismissed whether or not progress exists.
            val progress = mLesson3VM.getProgressInModule(module)
            if (progress != null) {
                val completed = progress.first.coerceAtMost(module.lessonComponents.size - 1)
                val componentId = module.lessonComponents[completed].id
                AppAnchors.componentV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), componentId.toString(), "0", "0", "1")
            }
            dialog.dismiss()
        }))
        builder.addAction(
                cancelAction
                        ?: BWAction(this, R.string.c3_skip_cancel, 2, BWAction.ActionListener { dialog, which -> dialog.dismiss() })
        )
        builder.show()
        return true
    }

    /**
     * The dialog instance is shared, so its listener is replaced on each call to point at this
     * module. show runs only when its inner dialog is absent or hidden, which keeps the same
     * fragment tag from being added twice.
     */
    private fun showPauseDialog(module: Lesson3Module) {
        if (pauseDialog == null) {
            pauseDialog = PauseOrReplayDialog.replayDialog
        }
        if (pauseDialog != null) {
            pauseDialog!!.setOnClickListener(object : PauseOrReplayDialog.OnClickListener {
                override fun onContinueClick() {
                    enterContinue()
                }

                override fun onRefreshOrQuitClick() {
                    enterModuleFirst(module)
                }
            })
            if (pauseDialog!!.dialog == null || !pauseDialog!!.dialog!!.isShowing) {
                pauseDialog!!.show(supportFragmentManager, pauseDialog!!.javaClass.simpleName)
            }
        }
    }

    /**
     * Posts two main-thread runnables: at 10 ms the rabbit slides in and the start sound plays,
     * and at 4000 ms it slides out. Each checks isPaused when it runs, not when posted.
     */
    private fun showRabbit() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!isPaused) {
                    val rabbitAppear = rabbitAppear()
                    if (null != rabbitAppear) {
                        rabbitAppear.start()
                    }
                    mSoundPoolHelper.play(this@LeoLessonListActivity, "audio/cl_list_start_learn.mp3")
                }
            }
        }, 10)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!isPaused) {
                    val rabbitDisAppear = rabbitDisAppear()
                    if (null != rabbitDisAppear) {
                        rabbitDisAppear.start()
                    }
                }
            }
        }, 4000)
    }

    /**
     * Also triggered indirectly by onVideoStuck through a simulated tap on the offline button.
     */
    private fun startOffline() {
        OfflineService.offline(mCourse3UnitCourseId, mCourse3UnitLessonId)
    }

    /**
     * The lesson type picks one of two labels; type 2 gets the first. The entry time recorded here
     * feeds statisticExit.
     */
    private fun statisticEnter() {
        if (isCounted) return
        isCounted = true
        mEnterTimeStamp = System.currentTimeMillis()
        val percentStr = if (mLesson3VM.getLessonType() == 2) "复习课" else "新授课"
        AppAnchors.lessonV3Enter(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), percentStr, "h", mCampId)
    }

    private fun statisticExit() {
        val percentStr = if (mLesson3VM.getLessonType() == 2) "复习课" else "新授课"
        // Example: entered at 1000 and destroyed at 61000 gives a time of 60000 ms.
        val time = System.currentTimeMillis() - mEnterTimeStamp
        // The primary completion ratio goes through StringUtils.getScaleNum with 2 before being
        // sent as text.
        val percent = StringUtils.getScaleNum(mLesson3VM.getCompleteComponentRatio(true), 2)
        AppAnchors.lessonV3Exit(mCourse3UnitCourseId.toString(), mCourse3UnitLessonId.toString(), percentStr, "h", time.toString(), percent.toString())
    }

    /**
     * The transition override must follow super.finish to apply to this exit.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.c3_push_top_in, R.anim.c3_push_bottom_out)
    }

    override fun getLayout(): Int {
        return R.layout.leo_cl_ac_list
    }

    /**
     * Order matters: the current open module wins even if the map marks it complete. Example with
     * mCurrentOpenModuleId 7: module 7 is open, a module marked complete is complete, and one
     * marked incomplete, or with no entry, or with no progress loaded, is locked.
     */
    fun getLockState(modelId: Long): Int {
        return when {
            modelId == mCurrentOpenModuleId -> STATE_OPEN
            mLesson3VM.mComponentProgress == null -> STATE_LOCK
            mLesson3VM.mComponentProgress!!.moduleMap == null -> STATE_LOCK
            !mLesson3VM.mComponentProgress!!.moduleMap.containsKey(modelId) -> STATE_LOCK
            mLesson3VM.mComponentProgress!!.moduleMap[modelId]!!.isComplete -> STATE_COMPLETE
            else -> STATE_LOCK
        }
    }

    /**
     * Mirrors the back icon in setUpView: a running offline download needs confirmation before
     * leaving.
     */
    override fun onBackPressed() {
        if (mOfflineDownloading) {
            onExitWhileOfflineGoing()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Weak reference lets finishActivity close this screen from the companion without keeping
        // it alive.
        instance = WeakReference(this)
        // Injection must precede the background colour and setUpView and localId, which read the
        // injected colour, lesson and course ids.
        ARouter.getInstance().inject(this)

        // Copy into a local so the null check smart-casts for parseColor.
        val backgroundColor = mBackgroundColor
        if (null != backgroundColor) {
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor(backgroundColor)))
        }


        resetCSessionConstants()
        ImmersiveHelper.applyImmersive(this)
        setUpView()
        // Must follow injection, since it reads the injected course and lesson ids.
        offlineLocalId = localId(mCourse3UnitCourseId, mCourse3UnitLessonId)

        // The listener is set before setUpData starts loading, so offline callbacks are in place
        // before data arrives.
        OfflineService.setOfflineDownloadListener(offlineDownloadListener)
        setUpData()
        EventBus.getDefault().register(this)

    }

    /**
     * onDestroy undoes onCreate: observers, sound player, dialog reference, static instance,
     * coroutine scope, temporary offline files for this lesson and the event-bus registration.
     */
    override fun onDestroy() {
        removeObserver()
        super.onDestroy()
        if (isCounted) {
            statisticExit()
        }
        mSoundPoolHelper.releaseAndClear()
        pauseDialog = null
        instance = null
        scope.cancel()
        OfflineService.clearTmp(mCourse3UnitCourseId, mCourse3UnitLessonId)
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        rabbitHide()

        saveTimeLine()
    }

    /**
     * The first resume after onCreate skips the reload because isPaused is still false. Later
     * resumes refresh progress after 500 ms, but only if data already produced an adapter, so
     * edits made in another screen show up. The time line is re-stamped on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (isPaused) {
            isPaused = false

            if (null != findViewById<RecyclerView>(R.id.cl_rv).adapter) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        mLesson3VM.getComponentProgress(mCourse3UnitLessonId, mOfflineDownloaded)
                    }

                }, 500)
            }

        }

        saveTimeLine()
        ImmersiveHelper.applyImmersive(this)
    }

    /**
     * 视频将卡顿的时候，默认开启离线下载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoStuck(event: VideoStuck) {
        if (mLesson3VM.mData.value != null && mLesson3VM.mData.value!!.isOffline.not()) {
            findViewById<Space>(R.id.iv_offline).performClick()
            ToastUtil.showShortToast(this, "开始离线课程")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun offlineError(event: OfflineError) {
        changeOnline()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is reapplied whenever focus changes, for example after a dialog closes.
        ImmersiveHelper.applyImmersive(this)
    }

    /**
     * Observers are attached before lessonDetails so no emission is missed. In the mProgress
     * observer, findCurrentOpenModule must run before refresh because binding reads getLockState.
     * Null course or unit names are sent as empty strings.
     */
    fun setUpData() {
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        mLesson3VM.mData.observe(this, Observer { lesson ->
            if (lesson != null) {
                onDataLoaded(lesson)
            }
        })
        mLesson3VM.mProgress.observe(this, Observer {
            mLesson3VM.updateExamReportStatus(mMidtermlist, it)
            buttonsStatus()
            findCurrentOpenModule()
            (findViewById<RecyclerView>(R.id.cl_rv).adapter as ChildrenLessonListAdapter).refresh()
        })
        mLesson3VM.mError.observe(this, Observer {
            showNetError()
        })
        mLesson3VM.lessonDetails(mCourse3UnitLessonId, mCourseName ?: "", mUnitName ?: "")
    }

    /**
     * Report and parent-task entries start non-clickable until buttonsStatus enables them. The
     * list uses a horizontal layout manager from the common utils.
     */
    fun setUpView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOfflineDownloading) {
                    onExitWhileOfflineGoing()
                } else {
                    this@LeoLessonListActivity.finish()
                }

            }

        })
        findViewById<RecyclerView>(R.id.cl_rv).layoutManager = LinearLayoutManagerWithoutScroll(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<Space>(R.id.iv_parent_task).setClickable(false)

        findViewById<ImageView>(R.id.iv_report).setClickable(false)
        findViewById<TextView>(R.id.tv_report).setClickable(false)

        // Uses Locale.CHINA and fills the mark string with the app name and the lesson id.
        findViewById<TextView>(R.id.tvPrint).text = String.format(Locale.CHINA, resources.getString(R.string.mark), resources.getString(R.string.app_name), mCourse3UnitLessonId)
        // Ends the content guideline at the navigation bar height so views sit above the bar.
        findViewById<Guideline>(R.id.endLine).setGuidelineEnd(PhoneUtils.getNavigationBarHeight(this))
        findViewById<Space>(R.id.iv_offline).setOnClickListener(View.OnClickListener { startOffline() })
        findViewById<Space>(R.id.offline_progress).setOnClickListener(View.OnClickListener { })

    }

    /**
     * Offline entry shows only when remote config allows offline and the loaded lesson supports
     * it; this method never hides it.
     */
    override fun showContent() {

        if (RemoteConfig.enableOffline() && mLesson3VM.mData.value?.isSupportOffline == true) {
            findViewById<Space>(R.id.iv_offline).visibility = View.VISIBLE
            findViewById<Space>(R.id.offline_text).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * True only when the stored app flag equals "leo".
         */
        fun isLeo(): Boolean = AppPreferences.getAppFlag() == "leo"

        /**
         * Lock states returned by getLockState and handled in bindData and enterPrimary.
         */
        const val STATE_OPEN = 0

        const val STATE_COMPLETE = 1

        const val STATE_LOCK = -1

        /**
         * Row types from getItemViewType; TYPE_GIFT and TYPE_NONE have no dedicated holder.
         */
        const val TYPE_MODULE = 0

        const val TYPE_GIFT = 1

        const val TYPE_WEEKEND_REPORT = 2

        const val TYPE_NONE = -1

        var instance: WeakReference<AppCompatActivity>? = null

        /**
         * Preference key prefix; the lesson id is appended, so lesson 42 uses "v3_time_line42".
         */
        const val V3_TIME_LINE = "v3_time_line"

        /**
         * Only lessonId is passed, so the other injected fields keep their defaults. A context
         * that is not an Activity starts nothing.
         */
        fun starter(context: Context, lessonId: Long) {
            if (context is Activity) {
                val intent = Intent(context, LeoLessonListActivity::class.java)
                intent.putExtra("lessonId", lessonId)
                context.startActivityForResult(intent, 0)
            }
            if (context is Activity) {
                context.overridePendingTransition(R.anim.c3_push_bottom_in, R.anim.c3_push_top_out)
            }
        }

        /**
         * Targets the web view activity by class name. From an Activity it uses
         * startActivityForResult with request code 0, otherwise plain startActivity.
         */
        private fun startWebView(context: Context, url: String) {
            val intent = Intent()
            intent.setClassName(context, "cn.gallelia.leo.common.HWebViewActivity")
            intent.putExtra("WEB_PARAM_URL", url)
            if (context is Activity) {
                context.startActivityForResult(intent, 0)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Opens the study report page for the lesson and course, then logs the action.
         */
        fun gotoReport(context: Context, courseId: Long, lessonId: Long) {
            startWebView(context, "${ApiEndpoints.webUrl}promotion/spa_learn_report/pad?"
                    + "lesson_id=$lessonId&course_id=$courseId&allow_reward=1&source_type=0")
            AppAnchors.childrenModuleActionClick(courseId.toString(), lessonId.toString(), "学习报告")
        }

        @JvmOverloads
        fun gotoTestReport(context: Context, cId: Long, courseId: Long? = null, lessonId: Long? = null) {
            startWebView(context, "${ApiEndpoints.webUrl}promotion/spa_learn_report/rainbow?page_from=app&id=$cId")
            if (courseId != null && lessonId != null) {
                AppAnchors.childrenModuleActionClick(courseId.toString(), lessonId.toString(), "考试报告")
            }
        }

        /**
         * Finishes the screen held by the weak reference; does nothing when it is cleared or the
         * reference is null.
         */
        fun finishActivity() {
            instance?.get()?.finish()
        }
    }
}
