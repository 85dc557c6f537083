/*
 * Long-press action for one module row. It gives haptic feedback and then opens the activity's
 * help dialog for that row's position and module, together with the lesson currently held by the
 * view model.
 */
package cn.gallelia.android.course3.ui

import android.view.HapticFeedbackConstants
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Module

class ModuleHolderBindDataRunnable(private val holder: ChildrenLessonListActivity.ChildrenLessonListAdapter.ModuleHolder,
                                   private val position: Int,
                                   private val model: Lesson3Module) : Runnable {

    override fun run() {
        holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // The nullable cast passes null when the LiveData has no lesson yet and throws if it holds
        // another type.
        holder.adapter.activity.showHelpDialog(position, model, holder.adapter.activity.mLesson3VM.mData.value as Lesson3?)
    }
}
