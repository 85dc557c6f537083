/*
 * Binds a RecyclerView list of a header row (type 1) and course cards (type 2). Each card shows a
 * title, a date range, its contained courses, a progress bar toward a target lesson count, and one
 * action button whose label depends on status. convert fills a card from an ExceedCourseBean and
 * registers child views for clicks. The base adapter routes those clicks to onItemChildClick,
 * which opens the rules or history screens, asks ExceedCourseVM to claim a reward, opens the
 * course by link, shows the reward tip, or collapses the course text. ExpandOnMoreClickListener
 * does the expanding and GiftTipsHideTask hides the tip; onViewDetachedFromWindow undoes both so a
 * reused card starts collapsed with its tip hidden.
 */
package cn.gallelia.android.course3.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ExceedCourseBean
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.ExceedHistoryActivity
import cn.gallelia.android.course3.ui.ExceedRegularActivity
import cn.gallelia.android.course3.viewmodel.ExceedCourseVM
import cn.gallelia.common.widget.textview.EllipseTextView
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 超课管理adapter
 */
@SuppressLint("SetTextI18n")
class ExceedCourseAdapter(private val mExceedVM: ExceedCourseVM) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()),
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Type 1 is the header layout and type 2 the course card; these numbers must match the
     * itemViewType checks in convert and onViewDetachedFromWindow. Registering this adapter as the
     * child-click listener is what lets the addOnClickListener calls in convert reach
     * onItemChildClick.
     */
    init {
        addItemType(1, R.layout.c3_item_exceed_head)
        addItemType(2, R.layout.c3_item_exceed_course)
        onItemChildClickListener = this
    }


    private val mLinkAnalyze: LinkAnalyzer by lazy { LinkAnalyzer.getInstance() }
    /**
     * Turns the start and end millisecond timestamps in convert into Chinese year-month-day text.
     */
    private val mDataFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

    /**
     * Fills the bar and slides the tip along it using horizontalBias = finishCount / total, capped
     * at 1. For example, 3 of 10 gives a bias of 0.3 and a yellow "3节", while 12 of 10 gives 1.2,
     * which is capped to 1 and shows the finish background with a white "已达标".
     */
    private fun setProgress(seekBar: ProgressBar, progressTips: TextView, finishCount: Int, total: Int) {
        seekBar.max = total
        seekBar.progress = finishCount
        val progress: Float = finishCount.toFloat() / total.toFloat()
        val layoutParams = progressTips.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = if (progress >= 1) 1F else progress
        progressTips.setBackgroundResource(if (progress >= 1) R.drawable.c3_ic_exceed_finish else R.drawable.c3_ic_exceed_progress)
        progressTips.text = if (progress >= 1) "已达标" else "${finishCount}节"
        progressTips.setTextColor(Color.parseColor(if (progress >= 1) "#FFFFFF" else "#FFC838"))
    }

    /**
     * Holds the most recently posted hide task so that onViewDetachedFromWindow can cancel it.
     */
    private var mRunnable: Runnable? = null
    /**
     * view is the gift icon's parent, which holds the tip; the tip is shown now, and
     * GiftTipsHideTask hides it again after 3000 ms.
     */
    private fun showGiftTips(view: View) {
        val tips = view.findViewById<TextView>(R.id.giftTips)
        tips.visibility = View.VISIBLE
        mRunnable = GiftTipsHideTask(view)
        view.postDelayed(mRunnable, 3000)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
        val item = adapter?.getItem(position)
        // Header rows and any item that is not a course bean get no click handling.
        if (item !is ExceedCourseBean) {
            return
        }
        if (v != null) when (v.id) {
            R.id.regularView -> {
                ExceedRegularActivity.enter(v.context, item.description)
            }
            R.id.studyHistory -> {
                ExceedHistoryActivity.enter(v.context, item.taskId)
            }
            R.id.activityButton -> {
                val button = v as Button
                // The action is chosen by the button's current label, so these strings must stay
                // equal to the ones convert sets for each status.
                if ("领取奖励" == button.text) {
                    AppAnchors.postLearn4GiftClick("领取奖励")
                    mExceedVM.receiveReward(item.taskId)
                } else {
                    val context = button.context
                    if (context.resources.getString(R.string.to_learn) == button.text) {
                        AppAnchors.postLearn4GiftClick(button.text.toString())
                        mLinkAnalyze.analyze(context, "gallelia://course_detail?course_id=${item.courseId}", LinkAnalysisType.WEB)
                    }
                }
            }
            R.id.gift -> {
                showGiftTips(v.parent as ViewGroup)
            }
            // Reverses ExpandOnMoreClickListener by going back to two lines and hiding the
            // collapse control.
            R.id.collapseView -> {
                val parentView = v.parent as ViewGroup
                val courseInfo = parentView.findViewById<TextView>(R.id.courseView)
                courseInfo.maxLines = 2
                v.visibility = View.GONE
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            1 -> {
                //noop
            }
            2 -> {
                if (item is ExceedCourseBean) {
                    val itemView = helper.itemView
                    itemView.findViewById<TextView>(R.id.activityTitle).text = item.name
                    itemView.findViewById<TextView>(R.id.descriptionView).text = item.summary
                    itemView.findViewById<TextView>(R.id.dateView).text = mDataFormat.format(Date(item.startTime)) + "-" + mDataFormat.format(Date(item.endTime))
                    itemView.findViewById<EllipseTextView>(R.id.courseView).text = item.containCourse
                    val courseProgress = itemView.findViewById<ProgressBar>(R.id.courseProgress)
                    val progressTips = itemView.findViewById<TextView>(R.id.progressTips)
                    setProgress(courseProgress, progressTips, item.completedValue, item.targetValue)
                    itemView.findViewById<TextView>(R.id.totalCourse).text = "目标" + item.targetValue + "节"
                    // The tip is hidden again on every bind because holders are reused for other
                    // rows.
                    itemView.findViewById<TextView>(R.id.giftTips).visibility = View.GONE
                    val tips = "达标后可获得 \n ${item.rewardInfo}"
                    itemView.findViewById<TextView>(R.id.giftTips).text = SpannableStringBuilder(tips).apply {
                        // "达标后可获得" is six characters long, so the colour starts at index 6, the
                        // space, and covers the line break and the reward text.
                        setSpan(ForegroundColorSpan(Color.parseColor("#FFC838")), 6, tips.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    itemView.findViewById<TextView>(R.id.taskResult).text = item.taskResult
                    // Per the labels, status 0 is not started, 1 is running, and 2 or 3 is
                    // expired. Any other value leaves the button as an earlier binding of this
                    // reused holder left it.
                    when (item.status) {
                        0 -> {
                            itemView.findViewById<Button>(R.id.activityButton).text = "活动未开始"
                            itemView.findViewById<Button>(R.id.activityButton).isEnabled = false
                        }
                        1 -> {
                            // Only the "领取奖励" and to_learn labels are enabled, and these are the
                            // two labels onItemChildClick acts on.
                            if (item.isComplete) {
                                if (item.isReceive) {
                                    itemView.findViewById<Button>(R.id.activityButton).text = "领取奖励"
                                    itemView.findViewById<Button>(R.id.activityButton).isEnabled = true
                                } else {
                                    itemView.findViewById<Button>(R.id.activityButton).text = "已领取"
                                    itemView.findViewById<Button>(R.id.activityButton).isEnabled = false
                                }
                            } else {
                                itemView.findViewById<Button>(R.id.activityButton).text = itemView.context.resources.getString(R.string.to_learn)
                                itemView.findViewById<Button>(R.id.activityButton).isEnabled = true
                            }
                        }
                        2, 3 -> {
                            itemView.findViewById<Button>(R.id.activityButton).text = "已过期"
                            itemView.findViewById<Button>(R.id.activityButton).isEnabled = false
                        }
                    }
                    itemView.findViewById<Button>(R.id.activityButton).tag = item
                    itemView.findViewById<EllipseTextView>(R.id.courseView).setOnMoreClickListener(ExpandOnMoreClickListener(itemView))
                    // Each id registered here is delivered to onItemChildClick together with this
                    // row's position.
                    helper.addOnClickListener(R.id.regularView)
                    helper.addOnClickListener(R.id.studyHistory)
                    helper.addOnClickListener(R.id.gift)
                    helper.addOnClickListener(R.id.activityButton)
                    helper.addOnClickListener(R.id.collapseView)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only course cards contain these views. Resetting them on detach means a card scrolled
        // back into view starts collapsed with no tip showing.
        if (holder.itemViewType == 2) {
            val itemInfo = holder.itemView
            itemInfo.findViewById<EllipseTextView>(R.id.courseView).maxLines = 2
            itemInfo.findViewById<TextView>(R.id.collapseView).visibility = View.GONE
            itemInfo.findViewById<TextView>(R.id.giftTips).visibility = View.GONE
            itemInfo.removeCallbacks(mRunnable)
        }
    }
}
