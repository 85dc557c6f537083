/*
 * Shows one course's lesson list as a RecyclerView backed by mDataList, with a header, an optional
 * guide-lesson row, one row per unit and an optional reward row at the end. onActivityCreated asks
 * LessonListVM for the course detail. The detail arrives in onChanged, which picks the unit to
 * open, rebuilds the list through showCourseInfo and then requests that unit's progress. The
 * progress comes back through the same onChanged, which refreshes the reward row and may show the
 * diploma dialog. The row binders call back into the public methods here to switch units, claim
 * gifts, open lessons and play audio, and those methods share mCourseDetail, mUnitProgress and
 * mExpandIndex.
 */
package cn.gallelia.android.course3.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.DiplomaDialog
import cn.gallelia.android.course3.anim.GiftDialog
import cn.gallelia.android.course3.model.bean.CourseRewardBean
import cn.gallelia.android.course3.model.bean.Progress
import cn.gallelia.android.course3.model.bean.RewardReceive
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.model.bean.handleLessonStatus
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.binders.CourseRewardItemBinder
import cn.gallelia.android.course3.ui.binders.LessonListGuideItemBinder
import cn.gallelia.android.course3.ui.binders.LessonListHeaderBinder
import cn.gallelia.android.course3.ui.binders.LessonListItemBinder
import cn.gallelia.android.course3.ui.dialog.TrainCampSetDialog
import cn.gallelia.android.course3.ui.widget.OffsetLinearLayoutManager
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonListVM
import cn.gallelia.android.course3.viewmodel.LessonPositionHelper
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseFragment
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.c3_fragment_lessonlist.*
import me.drakeet.multitype.MultiTypeAdapter
import app.net.ApiEndpoints
import kotlin.math.max

/**
 * Both LiveData fields are observed by the fragment itself, so a single onChanged(Any) handles
 * course details and unit progress and tells them apart by type.
 */
class LessonListFragment : BaseFragment(), View.OnClickListener, Observer<Any>, TrainCampSetDialog.ItemClickListener {

    /**
     * Read only by startLessonActivity, where it picks the route for courses with listUIStyle 1.
     */
    val isNewType: Boolean by lazy { mAppUserInfo.isNewUserType() }
    private val mViewModel: LessonListVM by lazy { ViewModelProvider(this).get(LessonListVM::class.java) }
    private val mCourseDetailLiveData = MutableLiveData<Course3Detail>()
    private val mUnitProgressLiveData = MutableLiveData<UnitProgress>()
    /**
     * Set from the chosen unit in onChanged and again in switchUnit; onStart uses it to reload
     * progress for the unit currently open.
     */
    private var mCurrentUnitId: Long = 0
    /**
     * Backs the MultiTypeAdapter, and each item's class selects its binder. The order is the
     * Course3Detail header, an optional "GuideLesson" string, the units, and then at most one
     * CourseRewardBean, which must stay last because onChanged and receiveGift only look at the
     * final item.
     */
    private val mDataList = ArrayList<Any>()
    private val mAppUserInfo: AppUserInfoInf by lazy { AppUserInfoHelper.getAppUserInfo() }
    // 状态保存后不再弹出对话框
    private var isSaveInstanceStateInvoked = false
    private val mAudioPlayer: SoundPlayer by lazy { SoundPlayer() }
    private var mHaveGuideLesson = false
    /**
     * Read-only view of mExpandIndex for the binders, which compare it with their own adapter
     * position.
     */
    val expandIndex: Int
        get() = mExpandIndex
    // 0表示课程头部信息，1表示新生指导课，2表示第一单元
    internal var mExpandIndex = 0
    private var mCourseDetail: Course3Detail? = null
    /**
     * Null until a course detail has loaded; true only for single-item courses whose unlock type
     * is UNLOCK_COMPLETE.
     */
    val isCompleteUnLockType: Boolean?
        get() = mCourseDetail?.let {
            LessonState.isSingleItemCourse(it.type) && it.singleCourseUnlockType == Course3Detail.UNLOCK_COMPLETE
        }

    /**
     * Null before the detail loads; true for system courses and train-camp courses.
     */
    val isHasCurrentLesson: Boolean?
        get() = mCourseDetail?.let {
            LessonState.isSystemCourse(it.type) || LessonState.isTrainCampCourse(it.type, it.subType)
        }

    override fun getLayout(): Int {
        return R.layout.c3_fragment_lessonlist
    }

    /**
     * Observers are tied to the view lifecycle. Bundle.getLong returns 0 for a missing key, so
     * with arguments present a load always starts, and with no arguments nothing loads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mCourseDetailLiveData.observe(viewLifecycleOwner, this)
        mUnitProgressLiveData.observe(viewLifecycleOwner, this)
        arguments?.getLong(PARAM_COURSE_ID)?.apply {
            showLoading()
            mViewModel.courseDetailWithLessons(this, mCourseDetailLiveData)
        }
    }

    /**
     * Course detail branch: record the detail, build the list, then chain the progress request for
     * the chosen unit.
     */
    override fun onChanged(data: Any) {
        if (data is Course3Detail) {
            showContent()
            mCourseDetail = data
            // With no units the loading view is hidden, but the list is not built and no progress
            // is requested.
            if (data.units.isNullOrEmpty()) {
                return
            }
            // Prefers the unit the user studied most recently; a negative result means there is
            // none, so it falls back to the view model's current unit.
            var index = mViewModel.getLatestStudyUnitIndex(data)
            if (index < 0) {
                index = mViewModel.getCurrentUnitIndex(data)
            }
            mCurrentUnitId = data.units[index].id
            this.showCourseInfo(index, data)
            // The progress result comes back through mUnitProgressLiveData into the UnitProgress
            // branch below.
            mViewModel.loadUnitProgress(activity, mCurrentUnitId, mCourseDetail?.id
                    ?: 0, mUnitProgressLiveData)

            // Only a CourseHomeActivity host receives the detail for its consult handling; any
            // other host skips it.
            val cht = activity as? CourseHomeActivity
            cht?.handleQMConsult(data)

            // Analytics event for a course that loaded successfully.
            AppAnchors.courseSwitch(mCourseDetail?.id, mCourseDetail?.relateTrainCampId ?: null, "加载成功")
        } else if (data is UnitProgress) {
            // Progress branch: store the progress for the getters and binders, then rebuild the
            // trailing reward row.
            mUnitProgress = data

            var rewardBean: CourseRewardBean?
            if (mDataList.isNotEmpty() && mDataList.get(mDataList.size - 1) is CourseRewardBean) {
                mDataList.removeAt(mDataList.size - 1)
            }
            rewardBean = CourseRewardBean(mCourseDetail, mUnitProgress)
            // The reward row is added back only when the course has a diploma or a reward to show.
            if (rewardBean.hasDiploma() || rewardBean.hasReward()) {
                mDataList.add(rewardBean)
            }

            // The diploma dialog opens only when both conditions on the bean hold, and
            // saveCompleteCourse then records the completion.
            if (rewardBean.isFirstCourseCompleted() && rewardBean.isCourseComplete()) {
                receiveDiploma()
                rewardBean.saveCompleteCourse()
            }

            (recyclerView.adapter as MultiTypeAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Shared click handler for the close, action bar and settings views registered in
     * onViewCreated.
     */
    override fun onClick(v: View?) {
        v ?: return
        when {
            v.id in setOf(R.id.closeWhite, R.id.close, R.id.closeEnable) -> {
                (activity as? CourseHomeActivity)?.onBackPressed()
            }
            v.id == R.id.actionBar -> {
                (activity as? CourseHomeActivity)?.openCourses(v)
            }
            v.id in setOf(R.id.set, R.id.setWhite) -> {

                // The tag is the settings list that showCourseInfo stored on both set buttons; the
                // chosen item comes back through onItemClick.
                val list = v.tag as ArrayList<TrainCampSetDialog.SetType>
                TrainCampSetDialog.newInstance(list).setClickListener(this).show(activity)
                var id = this.mCourseDetail?.id.toString()
                var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
                AppAnchors.onLessonV3ButtonClick(id, "合集", gid, "list")
            }
        }
    }

    /**
     * Releases the audio player that playAssetFile created on demand.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCourseDetailLiveData.removeObservers(this)
        mUnitProgressLiveData.removeObservers(this)
        mAudioPlayer.release()
    }

    /**
     * Returns without action when there is no item, no activity or no detail. Each branch opens
     * its target and then logs the button with the course id and the camp id, or an empty string
     * when there is no camp.
     */
    override fun onItemClick(type: TrainCampSetDialog.SetType?) {
        type ?: return
        activity ?: return
        val courseDetail = this.mCourseDetail ?: return
        when (type) {
            TrainCampSetDialog.SetType.VIDEO -> {
                VideoCollectionActivity.start(activity!!, courseDetail.id)
                var id = this.mCourseDetail?.id.toString()
                var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
                AppAnchors.onLessonV3ButtonClick(id, "视频合集", gid, "list")
            }
            TrainCampSetDialog.SetType.TOOLS -> {
                OfflineProductCollectionActivity.start(activity!!, courseDetail.id, 0)
                var id = this.mCourseDetail?.id.toString()
                var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
                AppAnchors.onLessonV3ButtonClick(id, "教具合集", gid, "list")
            }
            TrainCampSetDialog.SetType.INTRO -> {
                LinkAnalyzer.getInstance()
                        .analyze(activity!!, courseDetail.getRelatedLinkUrl(), LinkAnalysisType.WEB)
                    var id = this.mCourseDetail?.id.toString()
                    var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
                    AppAnchors.onLessonV3ButtonClick(id, "课程介绍", gid, "list")
            }
            TrainCampSetDialog.SetType.MUSIC -> {
                // This view model is scoped to the activity, so the host activity and this
                // fragment share the same instance.
                ViewModelProvider(activity!!).get(Lesson3ViewModel::class.java)
                        .startGridingEar(courseDetail.id)
                var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
                var id = this.mCourseDetail?.id.toString()
                AppAnchors.onLessonV3ButtonClick(id, "磨耳朵", gid, "list")
            }
        }
    }

    /**
     * The flag is cleared on resume, view restore and view creation, and set in
     * onSaveInstanceState. receiveDiploma reads it so that no DialogFragment is shown once state
     * is saved, because committing then throws IllegalStateException.
     */
    override fun onResume() {
        super.onResume()
        isSaveInstanceStateInvoked = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        isSaveInstanceStateInvoked = true
        super.onSaveInstanceState(outState)
    }

    /**
     * Reloads progress each time the fragment becomes visible again, for example after returning
     * from a lesson. On the first start mCourseDetail is still null, so onChanged makes the first
     * request instead.
     */
    override fun onStart() {
        super.onStart()
        if (mCourseDetail != null) {
            mViewModel.loadUnitProgress(activity, mCurrentUnitId, mCourseDetail?.id
                    ?: 0, mUnitProgressLiveData)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Users who are enabled, VIP or in a class get the full list UI; everyone else gets only
        // the con_enable view.
        if (mAppUserInfo.isEnable() || mAppUserInfo.isVip() || mAppUserInfo.isClass()) {
            less_view.visibility = View.VISIBLE
            closeWhite.visibility = View.VISIBLE
            actionBar.visibility = View.VISIBLE

            con_enable.visibility = View.GONE
        } else {
            less_view.visibility = View.GONE
            closeWhite.visibility = View.GONE
            setWhite.visibility = View.GONE
            actionBar.visibility = View.GONE
            con_enable.visibility = View.VISIBLE
        }
        isSaveInstanceStateInvoked = false
        closeWhite.setOnClickListener(this)
        closeEnable.setOnClickListener(this)
        close.setOnClickListener(this)
        actionBar.setOnClickListener(this)
        set.setOnClickListener(this)
        setWhite.setOnClickListener(this)
        // The scroll listener below casts to this manager to read the vertical offset.
        recyclerView.layoutManager = OffsetLinearLayoutManager(context)
        // Rows are bound by class, so the plain "GuideLesson" String added in showCourseInfo is
        // drawn by the guide-item binder.
        recyclerView.adapter = MultiTypeAdapter(mDataList).apply {
            register(Course3Detail::class.java, LessonListHeaderBinder(this@LessonListFragment))
            register(String::class.java, LessonListGuideItemBinder(this@LessonListFragment))
            register(Course3Unit::class.java, LessonListItemBinder(this@LessonListFragment))
            register(CourseRewardBean::class.java, CourseRewardItemBinder(this@LessonListFragment))
        }
        // Clearing first leaves this title-fade listener as the only scroll listener when the view
        // is set up.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as OffsetLinearLayoutManager
                //滑动200dp内标题栏逐渐显现
                val offset = layoutManager.computeVerticalScrollOffset(RecyclerView.State())
                // scrollFactor is the offset divided by 200dp. At 100dp of scroll it is 0.5, so
                // the action bar is half shown while the white close and set buttons are half
                // faded.
                val scrollFactor = offset.toFloat() / PhoneUtils.dip2px(FrameworkApplication.getAppContext(), 200F)
                actionBar.alpha = scrollFactor
                closeWhite.alpha = 1 - scrollFactor
                setWhite.alpha = 1 - scrollFactor
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        isSaveInstanceStateInvoked = false
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Latest progress for the open unit, replaced by onChanged and by switchUnit's one-off
     * observer; the gift methods do nothing while it is null.
     */
    private var mUnitProgress: UnitProgress? = null

    /**
     * Applies progress to the unit's lessons only for course type 2. Type 2 is also the default
     * when no detail is loaded, and the unlock type defaults to 0.
     */
    fun changeLessonStatus(unit: Course3Unit) {
        val courseType = mCourseDetail?.type ?: 2
        if (2 == courseType) {
            mUnitProgress?.apply {
                unit.handleLessonStatus(this, mCourseDetail?.singleCourseUnlockType ?: 0)
            }
        }
    }

    /**
     * brothersMap is keyed by unit id; the result is null when there is no progress or no entry
     * for the unit.
     */
    fun getUnitProgress(unitId: Long): Progress? {
        return mUnitProgress?.brothersMap?.get(unitId)
    }

    /**
     * False when progress hasn't loaded or the lesson has no entry.
     */
    fun isLessonDone(lessonId: Long): Boolean {
        return mUnitProgress?.lessonPrimaryMap?.get(lessonId)?.isComplete ?: false
    }

    val courseType: Int
        get() = mCourseDetail?.type ?: 2
    val courseName: String
        get() = mCourseDetail?.enName ?: ""
    /**
     * Single-unit courses pass an empty unit name; otherwise the name is the current unit's
     * shortName.
     */
    val unitName: String
        get() = if (mCourseDetail?.units?.size == 1) {
            ""
        } else {
            mCourseDetail?.currentUnit?.shortName ?: ""
        }

    /**
     * Non-zero only for train-camp courses, which take relateTrainCampId (0 if null); every other
     * course type gets 0.
     */
    val campId: Long
        get() {
            val type = mCourseDetail?.type ?: 0
            val subType = mCourseDetail?.subType ?: 0
            return if (LessonState.isTrainCampCourse(type, subType)) {
                mCourseDetail?.relateTrainCampId ?: 0
            } else {
                0
            }
        }

    val trainCampRelatedId: Long?
        get() = mCourseDetail?.relateTrainCampId

    /**
     * The guide book opens only while the fragment is attached, but the click is logged either
     * way.
     */
    fun openGuideBook() {
        activity?.let {
            C3GuideBookActivity.enter(it, mCourseDetail)
        }
        var id = this.mCourseDetail?.id.toString()
        var gid = this.mCourseDetail?.relateTrainCampId?.toString() ?: ""
        AppAnchors.onLessonV3ButtonClick(id, "新生指导课", gid, "list")
    }

    /**
     * Plays through the application context, so playback is not tied to this fragment's context.
     */
    fun playAssetFile(path: String) {
        mAudioPlayer.play(context?.applicationContext, path)
    }

    /**
     * The view model runs the callback after getConsult; the dialog then uses the baby name, the
     * diploma title and content (empty when null) and the view model's mQrBean. It is skipped once
     * state has been saved.
     */
    fun receiveDiploma() {
        mViewModel.getConsult(Runnable {
            if (isSaveInstanceStateInvoked)
                return@Runnable
            val instance = DiplomaDialog.getInstance(mAppUserInfo.getBabyName(),
                    this.mCourseDetail!!.diplomaTitle ?: "",
                    this.mCourseDetail!!.diplomaContent ?: "",
                    mViewModel.mQrBean)
            instance.show((context as FragmentActivity).supportFragmentManager,
                    javaClass.simpleName)
        })
    }

    /**
     * Claims the course-level reward. On success the last row, if it is the reward bean, gets
     * rewardStatusEnum 3 and only that row position is rebound.
     */
    fun receiveGift(view: View, position: Int) {
        if (mUnitProgress == null) {
            return
        }
        val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
        val courseDetail = this.mCourseDetail ?: return
        receiveGift(view, courseDetail.id, mUnitProgress!!.simpleCourseProgress.rewardTypeEnum, Runnable {
            if (mDataList.size > 0) {
                val lastItem = mDataList[mDataList.size - 1]
                if (lastItem is CourseRewardBean) {
                    lastItem.progress?.rewardStatusEnum = 3
                    adapter.notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * Claims a unit reward. On success the unit's Progress entry in brothersMap gets
     * rewardStatusEnum 3, and the whole list is refreshed.
     */
    fun receiveUnitGift(view: View, unitId: Long, rewardTypeEnum: Int) {
        if (mUnitProgress == null) {
            return
        }
        // Returns when the adapter is not a MultiTypeAdapter.
        recyclerView.adapter as? MultiTypeAdapter ?: return
        receiveGift(view, unitId, rewardTypeEnum, Runnable {
            val progress = getUnitProgress(unitId)
            progress?.rewardStatusEnum = 3
            val adapter = recyclerView.adapter as? MultiTypeAdapter
            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * Each claim uses its own LiveData whose observer removes itself on the first value. The
     * dialog and the callback run only when points were granted; with zero points nothing visible
     * happens. It returns false only when progress is missing.
     */
    private fun receiveGift(view: View, id: Long, type: Int, callback: Runnable?): Boolean {
        if (mUnitProgress == null) {
            return false
        }
        val liveData = MutableLiveData<RewardReceive>()
        liveData.observe(this, object : Observer<RewardReceive> {
            override fun onChanged(data: RewardReceive) {
                liveData.removeObserver(this)
                if (data.point > 0) {
                    val arr = intArrayOf(0, 0)
                    view.getLocationInWindow(arr)
                    // The dialog anchor is half the view width minus its window x, and the window
                    // y. A 200px-wide view at x=50 gives 200/2 - 50 = 50.
                    val instance = GiftDialog.getInstance(data.totalPoint, data.point, data.rewardMessage, view.width / 2 - arr[0], arr[1])
                    instance.show((context as FragmentActivity).supportFragmentManager,
                            this@LessonListFragment.javaClass.simpleName)
                    callback?.run()
                }
            }
        })
        mViewModel.receive(id, type, liveData)
        return true
    }

    /**
     * Rebuilds the whole list for the course, works out which row is expanded, then scrolls toward
     * the latest lesson before handing the intent URI to the host.
     */
    private fun showCourseInfo(index: Int, course: Course3Detail) {
        val courseNameEllapse = requireView().findViewById<TextView>(R.id.courseNameEllapse)
        courseNameEllapse.setText(course.enName)
        // The settings buttons are shown and tagged only when the view model returns a non-empty
        // list.
        val dis = mViewModel.getTrainCampSetData(course)
        if (!dis.isEmpty()) {
            setWhite.visibility = View.VISIBLE
            set.visibility = View.VISIBLE
            set.tag = dis
            setWhite.tag = dis
        }
        // Header row plus unit index: unit 2 becomes position 3, or position 4 once the guide row
        // is added below.
        mExpandIndex = index
        mExpandIndex += 1
        mDataList!!.clear()
        mDataList!!.add(course)
        // The guide row appears when there is an assistant URL or at least one article.
        mHaveGuideLesson = !TextUtils.isEmpty(course.assistantUrl) || (course.articles != null && course.articles.isNotEmpty())
        if (mHaveGuideLesson) {
            mDataList!!.add("GuideLesson")
            mExpandIndex += 1
        }
        mDataList!!.addAll(course.units)
        (recyclerView.adapter as MultiTypeAdapter).notifyDataSetChanged()
        // Index of the latest studied lesson in the unit, with the current lesson as the fallback;
        // it can stay negative.
        var latestStudyIdex = mViewModel.getLatestStudyLessonIndexInUnit(mCourseDetail, index)
        if (latestStudyIdex < 0) {
            latestStudyIdex = mViewModel.getCurrentLessonIndexInUnit(mCourseDetail, index)
        }
        // Scrolls only when the unit is not the first or the lesson is past the first; otherwise
        // the URI is handled at once.
        if (index != 0 || latestStudyIdex > 0) {
            // The 100ms delay lets the adapter lay out the new rows before scrolling.
            recyclerView?.postDelayed({
                val dp220 = PhoneUtils.dip2px(FrameworkApplication.getAppContext(), 220F)
                val dp140 = PhoneUtils.dip2px(FrameworkApplication.getAppContext(), 140F)
                val screenHeight = if (latestStudyIdex != -1) PhoneUtils.getScreenHeight(FrameworkApplication.getAppContext()).div(2) else dp140
                // Estimates the distance with unit rows at 220dp and lesson rows at 140dp, aiming
                // the lesson near mid-screen. With dp220=440, dp140=280, mExpandIndex 3, lesson 2
                // and half-screen 800: 1320 + 560 - 520 = 1360px. If the lesson index is -1,
                // screenHeight equals dp140 and the offset term is zero.
                val dy = max(0, mExpandIndex) * dp220 + max(0, latestStudyIdex) * dp140 - (screenHeight - dp140)
                recyclerView?.smoothScrollBy(0, dy)
                // The URI is analysed once the scroll settles, and the listener then removes
                // itself so it fires only once.
                recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            (activity as? CourseHomeActivity)?.schemaAnalyze(arguments?.getString(PARAM_URI), courseName, unitName, campId.toString())
                            recyclerView.removeOnScrollListener(this)
                        }
                    }
                })
            }, 100)
        } else if (index == 0) {
            (activity as? CourseHomeActivity)?.schemaAnalyze(arguments?.getString(PARAM_URI), courseName, unitName, campId.toString())
        }
    }

    /**
     * The background color defaults to "#FED854" and is replaced by the color of the unit whose id
     * matches the lesson's unitId. The latest-study marker is written even for a null lesson,
     * using ids of 0, but navigation happens only for a non-null lesson.
     */
    fun startLessonActivity(lesson: Course3UnitLesson?) {
        val listUIStyle = mCourseDetail?.listUIStyle ?: 0
        var backgroundColor = "#FED854"
        var unit: Course3Unit? = null
        if (mCourseDetail?.units != null) {
            for (itemUnit in mCourseDetail!!.units) {
                val unitId = itemUnit.id
                if (lesson != null && unitId == lesson.unitId) {
                    backgroundColor = itemUnit.backgroundColor
                    unit = itemUnit
                }
            }
        }
        LessonPositionHelper.markLatestStudyLesson(mCourseDetail, lesson?.unitId ?: 0, lesson?.id ?: 0)
        if (null != lesson) {
            // List style 1 goes to a route chosen by isNewType and passes the extra display
            // fields; every other style opens Lesson3Activity with the ids only.
            if (1 == listUIStyle) {
                val path = if (isNewType) {
                    "/course/Lesson3Activity"
                } else {
                    "/course/ChildrenLessonListActivity"
                }
                ARouter.getInstance()
                        .build(path)
                        .withLong("lessonId", lesson.id)
                        .withLong("courseId", lesson.courseId)
                        .withBoolean("parentJob", true)
                        .withString("backgroundColor", backgroundColor)
                        .withString("courseName", mCourseDetail?.enName ?: "")
                        .withString("unitName", if (mCourseDetail?.units?.size == 1) "" else unit?.shortName)
                        .withLong("campId", campId)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/course/Lesson3Activity")
                        .withLong("lessonId", lesson.id)
                        .withLong("courseId", lesson.courseId)
                        .withLong("campId", campId)
                        .navigation()
            }
        }
    }

    /**
     * Opens the share-activity page with the course id appended, then logs a notification click;
     * it does nothing before the detail loads.
     */
    fun startTrainCampClockIn() {
        mCourseDetail?.apply {
            val id = this.id
            LinkAnalyzer.getInstance()
                    .analyze(context!!, ApiEndpoints.shareActivityUrl + id, LinkAnalysisType.WEB)
            AppAnchors.notificationClick(id, "入门课活动")
        }
    }

    /**
     * 切换单元
     */
    fun switchUnit(position: Int, unitId: Long?) {
        // Rejects a missing unit id with a toast before any list state changes.
        if (unitId == null) {
            ToastUtil.showShortToast(activity, "无效的单元id")
            return
        }
        // The "close" payload collapses the previously expanded row before position becomes the
        // new expanded index.
        val adapter = recyclerView.adapter as MultiTypeAdapter
        adapter.notifyItemChanged(mExpandIndex, "close")
        mExpandIndex = position
        mCurrentUnitId = unitId
        // A one-off LiveData stores the new unit's progress and rebinds the new row, passing its
        // position as a string payload.
        val liveData = MutableLiveData<UnitProgress>().apply {
            this.observe(this@LessonListFragment, Observer { progress ->
                this.removeObserver(this@LessonListFragment)
                mUnitProgress = progress
                val adapter = recyclerView.adapter as MultiTypeAdapter
                adapter.notifyItemChanged(position, position.toString())
            })
        }
        recyclerView.scrollToPosition(position)
        mViewModel.loadUnitProgress(activity, unitId, mCourseDetail?.id
                ?: 9, liveData, true)
        // Logs the unit switch with the course id, the unit id and the list UI type.
        val map = HashMap<String, String>()
        map["course_id"] = mCourseDetail?.id.toString()
        map["unit_id"] = unitId.toString()
        map["ui_type"] = "list"
        StatisticManager.getInstance().trackEvent("unit_switch", map)
    }

    /**
     * Zero when no detail is loaded or it has no units.
     */
    val unitCount: Int
        get() {
        val units = mCourseDetail?.units
        return units?.size ?: 0
    }

    /**
     * Argument keys: the course id read in onActivityCreated and the URI passed on to
     * schemaAnalyze.
     */
    companion object {
        const val PARAM_COURSE_ID = "param_course_id"
        const val PARAM_URI = "param_uri"
    }
}
