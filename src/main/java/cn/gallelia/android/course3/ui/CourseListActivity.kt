/*
 * Shows the user's courses in two swipeable tabs, one built from system-course data and one from
 * theme-course data. The course list either comes in the launching Intent, in which case only
 * progress rates are fetched and merged into it, or is requested from Course3ViewModel. Either
 * LiveData path ends in setupData, which fills both lists, builds the pager adapter, labels the
 * tabs and selects a starting tab. A skeleton placeholder covers the pager from onCreate until
 * setupData hides it. Picking a course either hands its id back to the caller through setResult or
 * opens it through a deep link.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseList
import cn.gallelia.android.course3.model.bean.CourseRate
import cn.gallelia.android.course3.viewmodel.Course3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.skeleton.SkeletonHelper
import cn.gallelia.skeleton.SkeletonScreen

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity

import kotlinx.android.synthetic.main.c3_course_list.*

import java.util.Observable
import java.util.Observer

@Route(path = "/course/CourseListActivity")
class CourseListActivity : BaseActivity(), Observer {
    /**
     * Scoped to this activity through ViewModelProviders, so the same view model instance is
     * reused across configuration changes.
     */
    private val mCourseListVM: Course3ViewModel by lazy {
        ViewModelProviders.of(this).get(Course3ViewModel::class.java)
    }
    private val mAppUserInfo: AppUserInfoInf by lazy {
        AppUserInfoHelper.getAppUserInfo()
    }
    //课程列表原始数据
    private var mCourseList: CourseList? = null
    //课程系列数据
    private var mSystemCourseData: MutableList<MultiItemEntity>? = null
    //课程主题数据
    private var mThemeCourseData: MutableList<MultiItemEntity>? = null
    /**
     * True exactly when the Intent carried a CourseList; it decides where the current id comes
     * from and whether quitResult returns a result or opens a link.
     */
    private var mFromCourse = false
    /**
     * Parsed from the "courseType" string extra, defaulting to 0; a value of 1 or 2 forces the
     * second tab in getSelectTabIndex.
     */
    private var mTargetCourseType = 0
    /**
     * Stays null until setupData runs, and may stay null if the view model selects no course.
     */
    private var mCurrentCourseID: Long? = null
    private var mSK: SkeletonScreen? = null
    private var num = 1

    val expandItems = mutableListOf<Int>()

    override fun getLayout(): Int {
        return R.layout.c3_course_list
    }

    /**
     * Picks the starting tab. A course type of 1 or 2 gives tab 1. Otherwise, only when launched
     * with a list, it gives tab 1 if the current id matches a CourseInfo in the theme data, and
     * tab 0 in every other case. Example: type 0, launched with a list, current id 42 found among
     * theme items gives 1; not found gives 0.
     */
    private fun getSelectTabIndex(): Int {
        if (mTargetCourseType < 1 || mTargetCourseType > 2) {
            if (mFromCourse) {
                val item = mThemeCourseData?.find { t ->
                    val current = ((t as? CourseInfo)?.getCourseId()?.toLong() == mCurrentCourseID)
                    current
                }
                item ?: return 0
                // The type check matters because a null current id would let a non-CourseInfo item
                // satisfy the find predicate, since null equals null.
                return if (item is CourseInfo) {
                    1
                } else {
                    0
                }
            }
            return 0
        }
        return 1
    }

    /**
     * Returns false until a course list has been stored, because the missing list is treated as
     * empty.
     */
    fun hasTrainCamp(): Boolean {
        val introductionCourse = mCourseList?.getIntroductionCourse() ?: emptyList()
        return introductionCourse.isNotEmpty()
    }

    fun hasTrainCamp(courseId: Int): Boolean {
        val introductionCourse = mCourseList?.getIntroductionCourse() ?: emptyList()
        val camp = introductionCourse.find { info -> info.getCourseId() == courseId }
        return camp != null
    }

    /**
     * Returns false while no current course is known.
     */
    fun isCurrentLearn(courseId: Long): Boolean {
        return ((mCurrentCourseID != null) && (courseId == mCurrentCourseID))
    }

    /**
     * Exposes the Long id as an Int, reading 0 while it is null; ids beyond the Int range are
     * truncated by toInt.
     */
    var currentCourseID: Int
        get() = (mCurrentCourseID ?: 0L).toInt()
        set(courseId) {
            mCurrentCourseID = courseId.toLong()
        }

    private fun setupData(model: CourseList) {
        showContent()
        this.mCourseList = model
        // When launched with a list, the id passed in the Intent is used, defaulting to 0;
        // otherwise the view model chooses the selected course from the model.
        mCurrentCourseID = if (mFromCourse) {
            intent.getLongExtra(CURRENT_COURSE_ID, 0)
        } else {
            val courseId = mCourseListVM.getSelectCourse(model)?.getCourseId()?.toLong()
            courseId
        }
        // The non-null assertion holds because mCourseList was assigned from model just above.
        mSystemCourseData = mCourseListVM.getSystemCourseData(mCourseList!!).toMutableList()
        LessonUtils.refreshQuickCourse(mSystemCourseData, mAppUserInfo.getUserId())
        mThemeCourseData = mCourseListVM.getThemeCourseData(mCourseList!!).toMutableList()
        val enterpriseUser = AppUserInfoHelper.getAppUserInfo()?.isV2()!!
        // A new adapter is built on every call, so a later delivery, such as after an account
        // update, rebuilds both pages.
        tabViewPager.adapter = CourseFragmentAdapter(model)
        // Linking the pager recreates the tabs from the adapter, so the custom tab views must be
        // applied after this call; tabs 0 and 1 match adapter positions 0 and 1.
        tabLayout.setupWithViewPager(tabViewPager)
        tabLayout.getTabAt(0)?.apply {
            val view = View.inflate(this@CourseListActivity, R.layout.item_course_tab, null)
            val textView = view.findViewById<TextView>(R.id.textView)
            textView.text = "体系课"
            this.customView = view
        }
        tabLayout.getTabAt(1)?.apply {
            val view = View.inflate(this@CourseListActivity, R.layout.item_course_tab, null)
            val textView = view.findViewById<TextView>(R.id.textView)
            textView.text = "主题课"
            this.customView = view
        }

        //tab自动切换
        val selectTab = tabLayout.getTabAt(getSelectTabIndex())
        selectTab?.select()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pager and tabs show only for enabled, VIP or class users; everyone else sees the
        // con_enable panel, whose close button also finishes the activity.
        if (mAppUserInfo.isEnable() || mAppUserInfo.isVip() || mAppUserInfo.isClass()) {
            tabViewPager.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
            ivBack.visibility = View.VISIBLE
            con_enable.visibility = View.GONE
        } else {
            tabViewPager.visibility = View.GONE
            tabLayout.visibility = View.GONE
            ivBack.visibility = View.GONE
            con_enable.visibility = View.VISIBLE

        }
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })


        closeEnablelis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                finish()

            }

        })


        // The safe cast leaves null for a missing extra or one of another type, which selects the
        // network path below.
        mCourseList = intent.getSerializableExtra(COURSE) as? CourseList
        // A non-numeric "courseType" value makes toInt throw here.
        mTargetCourseType = intent.getStringExtra("courseType")?.toInt() ?: 0
        mFromCourse = mCourseList != null
        // The skeleton is shown before either request starts, so it covers the pager until
        // setupData calls showContent.
        showLoading()

        if (mCourseList == null) {
            mCourseListVM.mCourseListData.observe(this, mCourseListObserver)
            mCourseListVM.mCourseListRequestError.observe(this, mCourseListError)
            mCourseListVM.getMyCourseList(this)
        } else {
            mCourseListVM.mCourseRate.observe(this, mCourseRateObserver)
            mCourseListVM.getCourseRate()
        }
        // Registers for account changes; onDestroy removes the registration.
        mAppUserInfo.addAccountObserver(this)
    }

    /**
     * Only String arguments from an AppUserInfoInf trigger a reload, and the result reaches
     * setupData only when mCourseListObserver was registered, that is, when no list came in the
     * Intent.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is AppUserInfoInf) {
            if (arg is String) {
                //userinfo update refresh data
                mCourseListVM.getMyCourseList(this)
            }
        }
    }

    /**
     * Hides any skeleton that is still showing and detaches every observer that onCreate
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSK?.isShowing() == true) {
            mSK?.hide()
        }
        mCourseListVM.mCourseListData.removeObservers(this)
        mCourseListVM.mCourseListRequestError.removeObservers(this)
        mCourseListVM.mCourseRate.removeObservers(this)
        mAppUserInfo.deleteAccountObserver(this)
    }

    /**
     * Keeps the skeleton handle in mSK so that showContent and onDestroy can hide it.
     */
    override fun showLoading() {
        val builder = SkeletonHelper.createBuilder(tabViewPager)
        builder.setLayoutId(R.layout.layout_skeleton_courselist)
        mSK = builder.build()
    }

    override fun showContent() {
        if (mSK?.isShowing() == true) {
            mSK?.hide()
        }
    }

    /**
     * Null deliveries are ignored, so the skeleton stays until a real list arrives.
     */
    private val mCourseListObserver: androidx.lifecycle.Observer<CourseList> by lazy {
        object : androidx.lifecycle.Observer<CourseList> {
            override fun onChanged(it: CourseList?) {
                if (it == null) {
                    return
                }
                setupData(it)
            }
        }
    }

    /**
     * Merges the fetched progress rates into the Intent's list before laying it out; mCourseList
     * is non-null here because this observer is only registered when the Intent supplied it.
     */
    private val mCourseRateObserver: androidx.lifecycle.Observer<Map<Long, CourseRate>?> by lazy {
        object : androidx.lifecycle.Observer<Map<Long, CourseRate>?> {
            override fun onChanged(it: Map<Long, CourseRate>?) {
                mCourseListVM.refreshProgress(it, mCourseList!!)
                setupData(mCourseList!!)
            }
        }
    }

    private val mCourseListError: androidx.lifecycle.Observer<Throwable> by lazy {
        androidx.lifecycle.Observer<Throwable> { t ->
            showError()
        }
    }

    /**
     * When launched with a list, the chosen id goes back to the caller under CURRENT_COURSE_ID and
     * the activity closes; otherwise the course detail is opened by a deep link carrying the id,
     * and the activity stays open.
     */
    fun quitResult(courseId:Long) {
        if (mFromCourse) {
            setResult(Activity.RESULT_OK, Intent().putExtra(CURRENT_COURSE_ID, courseId))
            finish()
        } else {
            LinkAnalyzer.getInstance().analyze(this@CourseListActivity, "gallelia://course_detail?course_id=" + courseId, LinkAnalysisType.WEB)
        }
    }

    companion object {
        const val COURSE = "courseList"
        const val CURRENT_COURSE_ID = "currentCourseId"
        private const val REQUEST_CODE_COURSE_LIST = 100

        /**
         * Starts for a result with request code 100, so the caller receives the id that quitResult
         * sets.
         */
        fun enter(context: Activity, courses: CourseList?, currentCourseId: Long) {
            val intent = Intent(context, CourseListActivity::class.java)
            intent.putExtra(COURSE, courses)
            intent.putExtra(CURRENT_COURSE_ID, currentCourseId)
            context.startActivityForResult(intent, REQUEST_CODE_COURSE_LIST)
        }

    }

    /**
     * Position 0 pages the system-course data and position 1 the theme-course data.
     */
    inner class CourseFragmentAdapter : FragmentStatePagerAdapter {
        val model: CourseList

        constructor(model: CourseList) : super(this@CourseListActivity.supportFragmentManager) {
            this.model = model
        }

        override fun getItem(position: Int): Fragment {
            val courseList = if (position == 0) mSystemCourseData else mThemeCourseData

            // The non-null assertion relies on setupData having filled both lists before it
            // created this adapter.
            val fragment = CourseCategoryFragment.newInstance(position, courseList!!, mCurrentCourseID, mFromCourse, mTargetCourseType)
            // Each page observes the activity's lifecycle until destroyItem detaches it.
            lifecycle.addObserver(fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // A destroyed page stops observing this activity's lifecycle.
            (obj as? CourseCategoryFragment)?.let { lifecycle.removeObserver(it) }
        }

        /**
         * Fixed at two pages, matching the two tabs that setupData labels.
         */
        override fun getCount(): Int {
            return 2
        }

    }
}
