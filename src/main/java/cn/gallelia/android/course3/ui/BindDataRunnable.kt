package cn.gallelia.android.course3.ui

import android.view.HapticFeedbackConstants
import cn.gallelia.android.course3.model.bean.Lesson3Module

class BindDataRunnable constructor(private val holder: LeoLessonListActivity.ChildrenLessonListAdapter.ModuleHolder, private val position: Int, private val module: Lesson3Module) : Runnable {
    override fun run() {
        holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // The view-model value is read when the runnable fires, so it can still be null if no
        // lesson data has arrived.
        holder.adapter.activity.showHelpDialog(position, module, holder.adapter.activity.mLesson3VM.mData.value)
    }
}
