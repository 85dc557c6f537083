/*
 * Reads the lesson list screen's launch arguments out of its intent and writes them onto the
 * activity, so this has to run before the activity uses those fields.
 */
package cn.gallelia.android.course3.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills LeoLessonListActivity's autowired fields from its intent extras.
class `LeoLessonListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        // Looked up anew on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as LeoLessonListActivity
        // For each long extra, the field's current value is the fallback, so an absent extra
        // leaves it unchanged.
        target.mCourse3UnitLessonId = target.intent.getLongExtra("lessonId",target.mCourse3UnitLessonId)
        target.mCourse3UnitCourseId = target.intent.getLongExtra("courseId",target.mCourse3UnitCourseId)
        // String extras have no fallback: an absent key sets the field to null.
        target.mBackgroundColor = target.intent.getStringExtra("backgroundColor")
        target.mUnitName = target.intent.getStringExtra("unitName")
        target.mCourseName = target.intent.getStringExtra("courseName")
        target.mCampId = target.intent.getLongExtra("campId",target.mCampId)
    }
}
