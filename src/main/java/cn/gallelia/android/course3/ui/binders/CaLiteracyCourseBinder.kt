/*
 * Binds a literacy course row, choosing between two panels inside the same item view by the course
 * id. onBindViewHolder shows either the free lesson panel, whose two lesson views send clicks
 * through onClick to fixed deep links, or the course panel with title, cover and progress. Every
 * branch reads fragment.isVip(). That value decides lock, ad and progress visibility, and whether
 * onCourseClick switches course or only shows a toast.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.CourseCategoryFragment
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.ToastUtil

import kotlinx.android.synthetic.main.item_course_literacy.view.*

class CaLiteracyCourseBinder(val fragment: CourseCategoryFragment) : CaBaseBinder<CourseInfo, RecyclerView.ViewHolder>(fragment.context!!), View.OnClickListener {
    // Resolved on first use, which happens only inside onClick, so binding never touches the
    // analyzer.
    private val mLinkAnalyze by lazy { LinkAnalyzer.getInstance() }

    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    // For VIP users the course id, widened to Long, is passed to mActivity.quitResult and then
    // logged together with the related train camp id. Other users get a short toast and nothing
    // else happens.
    override fun onCourseClick(course: CourseInfo) {
        if (fragment.isVip()) {
            mActivity.quitResult(course.courseId.toLong())
            AppAnchors.courseSwitch(course.courseId.toLong(), course.relateTrainCampId, "切换")
        } else {
            ToastUtil.showShortToast(cxt, "VIP专享")
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return MyHolder(inflater.inflate(R.layout.item_course_literacy, parent, false))
    }

    // Shared listener for the free lesson panel. Any other view id, or a null view, matches no
    // branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.musicLessonView -> {
                mLinkAnalyze.analyze(mActivity, "gallelia://course_unlock?course_id=793", LinkAnalysisType.WEB)
            }
            R.id.cartoonLessonView -> {
                mLinkAnalyze.analyze(mActivity, "gallelia://topic_course_list?course_type=2", LinkAnalysisType.WEB)
            }
        }
    }

    // Item views are recycled, so each branch sets the visibility of both panels explicitly rather
    // than relying on the inflated defaults.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo) {
        super.onBindViewHolder(holder, item)
        holder.itemView.apply {
            // A course id of 0 marks the free lesson entry instead of a literacy course
            if (item.courseId == 0) {
                literacyView.visibility = View.GONE
                // For non-VIP users this entry hides both panels.
                if (fragment.isVip()) {
                    freeLessonView.visibility = View.VISIBLE
                } else {
                    freeLessonView.visibility = View.GONE
                }
                cartoonLessonView.setOnClickListener(this@CaLiteracyCourseBinder)
                musicLessonView.setOnClickListener(this@CaLiteracyCourseBinder)
            } else {
                literacyView.visibility = View.VISIBLE
                freeLessonView.visibility = View.GONE
                tvTitle.text = item.courseName
                if (fragment.isVip()) {
                    ivLock.visibility = View.GONE
                    tvAd.visibility = View.GONE
                    // With a null courseRate, this bind resets the bar and percentage text to zero.
                    val cr = item.courseRate
                    if (cr != null) {
                        // A ratio of 0.456 gives 45.6, which toInt truncates to 45 and shows as
                        // "45%".
                        val pp = (cr.ratio * 100).toInt()
                        pbCourseProgress.progress = pp
                        tvCourseProgress.text = "$pp%"
                    } else {
                        pbCourseProgress.progress = 0
                        tvCourseProgress.text = "0%"
                    }
                } else {
                    ivLock.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    tvAd.visibility = View.VISIBLE
                }
                // Cover and child state are set for every real course, VIP or not.
                setCourseCover(item.imgUrl3, ivCourseCover)
                setChildState(this, fragment.isVip())
            }
        }
    }

}
