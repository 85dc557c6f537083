/*
 * 儿童课程中转页：按组件类型跳转到对应页面后立即关闭自己。 It opens the lesson screen that matches a component's type and then
 * finishes itself, so it never stays on the back stack. When both the lesson and the component
 * arrive as extras, it dispatches at once. Otherwise it loads the lesson by id through
 * Lesson3ViewModel and picks the first usable component. A load error, or a lesson with no usable
 * component, also closes the page; the second case shows a toast first.
 */
package cn.gallelia.android.course3.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.ui.scratch.ChildrenLessonScratchActivity
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.utils.ToastUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField

/**
 * 儿童课程在 course3 中的中转页
 */
@Route(path = "/course/ChildrenLessonMidActivity")
class ChildrenLessonMidActivity : AppCompatActivity() {

    @Autowired(name = "lessonId")
    @JvmField var mLessonId: Long = 0
    @Autowired(name = "lesson")
    @JvmField var mLesson: Lesson3? = null
    @Autowired(name = "component")
    @JvmField var mComponent: Lesson3Component? = null
    @Autowired(name = "single")
    @JvmField var mSingle: Boolean = false

    @Autowired(name = "fromType")
    @JvmField var mFromType: Int = -1

    private lateinit var mLesson3VM: Lesson3ViewModel

    /**
     * Modules are scanned in order, skipping null modules and null component lists. The first
     * non-null component whose component string is non-empty wins. For example, with modules
     * [null, [null, ""], [A]], the result is A. If nothing qualifies, the result is null.
     */
    private fun getGivenComponent(lesson: Lesson3): Lesson3Component? {
        for (module in lesson.primaryModules) {
            val components = module?.lessonComponents ?: continue
            components.firstOrNull { it != null && !TextUtils.isEmpty(it.component) }?.let { return it }
        }
        return null
    }

    private fun startGivenComponent(lesson: Lesson3) {
        val component = getGivenComponent(lesson)
        if (null != component) {
            startGivenComponent(lesson, component, mSingle)
        } else {
            ToastUtil.showShortToast(this, "不支持的类型，请升级App版本")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before the fields below are read. Without it, they still hold their
        // initializers.
        ARouter.getInstance().inject(this)
        val lesson = mLesson
        val comp = mComponent
        // Both values are needed to dispatch. If either is missing, the lesson is refetched by
        // mLessonId.
        if (null == lesson || null == comp) {
            mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
            // The observers are registered before the request, so the loaded lesson or the error
            // reaches this page.
            mLesson3VM.mData.observe(this, Observer<Lesson3> {
                startGivenComponent(it)
            })
            mLesson3VM.mError.observe(this, Observer<Throwable> {
                finish()
            })
            // On this path the dispatch passes no fromType, so the default -1 applies.
            mLesson3VM.lessonDetailsSimply(this, mLessonId)
        } else {
            startGivenComponent(lesson, comp, mSingle, mFromType)
        }
    }

    // 按组件类型进入对应的页面，随后关闭中转页
    private fun startGivenComponent(lesson: Lesson3, component: Lesson3Component, single: Boolean, fromType: Int = -1) {
        // An unlisted componentType starts nothing, but the page still finishes below. Type 4
        // ignores single.
        when (component.componentType) {
            1 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonVideoActivity::class, lesson, component, single)
            5 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonFollowUpActivity::class, lesson, component, single)
            7 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonPictureBookActivity::class, lesson, component, single)
            4 -> ChildrenLessonGameActivity.enter(this, lesson, component)
            10 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonScratchActivity::class, lesson, component, single)
            9 -> {
                // Only result 0 forwards fromType. Results 1 and 2 open the same entry screen, and
                // any other result opens nothing.
                when (Lesson3ViewModel.getAdvVideoType(component)) {
                    0 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonAdvVideoActivity::class, lesson, component, single, fromType)
                    1 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonFaceTimeEntryActivity::class, lesson, component, single)
                    // FT
                    2 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonFaceTimeEntryActivity::class, lesson, component, single)
                }
            }
            8 -> BaseChildrenLessonActivity.enter(this, ChildrenLessonMidtermActivity::class, lesson, component, single)
        }
        // This runs whether or not a screen was started.
        finish()
    }
}
