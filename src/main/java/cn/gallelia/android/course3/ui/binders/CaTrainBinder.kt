/*
 * Binds a CourseInfo to a training-camp course row, filling in the title, an optional date, a goal
 * summary, a progress bar, a current-course marker, a switch or receive icon, and a cover image.
 * The activity held by the base binder as mActivity decides which icons show. It checks whether a
 * train camp exists overall and whether one exists for the clicked course id. A click on a course
 * without a train camp skips the base click handling and asks the activity-scoped Course3ViewModel
 * to set a new course from its stage and cv.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseRate
import cn.gallelia.android.course3.ui.CourseListActivity
import cn.gallelia.android.course3.ui.widget.CourseGoalView
import cn.gallelia.android.course3.viewmodel.Course3ViewModel

class CaTrainBinder(cxt: Context) : CaBaseBinder<CourseInfo, RecyclerView.ViewHolder>(cxt) {
    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo) {
        super.onBindViewHolder(holder, item)

        val itemView: View = holder.itemView

        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = item.courseName

        val dateInfo = getCourseDateInfo(item)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        /**
         * An empty date string hides the date view with GONE, so it takes no space in the row.
         */
        if (dateInfo.isEmpty()) {
            tvDate.visibility = View.GONE
        } else {
            tvDate.visibility = View.VISIBLE
            tvDate.text = dateInfo
        }
        val mActivity = this.mActivity
        /**
         * A new CourseGoalView wraps llSummary on every bind and gets the holder's adapter
         * position along with the three goal texts.
         */
        CourseGoalView(mActivity, itemView.findViewById<View>(R.id.llSummary), holder.adapterPosition).bindData(item.teachingGoal, item.languageDesc, item.teachingContent)

        val progressVisible = isProgressVisible(item)
        val progress: LinearLayout = itemView.findViewById(R.id.progress)
        /**
         * INVISIBLE rather than GONE keeps the progress area's space, so rows with and without
         * progress keep the same layout.
         */
        progress.visibility = if (progressVisible) View.VISIBLE else View.INVISIBLE

        val courseRate: CourseRate? = item.courseRate
        /**
         * When courseRate is null, the bar and label are reset to zero.
         */
        if (courseRate != null) {
            // ratio is a fraction and toInt truncates, so a ratio of 0.456 gives 45 and shows
            // "45%", while 1.0 gives 100.
            val progressPercent = (100 * courseRate.ratio).toInt()
            itemView.findViewById<ProgressBar>(R.id.pbCourseProgress).progress = progressPercent
            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = "$progressPercent%"
        } else {
            // Rows are recycled, so this reset stops a previous course's progress from staying on
            // screen.
            itemView.findViewById<ProgressBar>(R.id.pbCourseProgress).progress = 0
            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = "0%"
        }
        val currentLearn = mActivity.isCurrentLearn(item.courseId.toLong())

        val ivCurrent = itemView.findViewById<View>(R.id.ivCurrent)
        ivCurrent.visibility = if (currentLearn) View.VISIBLE else View.GONE

        val ivSwitch = itemView.findViewById<ImageView>(R.id.ivSwitch)

        /**
         * With a train camp, the switch icon appears on every course except the current one, where
         * INVISIBLE keeps its space. Without a train camp, the receive icon always shows.
         */
        if (mActivity.hasTrainCamp()) {
            ivSwitch.setImageResource(R.drawable.c3_ic_course_switch)
            ivSwitch.visibility = if (currentLearn) View.INVISIBLE else View.VISIBLE
        } else {
            ivSwitch.setImageResource(R.drawable.c3_ic_course_receive)
            ivSwitch.visibility = View.VISIBLE
        }

        val imgUrl = item.imgUrl3
        setCourseCover(imgUrl, itemView.findViewById(R.id.ivStage))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val v: View = inflater.inflate(R.layout.item_course_traincamp, parent, false)
        return MyHolder(v)
    }

    override fun onCourseClick(course: CourseInfo) {
        // This check passes the clicked course's id, unlike the overall hasTrainCamp() used when
        // binding.
        val hasTrainCamp = mActivity.hasTrainCamp(course.courseId)
        if (hasTrainCamp) {
            super.onCourseClick(course)
        } else {
            setNew(course.stage, course.cv)
        }
    }

    private fun setNew(stage: Int, cv: Int) {
        // cxt must be a CourseListActivity. The ViewModel is scoped to that activity, so this
        // binder gets the same instance as other code using that activity.
        val model = ViewModelProviders.of(cxt as CourseListActivity).get(Course3ViewModel::class.java)
        model.setNew(cxt, stage, cv)
    }
}
