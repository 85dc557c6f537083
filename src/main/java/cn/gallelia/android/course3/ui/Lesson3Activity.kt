package cn.gallelia.android.course3.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.MessageQueue
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.GiftDialog
import cn.gallelia.android.course3.anim.ProgressUploadMaker
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.LessonFeedbackList
import cn.gallelia.android.course3.model.bean.LessonTitle
import cn.gallelia.android.course3.model.bean.RewardReceive
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.adapter.ModuleAdapter
import cn.gallelia.android.course3.ui.widget.FloatAudioButton
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.common.view.guideview.BaseGuideItem
import cn.gallelia.common.view.guideview.GuideManager
import cn.gallelia.common.view.guideview.GuideView
import cn.gallelia.common.view.guideview.ViewGuideItem
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.provider.MusicRecorderInf
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.exception.APIException
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.StringUtils
import cn.gallelia.utils.ToastUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.ExoPlaybackException

import app.logging.Logger
import app.net.ApiEndpoints
import app.player.listener.PlaybackListener
import app.player.listener.ProgressListener
import app.framework.resources.statusbar.BindingUtils

@Route(path = "/course/Lesson3Activity")
class Lesson3Activity : BaseActivity(), ServiceConnection, PlaybackListener,
    ProgressListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * The lazy provider returns the same ViewModel for the whole activity lifetime, so LiveData
     * observers and adapter calls share one instance.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(Lesson3ViewModel::class.java) }
    private var mAdapter: ModuleAdapter? = null
    var mCourseId: Long = 0
    var mLessonId: Long = 0
    var mParentJob = false
    var mToChildrenLesson = false
    var mCampId: Long = 0
    /**
     * Every service binding is stored here: one from onCreate plus one per playPrimaryAudio call.
     * onDestroy unbinds each of them.
     */
    private val mTokenList = ArrayList<AudioServiceManager.ServiceBinding>()
    /**
     * Set by the first statisticEnter call. It guards against logging the enter event twice, and
     * it lets onDestroy log an exit only when an enter was logged.
     */
    private var isCounted = false
    private var mEnterTimeStamp: Long = 0
    /**
     * Read once, on first use. Menu setup, module building, report handling and guide selection
     * all branch on this value.
     */
    private val isNewLessonType by lazy {
        AppUserInfoHelper.getAppUserInfo().isNewUserType()
    }
    private lateinit var mProgressMaker: ProgressUploadMaker
    private var mGuideManager: GuideManager? = null

    /**
     * Runs after every extras read, including onNewIntent. It removes group 0 before inflating, so
     * repeated calls do not stack duplicate menu items. Inside this branch mToChildrenLesson is
     * true, so the group is always made visible.
     */
    private fun checkMenuItem() {
        if (!isNewLessonType && mToChildrenLesson) {
            findViewById<Toolbar>(R.id.toolbar).menu.removeGroup(0)
            findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_lesson3)
            findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
            findViewById<Toolbar>(R.id.toolbar).menu.setGroupVisible(0, mParentJob or mToChildrenLesson)
        }
    }

    override fun getLayout(): Int {
        return R.layout.c3_activity_lesson
    }

    /**
     * 引导只显示一次，返回本次是否需要显示
     */
    private fun getAndSetGuideViewDisplayState(): Boolean {
        return if (mParentJob) {
            val needShow = !SPUtils.getBoolean(this, "lesson3_parent_guide", false)
            // 如果是父任务，设置一次显示后不需要再显示一次
            SPUtils.putBoolean(this, "lesson3_parent_guide", true)
            needShow
        } else {
            val needShow = !SPUtils.getBoolean(this, "lesson3_guide", false)
            SPUtils.putBoolean(this, "lesson3_guide", true)
            needShow
        }
    }

    /**
     * The first line is "Lesson" or the parent label. The second line is appended and all three
     * spans cover only that line. With app name A and mLessonId 5, the text is "Lesson\nCopyright
     * © A 5", and the spans run from index 6 to the end.
     */
    private fun getTitleSpan(): SpannableStringBuilder {
        val lessonName = if (!mParentJob) {
            "Lesson"
        } else {
            resources.getString(R.string.c3_lesson_parent)
        }
        val spannableStringBuilder = SpannableStringBuilder(lessonName)
        val lessonNum = resources.getString(R.string.app_name) + " " + mLessonId
        val length = spannableStringBuilder.length
        spannableStringBuilder.append("\nCopyright © $lessonNum")
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(10, true), length, spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val color = Color.parseColor("#E0E0E0")
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), length, spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(StyleSpan(Typeface.NORMAL), length, spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Missing keys read as 0 or false. A missing extras bundle leaves the previous field values
     * unchanged, which matters when onNewIntent reuses this method.
     */
    private fun initExtraParam(intent: Intent?) {
        intent?.extras?.let {
            mLessonId = it.getLong("lessonId")
            mCourseId = it.getLong("courseId")
            mParentJob = it.getBoolean("parentJob")
            mToChildrenLesson = it.getBoolean("toLearn")
            mCampId = it.getLong("campId")
        }
        checkMenuItem()
    }


    private fun showGuideView(
        relyView: View,
        tips: String,
        tag: Int,
        leftPadding: Int,
        topPadding: Int,
        viewShape: BaseGuideItem.ViewShape,
        isViewLeft: Boolean = true
    ): View {
        // Created lazily and then reused, so every chained guide goes through one manager.
        // onDestroy recycles that manager.
        if (mGuideManager == null) {
            mGuideManager = GuideManager(this, GuideView.Builder().build(this))
        }
        val targetLayout = if (isViewLeft) R.layout.c3_guide_defult_left_bottom
        else R.layout.c3_guide_defult_right_bottom
        val view = layoutInflater.inflate(targetLayout, null)
        val tvIGot = view.findViewById<TextView>(R.id.tv_i_know).apply {
            setOnClickListener(this@Lesson3Activity)
            this.tag = tag
        }
        view.findViewById<TextView>(R.id.tv_tips).text = tips
        val item = ViewGuideItem.ViewGuideBuilder()
            .buildRelyView(relyView)
            .buildAddView(view)
            .buildOffSetX(leftPadding)
            .buildOffSetY(topPadding)
            .buildStrokeSize(PhoneUtils.dip2px(this, 1f))
            .buildStrokeColor(Color.parseColor("#FFE9AF4B"))
            .buildViewShape(viewShape).build()
        // The button's screen position is known only after layout. Its rectangle is then added to
        // the item's touch white list, and the listener removes itself so this happens once.
        tvIGot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tvIGot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val location = IntArray(2)
                tvIGot.getLocationOnScreen(location)
                val left = location[0].toFloat()
                val top = location[1].toFloat()
                val right = (location[0] + tvIGot.width).toFloat()
                val bottom = (location[1] + tvIGot.height).toFloat()
                val rectF = RectF(left, top, right, bottom)
                item.addTouchWhiteListRectF(rectF)
            }
        })
        mGuideManager?.show(item)
        return view
    }

    /**
     * 听辨地点
     */
    private fun showMusicGuide() {
        // The callback waits until the queue is idle so the audio button is laid out before its
        // position is read. Returning false removes the handler after one run.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                val view = findViewById<FloatAudioButton>(R.id.audioButton).findViewById<View>(R.id.progressBar)
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val screenHeight = PhoneUtils.getScreenHeight(this@Lesson3Activity)
                // This offset is passed negated, so the tip sits above the progress bar. Example:
                // screen height 1920, bar top 1700, 40dp = 120px gives yOffset 340, passed as
                // -340.
                val yOffset = screenHeight - location[1] + PhoneUtils.dip2px(this@Lesson3Activity, 40f)
                val tips = resources.getString(R.string.earing)
                // Tag 4 has no case in onClick, so dismissing this tip clears the overlay and ends
                // the chain.
                showGuideView(
                    view, tips, 4, -location[0] + PhoneUtils.dip2px(this@Lesson3Activity, 100f),
                    -yOffset, BaseGuideItem.ViewShape.TYPE_CIRCLE
                )
                return false
            }
        })
    }

    /**
     * 报告地点
     */
    private fun showReportGuide() {
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                // When there is no report item, or its view is not bound yet, this falls through
                // to the music guide so the chain continues.
                if (mViewModel.isHasReport(mAdapter?.mList)) {
                    val reportView = mAdapter?.reportView
                    if (reportView != null) {
                        val localtionOnScreen = IntArray(2)
                        reportView.getLocationOnScreen(localtionOnScreen)
                        val yOffset = PhoneUtils.dip2px(this@Lesson3Activity, 20f)
                        val tips = resources.getString(R.string.report)
                        // Tag 3 makes onClick open the music guide next. The tip is placed to the
                        // right of the view, 20dp below it.
                        showGuideView(
                            reportView, tips, 3, 0,
                            yOffset, BaseGuideItem.ViewShape.TYPE_RECTANGLE, false
                        )
                    } else {
                        showMusicGuide()
                        // 移除空闲监听
                        return false
                    }
                } else {
                    showMusicGuide()
                }
                return false
            }
        })
    }

    /**
     * 切换地点
     */
    private fun showSwitchGuide() {
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                // Removed explicitly as well as by returning false, so the handler runs once.
                Looper.myQueue().removeIdleHandler(this)
                val location = IntArray(2)
                val menuMore = findViewById<View>(R.id.menu_more)
                menuMore.getLocationOnScreen(location)
                if (isNewLessonType) {
                    val tips = resources.getString(R.string.switch_lesson)
                    // Tag 1 makes onClick open the report guide next. This is how the
                    // parent-screen chain continues into the report and music tips.
                    showGuideView(
                        menuMore, tips, 1,
                        -location[0], -location[1] + menuMore.height,
                        BaseGuideItem.ViewShape.TYPE_ROUND_RECT
                    )
                } else {
                    val tips = resources.getString(R.string.switch_lesson)
                    showGuideView(
                        menuMore, tips, 1,
                        -location[0], -location[1] + menuMore.height,
                        BaseGuideItem.ViewShape.TYPE_ROUND_RECT
                    )
                }
                return false
            }
        })
    }

    /**
     * The first call records the enter time that statisticExit later subtracts. Lesson type 2
     * selects the first label, and any other value selects the second.
     */
    private fun statisticEnter() {
        if (isCounted) {
            return
        }
        isCounted = true
        mEnterTimeStamp = System.currentTimeMillis()
        val lessonType = if (mViewModel.getLessonType() == 2) "复习课" else "新授课"
        val pageType = if (mParentJob) "vp" else "v"
        AppAnchors.lessonV3Enter(
            mCourseId.toString(), mLessonId.toString(), lessonType, pageType, mCampId
        )
    }

    /**
     * Duration is milliseconds since statisticEnter. The completion ratio from the ViewModel is
     * formatted with scale 2 before being sent.
     */
    private fun statisticExit() {
        val lessonType = if (mViewModel.getLessonType() == 2) "复习课" else "新授课"
        val pageType = if (mParentJob) "vp" else "v"
        AppAnchors.lessonV3Exit(
            mCourseId.toString(),
            mLessonId.toString(),
            lessonType,
            pageType,
            (System.currentTimeMillis() - mEnterTimeStamp).toString(),
            StringUtils.getScaleNum(mViewModel.getCompleteComponentRatio(true), 2).toString()
        )
    }

    override fun endPlayer() {

    }

    /**
     * Callbacks for audio that is not the primary lesson track are ignored. A primary track error
     * stops looping, so the failed source is not repeated.
     */
    override fun errorPlayer(error: ExoPlaybackException?) {
        if (!mViewModel.isPrimaryAudioCallback()) return
        //歌曲播放出错 停止循环
        AudioServiceManager.setLooping(false)
        ToastUtil.showShortToast(this, "Lesson主音频播放出错" + error?.type)
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun pausePlayer() {

    }

    override fun replay() {

    }

    override fun skippingToQueueItem(postion: Int) {

    }

    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the three video request codes count. A missing percent extra reads
        // as 0.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode !in arrayOf(
                REQUEST_CARTOON_VIDEO,
                REQUEST_SONG_VIDEO,
                REQUEST_COLLECTION_VIDEO
            )
        ) return
        val progress = data?.getIntExtra("param_play_percent", 0) ?: 0
        // At 70% or more (70 counts, 69 does not), progress for the component last clicked in the
        // adapter is uploaded. This uses a new ProgressUploadMaker on the root layout.
        if (progress >= 70) {
            ProgressUploadMaker(findViewById(R.id.lesson_root)).uploadProgress(mAdapter?.clickedComponentId)
        }
    }

    override fun onClick(v: View) {
        if (v.id != R.id.tv_i_know) return
        // Guide chain: tag 1 (switch) opens the report guide, and tag 3 (report) opens the music
        // guide. Any other tag, including 4 (music), clears the overlay.
        when (v.tag as Int) {
            1 -> showReportGuide()
            3 -> showMusicGuide()
            else -> mGuideManager?.clearView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection and extras parsing must come before the id check, which relies on the values
        // they set.
        ARouter.getInstance().inject(this)
        initExtraParam(intent)
        // A zero id means the extra was missing, since getLong defaults to 0. The screen closes
        // before any binding or observer is set up, so onDestroy finds an empty token list and no
        // counted entry.
        if (mLessonId == 0L || mCourseId == 0L) {
            Logger.error(TAG, "参数错误 mLessonId=$mLessonId, mCourseId=$mCourseId")
            finish()
            return
        }
        // Connecting triggers onServiceConnected, which registers this activity as the player and
        // progress listener. The token is kept for unbind.
        mTokenList.add(AudioServiceManager.bind(this, this, Bundle()))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mViewModel.lessonDetails(mLessonId)
        }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            C3ModuleDecoration(
                this,
                ContextCompat.getDrawable(this, R.drawable.c3_module_item_divider)
            )
        )
        // Stops the refresh spinner and shows the error state. An APIException shows its own msg
        // field; other errors show their message only when it is non-null.
        mViewModel.mError.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            showError()
            if (it is APIException) {
                setErrorText(it.msg)
            } else {
                it.message?.let { msg -> setErrorText(msg) }
            }
        })
        // Each successful load replaces the adapter with modules built for this screen type. It
        // then requests component progress and feedback, which arrive later through mProgress and
        // mFeedback.
        mViewModel.mData.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            showContent()
            findViewById<TextView>(R.id.toolbarTitle).text = getTitleSpan()
            mAdapter = ModuleAdapter(
                this, mViewModel,
                mViewModel.getModules(mParentJob, it, isNewLessonType),
                mLessonId, mCourseId, mParentJob

            )
            findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            mViewModel.getComponentProgress(mLessonId)
            mViewModel.getCourseFeedBack(mLessonId)
            // Only the first load logs entry. Later refreshes and onNewIntent reloads do not reset
            // the timestamp.
            statisticEnter()
            val playedTime =
                (ARouter.getInstance().build("/music/musicRecorder").navigation() as MusicRecorderInf).getPlayedTime()
            // The recorder's played time is divided by 1000, so the button gets seconds from a
            // millisecond value.
            findViewById<FloatAudioButton>(R.id.audioButton).setProgress((playedTime / 1000).toDouble())
        })
        // The adapter is cast to ModuleAdapter, since it is always set from mData before progress
        // is requested.
        mViewModel.mProgress.observe(this, Observer<ComponentProgress> {
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.apply {
                val modulesAdapter = this as ModuleAdapter
                mViewModel.updateExamReportStatus(modulesAdapter.mList, it)
                notifyDataSetChanged()

                // Only for the old lesson type: a report item may be added to the list. A returned
                // position other than -1 is announced as a single inserted row; otherwise the
                // whole list is refreshed.
                if (!isNewLessonType) {
                    val reportItemPosition =
                        mViewModel.updateReportStatus(modulesAdapter.mList, mLessonId, mCourseId, it)
                    if (reportItemPosition != -1) {
                        notifyItemRangeInserted(reportItemPosition, 1)
                    } else {
                        notifyDataSetChanged()
                    }
                }
                // Parent screens start with the switch guide. Others start with the report guide
                // when the list has a report, or the music guide otherwise.
                if (getAndSetGuideViewDisplayState()) {
                    if (mParentJob) {
                        showSwitchGuide()
                    } else {
                        if (!isNewLessonType && mViewModel.isHasReport(modulesAdapter.mList)) {
                            showReportGuide()
                        } else
                            showMusicGuide()
                    }
                }
            }
        })
        // A dialog appears only when points were earned. It is positioned at the clicked gift
        // box's window coordinates, moved up by the status bar height. When the box view is null,
        // the position stays 0,0.
        mViewModel.mReceiveReward.observe(this, Observer<RewardReceive> {
            if (it.point > 0) {
                val curGiftBoxView = mAdapter?.curGiftBoxView
                val location = intArrayOf(0, 0)
                curGiftBoxView?.getLocationInWindow(location)
                GiftDialog.getInstance(
                    it.totalPoint,
                    it.point,
                    it.rewardMessage,
                    location[0],
                    location[1] - BindingUtils.getStatusBarHeight()
                ).show(supportFragmentManager, javaClass.simpleName)
            }
            // Progress is refetched after every reward response, even one with zero points.
            mViewModel.getComponentProgress(mLessonId)
        })
        mViewModel.mTitle.observe(this, Observer<String> {
            mAdapter?.apply {
                // The title row always goes at position 0, before the modules.
                mList?.add(0, LessonTitle(it))
            }
            mAdapter?.notifyItemInserted(0)
        })
        mViewModel.mFeedback.observe(this, Observer<LessonFeedbackList> {
            mAdapter?.apply {
                // Feedback is appended as the last row, and only that position is announced.
                mList?.let { list ->
                    list.add(it)
                    this@Lesson3Activity.mAdapter?.notifyItemInserted(list.size - 1)
                }
            }
        })
        showLoading()
        mViewModel.lessonDetails(mLessonId)
        mProgressMaker = ProgressUploadMaker(findViewById<ConstraintLayout>(R.id.lesson_root))
        findViewById<FloatAudioButton>(R.id.audioButton).setOnClickListener {
            mViewModel.startGridingEar(mCourseId, mLessonId, this)
        }
    }

    /**
     * Exit is logged only if entry was, and every stored service binding is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGuideManager?.recycler()
        if (isCounted) {
            statisticExit()
        }
        mTokenList.forEach {
            AudioServiceManager.unbind(it)
        }
    }

    /**
     * Returns true for any item, so every click counts as handled. Only menu_more with
     * mToChildrenLesson opens the child lesson list and closes this screen.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_more -> {
                if (mToChildrenLesson) {
                    ARouter.getInstance().build("/course/ChildrenLessonListActivity")
                        .withLong("lessonId", mLessonId)
                        .withLong("courseId", mCourseId)
                        .withLong("campId", mCampId)
                        .navigation()
                    finish()
                }
            }
        }
        return true
    }

    /**
     * The activity is reused with new extras. The ids are overwritten, the menu is checked again
     * and the lesson is reloaded, while entry analytics stay with the first load.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initExtraParam(intent)
        showLoading()
        mViewModel.lessonDetails(mLessonId)
    }

    /**
     * Refreshes progress on return from another screen, for example after a video or exercise.
     */
    override fun onRestart() {
        super.onRestart()
        mViewModel.getComponentProgress(mLessonId)
    }

    /**
     * Listeners are keyed by this class name, so they can be told apart from other screens that
     * use the shared audio service.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        AudioServiceManager.playResource(Lesson3Activity::class.java.name)
        AudioServiceManager.addPlayerListener(Lesson3Activity::class.java.name, this)
        AudioServiceManager.addProgressListener(Lesson3Activity::class.java.name, this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AudioServiceManager.playResourceNoReset(Lesson3Activity::class.java.name)
        AudioServiceManager.playResource(Lesson3Activity::class.java.name)
    }

    /**
     * With end set, playback seeks back to the start. In both cases looping is turned off so the
     * track stops repeating.
     */
    fun pausePrimaryAudio(end: Boolean) {
        if (end) {
            AudioServiceManager.seekTo(0, 0)
        }
        AudioServiceManager.setLooping(false)
    }

    /**
     * The component is saved locally under its primary audio short id ("" when absent). It is then
     * bound as a one-item resource list with queue plan, mode 0 and looping on. Each call adds one
     * more token for onDestroy to unbind.
     */
    fun playPrimaryAudio(component: Lesson3Component) {
        val shortId = component.primaryAudio?.shortId
        mViewModel.saveArticleComponentToLocal(this, shortId ?: "", component)
        val bundle = Bundle()
        val bwSourceModel = BwSourceModel(ApiEndpoints.hlsUrl + shortId)
        bwSourceModel.courseId = mCourseId.toString()
        bwSourceModel.lessonId = mLessonId.toString()
        bwSourceModel.encryptVersion = "v3"
        bwSourceModel.resourceName = component.name ?: ""
        bwSourceModel.componentId = component.id
        bwSourceModel.resourceType = 2
        bwSourceModel.sourceType = 4
        bundle.putSerializable("resources", arrayListOf(bwSourceModel))
        mTokenList.add(
            AudioServiceManager.bind(
                this@Lesson3Activity,
                this@Lesson3Activity, bundle
            )
        )
        AudioServiceManager.setPlayPlan(PlayPlan.QUEUE)
        AudioServiceManager.setPlayMode(0)
        AudioServiceManager.setLooping(true)
    }

    @SuppressLint("CheckResult")
    override fun updatePlayingProgress(playingTime: Long, totalTime: Long, playingTimeStr: String?) {
        // Only callbacks for primary audio count. Past 70% of the track (for example 71000 of
        // 100000 ms gives 0.71), the lock state is refreshed and progress is uploaded on every
        // callback.
        if (mViewModel.isPrimaryAudioCallback().not()) return
        if (playingTime.toFloat() / totalTime > 0.7) {
            var componentId = 0L
            // The component id comes from the current source's extParam. If it cannot be read or
            // parsed, it stays 0L and that value is still passed on.
            try {
                componentId = AudioServiceManager.getSourceModel(AudioServiceManager.getCurrentIndex()).extParam.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mViewModel.refreshLockState(mLessonId, componentId)
            mProgressMaker.uploadProgress(componentId)
        }
    }

    companion object {
        /**
         * Request codes for the video screens. Only results carrying one of these are handled in
         * onActivityResult.
         */
        const val REQUEST_CARTOON_VIDEO = 1002
        const val REQUEST_SONG_VIDEO = 1001
        const val REQUEST_COLLECTION_VIDEO = 1003
        const val TAG = "Lesson3Activity"
    }
}
