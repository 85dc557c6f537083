/*
 * Binds course rows in a RecyclerView list, showing date, an optional goal summary, progress, lock
 * state and cover, and lets the user mark a course as a quick course. A long press reveals the
 * flSetQuick overlay and adds the course id to the fragment's quickCourseStateList. Tapping the
 * overlay toggles the quick state through LessonUtils, then hides the overlay and removes the id.
 * Each bind reads that shared list, so an open overlay follows its course through view recycling.
 */
package cn.gallelia.android.course3.ui.binders

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.ui.CourseCategoryFragment
import cn.gallelia.android.course3.ui.widget.CourseGoalView
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.framework.utils.AppUserInfoHelper

/**
 * mFragment.context!! throws a NullPointerException if the binder is built before the fragment is
 * attached.
 */
class CaCourseBinder(val mFragment: CourseCategoryFragment, private val hasGoal: Boolean) : CaBaseBinder<CourseInfo, RecyclerView.ViewHolder>(mFragment.context!!) {
    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Read once, on first use, and cached for the binder's lifetime, so a later change of user is
     * not seen here.
     */
    private val mUserId: Int by lazy { AppUserInfoHelper.getAppUserInfo().getUserId() }

    private fun buildQuickCourseTitleSpan(courseInfo: CourseInfo): Spannable {
        // Three trailing spaces are added, and the last is covered by the icon, leaving two as a
        // gap; e.g. "Piano" becomes length 8 and the span covers index 7 to 8.
        val spanBuilder = SpannableStringBuilder("${courseInfo.courseName}   ")

        // If the drawable is missing, the plain name with its trailing spaces is returned.
        ContextCompat.getDrawable(cxt, R.drawable.c3_ic_quick_course)?.apply {
            // ImageSpan draws using the drawable's bounds, so without setBounds the icon would
            // have zero size.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            spanBuilder.setSpan(ImageSpan(this, DynamicDrawableSpan.ALIGN_BASELINE), spanBuilder.length - 1, spanBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return spanBuilder
    }

    /**
     * Returns true on every path, so the long press is consumed. Locked courses are ignored, and
     * the contains check keeps the same id from being added twice.
     */
    internal fun handleLongPressed(view: View, courseInfo: CourseInfo): Boolean {
        if (isCourseLock(courseInfo)) {
            return true
        }

        if (mFragment.quickCourseStateList.contains(courseInfo.courseId)) {
            return true
        }

        view.findViewById<FrameLayout>(R.id.flSetQuick).visibility = View.VISIBLE
        mFragment.quickCourseStateList.add(courseInfo.courseId)
        return true
    }

    internal fun handleQuickCourseClick(view: View, courseInfo: CourseInfo) {
        val tvQuick = view.findViewById<TextView>(R.id.tvQuick)
        // The current quick state is taken from tvQuick's selected flag set at bind time, not
        // re-read from LessonUtils.
        val quickSelect = tvQuick.isSelected

        if (quickSelect) {
            LessonUtils.removeQuickCourse(courseInfo, mUserId)
            view.findViewById<TextView>(R.id.tvTitle).text = courseInfo.courseName
        } else {
            LessonUtils.addQuickCourse(courseInfo, mUserId)
            view.findViewById<TextView>(R.id.tvTitle).text = buildQuickCourseTitleSpan(courseInfo)
        }
        // Flipped only after the change is persisted, so the label and the stored state stay in
        // step.
        setQuickTextState(view.findViewById(R.id.tvQuick), !quickSelect)

        view.findViewById<FrameLayout>(R.id.flSetQuick).visibility = View.GONE
        // Removing the id keeps the overlay hidden when this row is rebound.
        mFragment.quickCourseStateList.remove(courseInfo.courseId)
    }

    private fun setQuickTextState(tv: TextView, selected: Boolean) {
        tv.isSelected = selected
        tv.setText(if (selected) R.string.cancel_quick_course else R.string.set_quick_course)
    }

    override fun onCourseClick(course: CourseInfo) {
        super.onCourseClick(course)
        // Clicking a course also closes its open overlay; the full rebind lets every row re-read
        // quickCourseStateList.
        mFragment.quickCourseStateList.remove(course.courseId)
        adapter.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return MyHolder(inflater.inflate(R.layout.item_course_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo) {
        super.onBindViewHolder(holder, item)

        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvDate).text = getCourseDateInfo(item)

        if (hasGoal) {
            CourseGoalView(mActivity, itemView.findViewById(R.id.llSummary), holder.adapterPosition).bindData(item.teachingGoal, item.languageDesc, item.teachingContent)
        } else {
            itemView.findViewById<View>(R.id.llSummary).visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the progress row's space, so row heights stay aligned.
        itemView.findViewById<LinearLayout>(R.id.progress).visibility = if (isProgressVisible(item)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        item.courseRate?.let {
            // ratio is a fraction scaled to a percent and truncated; e.g. 0.456 gives 45.6, then
            // 45.
            val ratio = (it.ratio * 100).toInt()

            //获取控件引用
            val progressBar = itemView.findViewById<ProgressBar>(R.id.pbCourseProgress)
            //设置显示的进度值
            progressBar.progress = ratio
            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = "$ratio%"
        } ?: run {
            itemView.findViewById<ProgressBar>(R.id.pbCourseProgress).progress = 0
            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = "0%"
        }

        val isLock = isCourseLock(item)
        setChildState(itemView, !isLock)
        itemView.findViewById<ImageView>(R.id.ivLock).visibility = if (isLock) {
            View.VISIBLE
        } else {
            View.GONE
        }

        setCourseCover(item.imgUrl3, itemView.findViewById(R.id.ivStage))

        // Reads llSummary's visibility as left by the summary step above, so this must stay after
        // that step. The overlay gets a half-round or a full-round background to match.
        itemView.findViewById<FrameLayout>(R.id.flSetQuick).setBackgroundResource(if(itemView.findViewById<View>(R.id.llSummary).visibility == View.VISIBLE){
            R.drawable.c3_bg_quickcourse_halfround
        } else {
            R.drawable.c3_bg_quickcourse_fullround
        })
        // Derived from the shared list on every bind, because a recycled view may still show
        // another course's overlay.
        itemView.findViewById<FrameLayout>(R.id.flSetQuick).visibility = if (mFragment.quickCourseStateList.contains(item.courseId)) View.VISIBLE else View.GONE

        // Fresh listeners on each bind capture this row's current item.
        itemView.findViewById<FrameLayout>(R.id.flSetQuick).setOnClickListener(QuickClickListener(itemView, this, item, holder))
        itemView.setOnLongClickListener(QuickLongClickListener(itemView, this, item, holder))

        // The title icon and the tvQuick label come from the persisted quick state, overriding
        // whatever a previous bind left.
        if (LessonUtils.hasQuickCourse(item, mUserId)) {
            setQuickTextState(itemView.findViewById(R.id.tvQuick), true)
            itemView.findViewById<TextView>(R.id.tvTitle).text = buildQuickCourseTitleSpan(item)
        } else {
            setQuickTextState(itemView.findViewById(R.id.tvQuick), false)
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.courseName
        }
    }
}
