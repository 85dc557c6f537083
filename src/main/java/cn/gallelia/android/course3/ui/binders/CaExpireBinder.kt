/*
 * Binds expired course rows, showing title, date, a disabled goal summary and a review-available
 * label. Each row also has an llSet panel with song and video collection entries, shown only for
 * the course the activity treats as current. A course click triggers a payload rebind of every
 * row, carrying the clicked course id. The payload bind then shows the panel on the matching row
 * and hides it on all others.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.VideoCollectionActivity
import cn.gallelia.android.course3.ui.widget.CourseGoalView
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonState

import com.alibaba.android.arouter.launcher.ARouter

class CaExpireBinder(cxt: Context) : CaBaseBinder<CourseInfo, RecyclerView.ViewHolder>(cxt) {
    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Set on every bind; until one row has been bound, onCourseClick does nothing.
     */
    private var mHolder: RecyclerView.ViewHolder? = null

    private fun goSongList(course: CourseInfo) {
        // cv == 2 takes the in-app path through an activity-scoped Lesson3ViewModel; the cast
        // throws if cxt is not a FragmentActivity.
        if (course.cv == 2) {
            val model = ViewModelProviders.of(cxt as FragmentActivity).get(Lesson3ViewModel::class.java)
            model.startGridingEar(course.courseId.toLong(), course.lessonId.toLong(), cxt)
        } else {
            ARouter.getInstance().build("/app/CourseSongListActivity").withInt("courseId", course.courseId).navigation()
        }
        // The analytics event fires on both branches.
        AppAnchors.onLessonV3ButtonClick(course.courseId.toString(), "磨耳朵", course.relateTrainCampId.toString())
    }

    private fun goVideoList(course: CourseInfo) {
        // Same cv == 2 split as goSongList.
        if (course.cv == 2) {
            VideoCollectionActivity.start(cxt, course.courseId.toLong())
        } else {
            ARouter.getInstance().build("/app/ReviewCourseByTagActivity").withInt("type", 4).withString("title", "视频合集").withInt("courseId", course.courseId).navigation()
        }
        AppAnchors.onLessonV3ButtonClick(course.courseId.toString(), "视频合集", course.relateTrainCampId.toString())
    }

    private fun setSetState(view: View, courseInfo: CourseInfo, visible: Boolean) {
        view.findViewById<LinearLayout>(R.id.llSet).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Hiding returns early, so currentCourseID changes only when a panel is shown.
        if (!visible) {
            return
        }

        mActivity.currentCourseID = courseInfo.courseId
        // Each entry appears only if the course has that collection.
        view.findViewById<LinearLayout>(R.id.llSongSet).visibility = if (courseInfo.hasChildrenSongCollection) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.llVideoSet).visibility = if (courseInfo.hasVideoCollection) View.VISIBLE else View.GONE
    }

    override fun onCourseClick(course: CourseInfo) {
        if (mHolder == null) {
            return
        }

        // Same condition as the tvReviewAble label, so only rows marked reviewable react to a
        // click.
        if (!LessonState.courseReviewIsEnd(course) && LessonState.courseIsStart(course.startDate)) {
            // The courseId payload routes the rebind to the payload overload for every row, not to
            // a full bind.
            adapter.notifyItemRangeChanged(0, adapter.items.size, course.courseId)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return MyHolder(inflater.inflate(R.layout.item_course_expire, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo) {
        super.onBindViewHolder(holder, item)
        mHolder = holder

        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.courseName
        itemView.findViewById<TextView>(R.id.tvDate).text = getCourseDateInfo(item)

        CourseGoalView(mActivity, itemView.findViewById(R.id.llSummary), holder.adapterPosition).apply {
            bindData(item.teachingGoal, item.languageDesc, item.teachingContent)
            // The summary is shown read-only for expired courses.
            setEnableState(false)
        }

        // INVISIBLE keeps the label's space so rows stay aligned.
        itemView.findViewById<TextView>(R.id.tvReviewAble).visibility = if (LessonState.courseIsStart(item.startDate) && !LessonState.courseReviewIsEnd(item)) View.VISIBLE else View.INVISIBLE

        itemView.findViewById<LinearLayout>(R.id.llSongSet).setOnClickListener { goSongList(item) }
        itemView.findViewById<LinearLayout>(R.id.llVideoSet).setOnClickListener { goVideoList(item) }
        // The panel starts open only on the row the activity reports as currently learned.
        setSetState(itemView, item, mActivity.isCurrentLearn(item.courseId.toLong()))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo, payloads: List<Any>) {
        super.onBindViewHolder(holder, item, payloads)
        // Without a payload nothing more is done here.
        if (payloads.isEmpty()) return

        val itemView = holder.itemView
        // The payload is the clicked course id; e.g. clicking course 12 shows the panel on row 12
        // and hides it on every other row.
        setSetState(itemView, item, payloads[0] == item.courseId)
    }
}
