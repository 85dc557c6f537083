/*
 * Navigates to the /course/ChildrenLessonMidActivity route when a component is tapped. It passes a
 * Lesson3 that carries only the component's lessonId, the component itself, and single=true.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.View

import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component

import com.alibaba.android.arouter.launcher.ARouter

internal class ComponentClickListener(
    private val component: Lesson3Component
) : View.OnClickListener {
    override fun onClick(view: View) {
        val lesson = Lesson3()
        lesson.id = component.lessonId
        ARouter.getInstance().build("/course/ChildrenLessonMidActivity")
            .withSerializable("lesson", lesson)
            .withSerializable("component", component)
            .withBoolean("single", true)
            .navigation()
    }
}
