/*
 * Shows one tab of a course list as a RecyclerView built from a list of items passed in through
 * the fragment arguments. When the activity is created it reads those arguments, wires a
 * MultiTypeAdapter straight to that list and then works by tab index. Tab 0 watches a ViewModel
 * shared with the activity and adds a recommended course block into the list. Tab 1 refreshes the
 * user's VIP state off the main thread and redraws the rows. Last, it may scroll to a course type
 * or to the current course.
 */
package cn.gallelia.android.course3.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseCategory
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseTitle
import cn.gallelia.android.course3.model.bean.CourseTrainCamps
import cn.gallelia.android.course3.ui.binders.CaCourseBinder
import cn.gallelia.android.course3.ui.binders.CaExpireBinder
import cn.gallelia.android.course3.ui.binders.CaLiteracyCourseBinder
import cn.gallelia.android.course3.ui.binders.CaRecommendBinder
import cn.gallelia.android.course3.ui.binders.CaSmallTrainBinder
import cn.gallelia.android.course3.ui.binders.CaTrainBinder
import cn.gallelia.android.course3.ui.binders.CourseListDecoration
import cn.gallelia.android.course3.ui.binders.CourseTitleBinder
import cn.gallelia.android.course3.viewmodel.Course3ViewModel
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.ui.base.BaseFragment
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.framework.utils.LinkAnalyzer
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.drakeet.multitype.MultiTypeAdapter

class CourseCategoryFragment : BaseFragment(), LifecycleObserver {

    companion object {
        /**
         * Builds a fragment with its arguments. A null course ID is stored as 0, so
         * getArgumentParams later reads 0 rather than null. The items are copied into an ArrayList
         * because that type is Serializable and the List interface is not.
         */
        fun newInstance(
            index: Int, data: List<MultiItemEntity>, currentCourseID: Long?,
            isScrollToCurrent: Boolean, targetCourseType: Int
        ) =
            CourseCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putLong("courseId", currentCourseID ?: 0L)
                    putBoolean("needPos", isScrollToCurrent)
                    putInt("courseType", targetCourseType)
                    val list = ArrayList<MultiItemEntity>()
                    list.addAll(data)
                    putSerializable("list", list)
                }
            }
    }

    /**
     * Tab position. 0 turns on the recommendation flow, 1 turns on the VIP flow.
     */
    private var index = 0
    private var mCurrentCourseID: Long? = null
    private var isScrollToCurrent = false
    private var mTargetCourseType = 0 // 要滚到的类型

    /**
     * The adapter uses this list as its item list. Any insert into it must be followed by a
     * matching notify call.
     */
    private val mList = mutableListOf<MultiItemEntity>()
    val quickCourseStateList = mutableListOf<Int>()

    /**
     * Taken from the activity's ViewModel store, so every fragment in the same activity shares one
     * instance.
     */
    private val mCourseListVM: Course3ViewModel by lazy {
        ViewModelProviders.of(activity!!).get(Course3ViewModel::class.java)
    }

    private fun getArgumentParams() {
        arguments?.run {
            index = getInt("index")
            mCurrentCourseID = getLong("courseId")
            isScrollToCurrent = getBoolean("needPos")
            mTargetCourseType = getInt("courseType")

            (getSerializable("list") as? ArrayList<MultiItemEntity>)?.let {
                mList.clear()
                mList.addAll(it)
            }
        }
    }

    private val mCourseRecommendObserver by lazy {
        object : Observer<CourseInfo?> {
            override fun onChanged(info: CourseInfo?) {
                // Shows the empty state only when no recommendation came and the tab has no items
                // of its own. A null value with a non-empty list adds nothing.
                if (info == null && mList.isEmpty()) {
                    showEmpty()
                    return
                }
                insertRecommendCourse(info)
            }
        }
    }

    private fun insertRecommendCourse(courseInfo: CourseInfo?) {
        if (courseInfo == null) return

        // The first pass only checks whether any BOUTIQUE or CHILDREN title is present. That
        // choice decides which titles the second pass looks for.
        var hasRecommendDataExist = false
        for (data in mList) {
            val category = (data as? CourseTitle)?.courseType
            if (category == CourseCategory.Category.BOUTIQUE || category == CourseCategory.Category.CHILDREN) {
                hasRecommendDataExist = true
                break
            }
        }
        // 已存在推荐的课，则数据加入其他课程下面，反之则放到训练营的下面
        // 此处已做特殊考虑，如：即存在训练营，又存在旧版无到期课程，则插到无到期课程位置
        var pos = -1
        // The insert position is the index of the first matching title, or the list end if no
        // title matches. For example, with [BOUTIQUE title, course, TRAIN title, course], pos
        // becomes 2.
        loop@ for ((index, data) in mList.withIndex()) {
            if (data is CourseTitle) {
                val category = data.courseType
                if (hasRecommendDataExist) {
                    when (category) {
                        CourseCategory.Category.TRAIN, // 插到训练营前面
                        CourseCategory.Category.TRAIN_SMALL,
                        CourseCategory.Category.EXPIRE -> {
                            pos = index
                            break@loop
                        }
                        else -> {
                        }
                    }
                    pos = mList.size
                } else {
                    when (category) {
                        CourseCategory.Category.EXPIRE -> {
                            pos = index
                            break@loop
                        }
                        else -> {
                        }
                    }
                    // 无到期课程则插到最后面
                    pos = mList.size
                }
            }
        }
        // Still -1 only if the list holds no CourseTitle at all.
        if (pos == -1) pos = mList.size // 放到最后面
        // The title goes in first and the course right after it, so the block reads as header then
        // row. Then one range notify of 2 items at pos updates the view.
        mList.add(pos, CourseTitle(CourseCategory.Category.RECOMMEND))
        // Changing itemType makes the class linker in onActivityCreated send this item to
        // CaRecommendBinder.
        courseInfo.itemType = CourseCategory.Category.RECOMMEND.type
        mList.add(pos + 1, courseInfo)
        requireView().findViewById<RecyclerView>(R.id.categoryRv).adapter?.notifyItemRangeInserted(pos, 2)
    }

    /**
     * 设置VIP状态
     */
    private val mVipStateObserver by lazy {
        object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // Runs whatever the Boolean value is. It hides the enroll bar and rebinds every
                // row.
                requireView().findViewById<LinearLayout>(R.id.llEnroll)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.categoryRv)?.adapter?.notifyDataSetChanged()
            }
        }
    }

    private val mVipStateLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().apply {
            // Observed with the fragment as owner, not the view owner, so the observer outlives
            // the view. onDestroyView removes it and onActivityCreated registers it again.
            observe(this@CourseCategoryFragment, mVipStateObserver)
        }
    }

    /**
     * Called for ON_RESUME of any lifecycle this object is added to as an observer. Only tab 1
     * refreshes VIP state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        if (index != 1) return
        updateVIPUIState()
    }

    /**
     * 滚到对应课程的位置
     */
    private fun scrollToCurrentCourse() {
        // Finds the first CourseInfo whose ID equals the stored course ID. indexOfFirst gives -1
        // when none matches.
        val position = mList.indexOfFirst { info ->
            (info as? CourseInfo)?.courseId?.toLong() == mCurrentCourseID
        }
        requireView().findViewById<RecyclerView>(R.id.categoryRv).scrollToPosition(position)
    }

    /**
     * 滚到指定课程类型的位置
     */
    private fun scrollToTargetCourseType(courseType: Int) {
        // Type 1 selects the ATTAINMENT section. Any other value, for example 2, selects THEME.
        // The match is made on the title text.
        val title = if (courseType == 1) {
            CourseCategory.Category.ATTAINMENT.title
        } else {
            CourseCategory.Category.THEME.title
        }

        val position = mList.indexOfFirst { info ->
            title == (info as? CourseTitle)?.title
        }
        requireView().findViewById<RecyclerView>(R.id.categoryRv).scrollToPosition(position)
    }

    private val mAppUserInfo: AppUserInfoInf by lazy {
        AppUserInfoHelper.getAppUserInfo()
    }

    /**
     * 更新VIP状态
     */
    private fun updateVIPUIState() {
        // Waits until the fragment is resumed. The refresh runs on the IO dispatcher, and
        // withContext then comes back to the main thread, where setting value is allowed.
        lifecycleScope.launchWhenResumed {
            refreshUserInfo()
            mVipStateLiveData.value = isVip()
        }
    }

    private suspend fun refreshUserInfo() {
        withContext(Dispatchers.IO) {
            mAppUserInfo.refreshAppUserInfo()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fg_course_category
    }

    fun isVip(): Boolean {
        return mAppUserInfo.isVip()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getArgumentParams()
        showContent()
        requireView().findViewById<RecyclerView>(R.id.categoryRv).run {
            // Layout manager and decoration are set before the adapter. The same view is looked up
            // again for each step.
            layoutManager = LinearLayoutManager(this@CourseCategoryFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(CourseListDecoration())
        }
        requireView().findViewById<RecyclerView>(R.id.categoryRv).adapter =
            MultiTypeAdapter(mList).apply {
                register(CourseTitle::class.java, CourseTitleBinder())
                register(CourseTrainCamps::class.java, CaSmallTrainBinder(context!!))
                // All CourseInfo rows share one class, so the linker picks a binder from itemType.
                // Unknown types fall back to CaCourseBinder. CourseTrainCamps items have their own
                // binder.
                register(CourseInfo::class.java).to(
                    CaCourseBinder(this@CourseCategoryFragment, index == 0),
                    CaRecommendBinder(context!!),
                    CaLiteracyCourseBinder(this@CourseCategoryFragment),
                    CaExpireBinder(context!!), CaTrainBinder(context!!)
                ).withClassLinker { _, data ->
                    return@withClassLinker when (data.itemType) {
                        CourseCategory.Category.CHILDREN.type,
                        CourseCategory.Category.BOUTIQUE.type,
                        CourseCategory.Category.THEME.type       -> CaCourseBinder::class.java
                        CourseCategory.Category.ATTAINMENT.type  -> CaLiteracyCourseBinder::class.java
                        CourseCategory.Category.RECOMMEND.type   -> CaRecommendBinder::class.java
                        CourseCategory.Category.EXPIRE.type      -> CaExpireBinder::class.java
                        CourseCategory.Category.TRAIN.type       -> CaTrainBinder::class.java
                        else                                     -> CaCourseBinder::class.java
                    }
                }
            }
        if (index == 0) {
            // Observing with the view's lifecycle stops updates when the view goes away. The
            // request comes after the observer is added so the result reaches this tab.
            mCourseListVM.mRecommendCourse.observe(viewLifecycleOwner, mCourseRecommendObserver)
            mCourseListVM.getRecommendCourse()
        } else if (index == 1) {
            // An empty tab 1 returns early, so no scroll below is tried.
            if (mList.isEmpty()) {
                showEmpty()
                return
            } else {
                // The lazy initializer already registers this observer on first use. This call
                // matters when the view is created again after onDestroyView removed it.
                mVipStateLiveData.observe(this, mVipStateObserver)
                updateVIPUIState()
                requireView().findViewById<LinearLayout>(R.id.llEnroll).setOnClickListener {
                    LinkAnalyzer.getInstance()
                        .analyze(context!!, "gallelia://vip", LinkAnalysisType.WEB)
                }
            }
        }

        // A target course type wins over scrolling to the current course. Both scrolls run after
        // the adapter is set, so the positions match mList.
        if (mTargetCourseType > 0) {
            scrollToTargetCourseType(mTargetCourseType)
        } else if (isScrollToCurrent) {
            scrollToCurrentCourse()
        }
    }

    override fun onDestroyView() {
        // Removes the observer before the view is torn down, because it calls requireView().
        mVipStateLiveData.removeObservers(this)
        super.onDestroyView()
    }
}
