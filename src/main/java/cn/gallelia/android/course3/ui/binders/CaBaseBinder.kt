/*
 * Base for binders in the course list; it builds date labels, lock and progress rules from the
 * course's start date and type, and it handles row taps. Items are cast to CourseInfo and the
 * context to CourseListActivity, so both casts must hold for every subclass. A tap on a course
 * that has not ended asks the activity to finish with that course id and records a switch event.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.CourseListActivity
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import me.drakeet.multitype.ItemViewBinder

abstract class CaBaseBinder<T, VH : RecyclerView.ViewHolder>(val cxt: Context) : ItemViewBinder<T, VH>(), CourseClickListener {

    /**
     * Worked out again on each access from 16dp for the current screen density.
     */
    protected val corner: Int
        get() = PhoneUtils.dip2px(cxt, 16f)

    /**
     * The cast runs on first use and throws if the binder was built with any other Context.
     */
    protected val mActivity: CourseListActivity by lazy { cxt as CourseListActivity }

    /**
     * Before the course starts the label shows the start date, and after that it shows the expiry
     * date; it is empty when that date is missing.
     */
    protected fun getCourseDateInfo(courseInfo: CourseInfo): String {
        val startDate = courseInfo.startDate
        val endDate = courseInfo.endDate

        if (!LessonState.courseIsStart(courseInfo.startDate)) {
            return if (TextUtils.isEmpty(startDate)) "" else "开课时间：$startDate"
        } else {
            return if (TextUtils.isEmpty(endDate)) "" else "有效期至：$endDate"
        }

    }

    protected fun isCourseLock(courseInfo: CourseInfo): Boolean {
        // Only a non-system course that has not yet started counts as locked.
        return !LessonState.isSystemCourse(courseInfo.courseType) && !LessonState.courseIsStart(courseInfo.startDate)
    }

    protected fun isProgressVisible(courseInfo: CourseInfo): Boolean {
        return LessonState.courseIsStart(courseInfo.startDate)
    }

    override fun onBindViewHolder(holder: VH, item: T) {
        // Subclasses must bind CourseInfo items, or this cast throws.
        val courseInfo = item as CourseInfo

        val currentLearn = mActivity.isCurrentLearn(courseInfo.courseId.toLong())
        val itemView = holder.itemView
        val ivCurrent = itemView.findViewById<View>(R.id.ivCurrent)
        // Layouts without the ivCurrent marker are skipped.
        ivCurrent?.let {
            ivCurrent.visibility = if (currentLearn) View.VISIBLE else View.GONE
        }
        itemView.setOnClickListener { onCourseClick(courseInfo) }
    }

    override fun onCourseClick(course: CourseInfo) {
        // Taps on ended courses are ignored, so nothing is logged for them.
        if (LessonState.courseIsEnd(course)) {
            return
        }

        mActivity.quitResult(course.courseId.toLong())
        AppAnchors.courseSwitch(course.courseId.toLong(), course.relateTrainCampId, "切换")
    }

    /**
     * Recurses to the leaf views and only sets their enabled flag, leaving the ViewGroups
     * themselves unchanged.
     */
    protected fun setChildState(view: View, enable: Boolean) {
        if (view is ViewGroup) {
            var i = 0
            val len = view.childCount
            while (i < len) {
                val child = view.getChildAt(i)
                setChildState(child, enable)
                i++
            }
        } else {
            view.isEnabled = enable
        }
    }


    fun setCourseCover(url: String?, coverView: ImageView) {
        // One drawable is used for both the placeholder and the error image.
        val resId = ImageUtils2.createRadiusDrawable(0, 0, 0, 0, 0f)
        // The CDN width comes from the view's current width, which is 0 until the view has been
        // laid out.
        Glide.with(cxt).load(ImageUtils2.toCdnUrlWithWidth(url, coverView.width))
            .placeholder(resId)
            .error(resId)
            .apply(RequestOptions().transform(CenterCrop()))
            .into(coverView)
    }

}
