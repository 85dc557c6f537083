package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.common.widget.textview.CenterTextView
import cn.gallelia.framework.model.Course3Detail

import kotlinx.coroutines.launch

/**
 * The notification strip of the course home: unread teacher comments first, then the entrance to
 * bind a consultant when the course asks for one, then the class group link of the assistant.
 */
class CourseNotificationView @JvmOverloads constructor(cxt: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(cxt, attributeSet, defStyleAttr) {
    init {
        View.inflate(cxt, R.layout.c3_course_listmode_notification, this)
    }

    fun setNotificationState(detail: Course3Detail?, isBindConsult: suspend () -> Boolean, analyze: (String) -> Unit) {
        val notification = findViewById<FrameLayout>(R.id.notification)
        val tip = findViewById<CenterTextView>(R.id.msg_tip)
        val tips = findViewById<TextView>(R.id.notificationTips)
        val unReadCount = TeacherComment.getUnReadCount()
        if (unReadCount > 0) {
            if (tip.visibility != View.VISIBLE && detail != null) {
                AppAnchors.commentUnreadtipsExpose(detail.id)
            }
            tip.text = TeacherComment.formatUnReadCount(unReadCount)
            tip.visibility = View.VISIBLE
            notification.visibility = View.VISIBLE
            notification.setOnClickListener(TeacherCommentClickListener(notification, detail, unReadCount))
            tips.text = String.format(resources.getString(R.string.unread_comment), unReadCount)
            return
        }
        tip.visibility = View.GONE
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            if (isBindConsult()) {
                notification.visibility = View.VISIBLE
                notification.setOnClickListener(ConsultantClickListener(detail))
                tips.setText(R.string.c3_bind_wechat_tips)
            } else {
                val url = detail?.assistantUrl
                notification.visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
                notification.setOnClickListener {
                    analyze(url ?: return@setOnClickListener)
                    AppAnchors.notificationClick(detail!!.id, "班级群")
                }
            }
        }
    }
}
