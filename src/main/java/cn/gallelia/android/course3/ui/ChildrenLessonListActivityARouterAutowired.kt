/*
 * Fills ChildrenLessonListActivity's fields from the extras of the Intent that started it. The
 * activity calls this through ARouter during startup, and the fields hold their injected values
 * only after that call. The cast throws if any other target is passed.
 */
package cn.gallelia.android.course3.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<Activity>$$ARouter$$Autowired"
class `ChildrenLessonListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as ChildrenLessonListActivity
        // For a missing key, a long extra falls back to the field's current value, so defaults set
        // in the activity are kept.
        substitute.mCourse3UnitLessonId =
            substitute.intent.getLongExtra("lessonId", substitute.mCourse3UnitLessonId)
        substitute.mCourse3UnitCourseId =
            substitute.intent.getLongExtra("courseId", substitute.mCourse3UnitCourseId)
        // For a missing key, a string extra comes back null and overwrites the field.
        substitute.mBackgroundColor = substitute.intent.getStringExtra("backgroundColor")
        substitute.mUnitName = substitute.intent.getStringExtra("unitName")
        substitute.mCourseName = substitute.intent.getStringExtra("courseName")
        substitute.mCampId = substitute.intent.getLongExtra("campId", substitute.mCampId)
    }
}
