/*
 * Base activity for lesson component screens. It reads the lesson, the component and the launch
 * flags from intent extras, gets a Lesson3ViewModel in onCreate and forwards that model's LiveData
 * to overridable hooks. Progress reporting, study-time tracking, back navigation and the result
 * dialog all go through the view model. In single (component) mode, progress and analytics calls
 * are skipped and navigation simply finishes. Resource paths are converted through OfflineService,
 * which falls back to an error dialog on failure. mLesson3VM is set only in onCreate, so any
 * method that uses it must not run before onCreate.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.anim.PauseOrReplayDialog
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.offline.OfflineError
import cn.gallelia.android.course3.offline.OfflineService
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.CrashChecker
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.utils.StringUtils
import app.logging.Logger
import kotlin.math.max
import kotlin.reflect.KClass
import org.greenrobot.eventbus.EventBus

abstract class BaseChildrenLessonActivity : BaseActivity(), PauseOrReplayDialog.OnClickListener {
    /**
     * Lazy, so the progress window is created on first show, hide or visibility change. The same
     * instance is reused after that.
     */
    private val mElementsWindow: ElementsProgressWindow by lazy { ElementsProgressWindow.newInstance() }
    protected lateinit var mLesson3VM: Lesson3ViewModel
    protected val mLesson3: Lesson3 by lazy {
        // If the extra is missing or is not a Lesson3, this logs, calls finish() and returns an
        // empty Lesson3, so callers still get a non-null value. This happens on first access only.
        intent?.getSerializableExtra(EXTRA_LESSON3) as? Lesson3 ?: Lesson3().also {
            Logger.error(TAG_LOG, "lesson3 is null!")
            finish()
        }
    }
    protected val mLesson3Component: Lesson3Component by lazy {
        val component = intent?.getSerializableExtra(EXTRA_LESSON3_COMPONENT) as? Lesson3Component
        // Resolution order: the explicit component extra, then the component at mComponentIndex
        // inside the module at mModelIndex, then an empty Lesson3Component. enter() always puts
        // the extra, so the first branch applies on that path.
        component ?: mLesson3.primaryModules?.get(mModelIndex)?.lessonComponents?.get(mComponentIndex)
        ?: Lesson3Component()
    }
    /**
     * Falls back to -1 when there is no intent or no extra. enter() does not set this extra or the
     * component index extra.
     */
    protected val mModelIndex: Int by lazy {
        intent?.let {
            it.getIntExtra(EXTRA_INDEX_MODULE, -1)
        } ?: -1
    }
    protected val mComponentIndex by lazy {
        intent?.let { it.getIntExtra(EXTRA_INDEX_COMPONENT, -1) } ?: -1
    }
    protected val mFromType: Int by lazy {
        intent?.let { it.getIntExtra(EXTRA_FROM_TYPE, -1) } ?: -1
    }

    /**
     * 是否是component模式
     */
    protected val mSingle: Boolean by lazy { intent?.getBooleanExtra(EXTRA_SINGLE, false) ?: false }
    /**
     * Start of the current visible span for study-time reporting. It is set in onStart and reset
     * in onStop.
     */
    private var mStartTime: Long = 0L
    /**
     * This class only reads mComponentId, mCourseId and mLessonId, for progress windows and
     * analytics. They stay -1 unless a subclass assigns them.
     */
    protected var mComponentId: Long = -1L
    private var mEnterTimeStamp: Long = 0L
    protected var mCourseId: Long = -1
    protected var mLessonId: Long = -1

    /**
     * 是否离线课程
     */
    protected val isOffline: Boolean by lazy { mLesson3.isOffline() }

    /**
     * 课程是否支持离线
     */
    protected val supportOffline: Boolean by lazy { mLesson3.isSupportOffline() }

    /**
     * Runs block and returns its result. On any Throwable it logs, runs the optional repairAction,
     * shows the offline error dialog and returns an empty string, so callers never see the
     * exception. Each failing call shows its own dialog.
     */
    private fun convertInternal(
        repairAction: (() -> Unit)? = null,
        block: () -> String
    ): String {
        try {
            return block.invoke()
        } catch (e: Throwable) {
            Logger.error("OfflineService", "OfflineService convert error!", e)
            repairAction?.invoke()
            showOfflineErrorDialog()
            return ""
        }
    }

    /**
     * A null url is passed to OfflineService as an empty string. isOffline decides whether an
     * offline mapping is used.
     */
    fun convertUrl(url: String?): String = convertInternal { OfflineService.convertUrl(url ?: "", isOffline) }

    fun convertShortId(shortId: String?, repairAction: (() -> Unit)? = null): String =
        convertInternal(
            repairAction
        ) { OfflineService.convertShortId(shortId ?: "", isOffline) }

    fun convertImg(url: String?, width: Int): String =
        convertInternal { OfflineService.convertImg(url ?: "", width, isOffline) }

    /**
     * Extra keys and fromType values shared by launchers and subclasses.
     */
    companion object {
        /**
         * 父母端启动
         */
        const val FROM_TYPE_PARENT = 1

        /**
         * 幼儿端启动
         */
        const val FROM_TYPE_CHILDREN = 2

        const val FROM_TYPE_FLUTTER = 3

        // 外部传入参数
        // from parent模式1 from children模式2
        const val EXTRA_FROM_TYPE = "fromType"

        /**
         * component模式
         */
        const val EXTRA_SINGLE = "single"

        // model索引
        const val EXTRA_INDEX_MODULE = "modelIndex"

        // component索引
        const val EXTRA_INDEX_COMPONENT = "componentIndex"

        /**
         * 课程
         */
        const val EXTRA_LESSON3 = "Lesson3"

        /**
         * 课件
         */
        const val EXTRA_LESSON3_COMPONENT = "Lesson3Component"

        const val TAG_LOG = "[Component]"

        /**
         * Builds an explicit intent for clazz and starts it from context. Index extras are not
         * written, so the launched screen reads -1 for both indices. fromType defaults to -1 when
         * not given.
         */
        fun enter(
            context: Context,
            clazz: KClass<*>,
            lesson: Lesson3,
            component: Lesson3Component,
            single: Boolean,
            fromType: Int = -1
        ) {
            val intent = Intent()
            intent.setClass(context, clazz.java)
            intent.putExtra(EXTRA_SINGLE, single)
            intent.putExtra(EXTRA_LESSON3, lesson)
            intent.putExtra(EXTRA_LESSON3_COMPONENT, component)
            // putExtra returns the same intent, so newIntent and intent are one object.
            val newIntent = intent.putExtra(EXTRA_FROM_TYPE, fromType)
            context.startActivity(newIntent)
        }
    }

    /**
     * 获取组件进度
     */
    open fun getComponentProgress(lessonId: Long) {
        // Returns without a request in single mode. Otherwise the result arrives through mProgress
        // and onComponentProgressUpdate.
        if (mSingle) return // component 模式不支持
        mLesson3VM.getComponentProgress(lessonId, isOffline)
    }

    /**
     * 上报课件完成状态
     */
    open fun doOnFinish(courseId: Long, lessonId: Long, componentId: Long) {
        // Single mode closes the screen without reporting. Otherwise the report result comes back
        // through mUploadResult and onComponentProgressUpload. courseId is not used in this base
        // version.
        if (mSingle) {
            finish()
        } else {
            mLesson3VM.makeComponentProgress(lessonId, componentId, isOffline)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the view model outlives configuration changes. The !! means
        // the two hooks below only receive non-null values. Fake progress may be null and goes
        // straight to the progress window with mComponentId.
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        mLesson3VM.mUploadResult.observe(this, Observer<UploadResult> {
            onComponentProgressUpload(it!!)
        })
        mLesson3VM.mProgress.observe(this, Observer<ComponentProgress> {
            onComponentProgressUpdate(it!!)
        })
        mLesson3VM.mFakeProgress.observe(this, Observer<ComponentProgress> {
            showElementsWindow(it, mComponentId)
        })
    }

    /**
     * 组件进度上报结果回调
     */
    open fun onComponentProgressUpload(it: UploadResult) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers registered with this lifecycle owner are also removed automatically when the
        // activity is destroyed.
        mLesson3VM.mUploadResult.removeObservers(this)

    }

    /**
     * 组件进度回调
     */
    open fun onComponentProgressUpdate(it: ComponentProgress) {

    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is reapplied on every resume.
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Reports the time between onStart and onStop for the lesson. For example, a start at
        // 10000 ms and a stop at 70000 ms posts 60000.
        mLesson3VM.postUserStudyTime(mLesson3.id, System.currentTimeMillis() - mStartTime)
        mStartTime = System.currentTimeMillis()
    }

    fun onComponentEnter(componentId: Long) {
        if (mSingle) return
        // Sets the timestamp that onComponentExit subtracts to get the stay duration.
        mEnterTimeStamp = System.currentTimeMillis()
        AppAnchors.componentV3Enter(
            mLesson3.courseId.toString(),
            mLesson3.id.toString(),
            componentId.toString()
        )
        CrashChecker.recordComponentStudy(componentId)
    }

    fun onComponentExit(componentId: Long, pausedState: Int) {
        if (mSingle) return
        val duration = System.currentTimeMillis() - mEnterTimeStamp
        // The lesson completion ratio is formatted with StringUtils.getScaleNum at scale 2 before
        // being sent.
        val ratio = mLesson3VM.getCompleteComponentRatio(mLesson3, true)
        AppAnchors.componentV3Exit(
            mLesson3.courseId.toString(),
            mLesson3.id.toString(),
            componentId.toString(),
            duration.toString(),
            StringUtils.getScaleNum(ratio, 2).toString(),
            pausedState.toString()
        )
    }

    override fun onBackPressed() {
        if (mSingle) {
            super.onBackPressed()
        } else {
            // Back closes the screen directly once the lesson or the current component is
            // complete. Otherwise it shows the pause dialog.
            if (mLesson3VM.isLessonCompleted(true) || mLesson3VM.isComponentComplete(
                    mComponentId
                )
            ) {
                finish()
            } else {
                // The dialog tag is the class's simple name, the same tag the result dialog uses.
                // So the pause dialog is not added while either dialog is already attached.
                val dialog = supportFragmentManager.findFragmentByTag(javaClass.simpleName)
                if (dialog == null) {
                    val pauseFragment = PauseOrReplayDialog.pauseDialog
                    pauseFragment.setOnClickListener(this)
                    pauseFragment.show(supportFragmentManager, javaClass.simpleName)
                    AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponentId, "返回", 0)
                }
            }
        }
    }


    override fun onContinueClick() {
        // 中途继续
        AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponentId, "中途继续", 0)
    }

    /**
     *  中途退出
     */
    override fun onRefreshOrQuitClick() {
        // finish() does not stop this method, so the analytics event is still sent afterwards.
        finish()
        AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponentId, "中途退出", 0)
    }

    /**
     * 展示课件页面完成答题结果
     * @param it 上传的结果
     * @param lastComponent 是否为最后一个组件
     * @param isGetReward 是否有奖励
     * @param componentType 组件类型
     */
    fun showResultDialog(
        it: UploadResult,
        lastComponent: Boolean,
        isGetReward: Boolean,
        componentId: Long,
        courseId: Long,
        lessonId: Long,
        listener: AnimResultDialog.OnClickListener,
        score: Int = 0,
        componentType: Int = 0) {
        // Does nothing while a pause or result dialog with the shared tag is attached.
        if (supportFragmentManager.findFragmentByTag(javaClass.simpleName) != null) return
        // 最大星数至少为3
        val serverStar = it.stars?.values?.sum() ?: 0
        // The maximum star count is the sum of the star values, but at least 3. For example,
        // values 1 and 1 give 2, which is raised to 3. Values summing to 5 give 5. Null stars give
        // 0, which becomes 3.
        val maxStar = max(3, serverStar)
        val playRabbitAnim = mLesson3VM.isPlayRabbitAnim(mLesson3, mModelIndex, mComponentIndex)
        val dialog = AnimResultDialog.scoreResult(
            score,
            it.totalStar,
            maxStar,
            lastComponent,
            isGetReward,
            componentType,
            playRabbitAnim
        )
        dialog.mComponentId = componentId
        dialog.mCourseId = courseId
        dialog.mLessonId = lessonId
        dialog.setOnClickListener(listener)
        dialog.show(supportFragmentManager, javaClass.simpleName)
        // 隐藏得分板
        hideElementsWindow()
    }

    /**
     * Single mode finishes. For lessonType 2 at the last component, it goes back to module 0,
     * component 0. Otherwise it advances from the current module and component indices.
     */
    protected fun nextClick() {
        if (mSingle) {
            finish()
        } else {
            if (mLesson3.lessonType == 2 &&
                mLesson3VM.isLastIndexComponent(mLesson3, mModelIndex, mComponentIndex)
            ) {
                mLesson3VM.enterModuleComponent(this, mLesson3, 0, 0)
            } else {
                mLesson3VM.nextModuleComponent(this, mLesson3, mModelIndex, mComponentIndex)
            }
        }
    }

    /**
     * 结果弹窗的默认点击处理，子类可覆盖
     */
    open inner class ResultDialogClickListener : AnimResultDialog.OnClickListener {

        /**
         * Default handlers for the result dialog. The class is inner so the handlers can reach the
         * activity's finish and view model.
         */
        override fun onKeyBack(dialog: AnimResultDialog) {
            finish()
        }

        override fun onRefreshClick(dialog: AnimResultDialog) {
        }

        override fun onEarMusicClick(dialog: AnimResultDialog) {
            // Starts ear training for the dialog's course and lesson. Finishing is then posted to
            // the decor view after 100 ms, and nothing is posted if there is no window.
            mLesson3VM.startGridingEar(dialog.mCourseId, dialog.mLessonId, this@BaseChildrenLessonActivity)
            window?.decorView?.postDelayed(Runnable { finish() }, 100)
        }

        override fun onGiftClick(dialog: AnimResultDialog) {
            // The whole lesson counts as complete only when the reward status equals 3. The poster
            // info is built from the lesson fields for the achievement screen.
            val isAllComplete: Boolean = mLesson3VM.getModuleRewardStatus(true) == 3
            val posterInfo = CoursePosterInfo(
                mLesson3.posterImg,
                mLesson3.posterType,
                mLesson3.courseName,
                mLesson3.unitName,
                mLesson3.name,
                mLesson3.knowledgeList
            )
            C3LessonAchievementActivity.enter(this@BaseChildrenLessonActivity, mLesson3, isAllComplete, posterInfo)
            finish()
        }

        override fun onNextClick(dialog: AnimResultDialog) {
            nextClick()
        }
    }


    internal fun showElementsWindow(
        progress: ComponentProgress?,
        componentId: Long,
        listener: ElementsProgressWindow.StateListener? = null,
        initVisible: Boolean = true
    ) {
        // The listener is replaced only when one is given. Otherwise any previously set listener
        // is kept.
        if (null != listener) {
            mElementsWindow.setStateListener(listener)
        }
        // Attaches the window to this activity with the given progress and component. initVisible
        // controls whether it starts shown.
        mElementsWindow.inject(this, progress, componentId, initVisible)
    }

    open fun hideElementsWindow() {
        // Hides by collapsing the window rather than removing it.
        mElementsWindow.collapse()
    }

    fun setElementsWindowVisibility(visible: Int) {
        mElementsWindow.setVisibility(visible)
    }

    /**
     * Confirming dismisses the dialog, posts an OfflineError event to EventBus subscribers and
     * closes this screen.
     */
    fun showOfflineErrorDialog() {
        BWDialog.MessageDialogBuilder(this)
            .setMessage("课程离线内容出错")
            .addAction(BWAction(this, R.string.bw_confirm, 0, object : BWAction.ActionListener {
                override fun onClick(dialog: BWDialog, position: Int) {
                    dialog.dismiss()
                    EventBus.getDefault().post(OfflineError())
                    finish()
                }

            }))
            .show()
    }

}
