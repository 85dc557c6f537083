/*
 * Notification strip on the course list that shows one entry at a time, chosen by
 * setUnReadMsgCount: unread teacher comments first, then a clock-in entry for train-camp courses,
 * then a consultant-binding or assistant-link entry. Each show method reuses the same inflated
 * notification frame, tip text and badge. It resets their visibility and swaps in a new click
 * listener, so whichever method ran last decides what a tap on the strip does.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.common.widget.textview.CenterTextView
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.utils.AppUserInfoHelper

class CourseListModeNotificationView @kotlin.jvm.JvmOverloads constructor(cxt: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0)
    : FrameLayout(cxt, attributeSet, defStyleAttr) {
    init {
        // Inflating into this frame lets the show methods find the notification views by looking
        // them up on the widget itself.
        View.inflate(cxt, R.layout.c3_course_listmode_notification, this)
    }

    /**
     * True only for a train-camp course when the user has no pro flag or no user info is
     * available; a null detail is checked as type 0, subType 0.
     */
    private fun isBindedConsult(courseDetail: Course3Detail?): Boolean {
        val inf = AppUserInfoHelper.getAppUserInfo()
        val booleanValue = inf?.hasPro() ?: false
        val trainCampCourse = LessonState.isTrainCampCourse(courseDetail?.type ?: 0, courseDetail?.subType ?: 0)
        return !booleanValue && trainCampCourse
    }

    private fun showAssistantEntrance(view: View, course3Detail: Course3Detail?) {
        course3Detail ?: return
        view.findViewById<FrameLayout>(R.id.notification).run {
            // Hidden ten days after the course starts or when there is no assistant link
            visibility = if (System.currentTimeMillis() - course3Detail.startDate > 10 * 24 * 60 * 60 * 1000L
                    || TextUtils.isEmpty(course3Detail.assistantUrl)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            val url = course3Detail.assistantUrl
            val classGroupLinkClickListener = ClassGroupLinkClickListener(this, url, course3Detail)
            setOnClickListener(classGroupLinkClickListener)
        }
        // Clears an unread badge that an earlier unread binding may have left visible.
        view.findViewById<CenterTextView>(R.id.msg_tip).visibility = View.GONE

        view.findViewById<TextView>(R.id.notificationTips).setText(R.string.c3_bind_wechat_tips)
    }

    private fun showBindConsultEntrance(view: View, course3Detail: Course3Detail?) {
        with(view.findViewById<FrameLayout>(R.id.notification)) {
            visibility = View.VISIBLE
            findViewById<CenterTextView>(R.id.msg_tip).visibility = View.GONE
            val consultantClickListener = ConsultantClickListener(course3Detail)
            setOnClickListener(consultantClickListener)
        }
        view.findViewById<TextView>(R.id.notificationTips).setText(R.string.c3_bind_wechat_tips)
    }

    private fun showClockInEntrance(view: View, detail: Course3Detail?, goClockIn: () -> Unit) {
        // A null detail, or one with every unit locked, leaves the strip exactly as it was.
        detail ?: return
        if (detail.isAllUnitsLocked) {
            return
        }
        with(view.findViewById<FrameLayout>(R.id.notification)) {
            visibility = View.VISIBLE
            findViewById<CenterTextView>(R.id.msg_tip).visibility = View.GONE
            val clockInClickListener = ClockInClickListener(detail, goClockIn)
            setOnClickListener(clockInClickListener)
        }
        view.findViewById<TextView>(R.id.notificationTips).text = detail.growthInfoTitle
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.c3_ic_tc_clockin)
    }

    private fun showUnReadCountEntrance(view: View, course3Detail: Course3Detail?, unReadCount: Int) {
        val tip = view.findViewById<CenterTextView>(R.id.msg_tip)
        // The exposure event fires only when the badge goes from hidden to shown, so repeated
        // refreshes with unread comments log it once.
        if (tip.visibility != View.VISIBLE) {
            if (course3Detail != null) {
                AppAnchors.commentUnreadtipsExpose(course3Detail.id)
            }
        }
        tip.text = TeacherComment.formatUnReadCount(unReadCount)
        tip.visibility = View.VISIBLE

        with(view.findViewById<FrameLayout>(R.id.notification)) {
            visibility = View.VISIBLE
            val teacherCommentClickListener = TeacherCommentClickListener(this, course3Detail, unReadCount)
            setOnClickListener(teacherCommentClickListener)
        }
        view.findViewById<TextView>(R.id.notificationTips).text = String.format(view.resources.getString(R.string.unread_comment), unReadCount)
    }

    fun setUnReadMsgCount(detail: Course3Detail?, goClockIn: () -> Unit) {
        // Branches are ordered by priority; a null detail falls back to type 0 and subType 0 for
        // the train-camp check.
        val unReadCount = TeacherComment.getUnReadCount()
        if (unReadCount > 0) {
            showUnReadCountEntrance(this, detail, unReadCount)
        } else if (LessonState.isTrainCampCourse(detail?.type ?: 0, detail?.subType ?: 0)) {
            showClockInEntrance(this, detail, goClockIn)
        } else if (isBindedConsult(detail)) {
            showBindConsultEntrance(this, detail)
        } else {
            showAssistantEntrance(this, detail)
        }

    }
}
