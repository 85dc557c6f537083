/*
 * Copies the launching intent's extras into ChildrenLessonMidActivity's autowired fields whenever
 * ARouter injects that activity. Each primitive read passes the field's current value as its
 * default, so a missing extra keeps the field's initializer. For example, a missing "fromType"
 * leaves -1.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChildrenLessonMidActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val subject = `object` as ChildrenLessonMidActivity
        subject.mLessonId = subject.intent.getLongExtra("lessonId", subject.mLessonId)
        // The nullable casts turn an absent serializable extra into null. The activity treats that
        // null as the signal to load the lesson itself.
        subject.mLesson = subject.intent.getSerializableExtra("lesson") as Lesson3?
        subject.mComponent = subject.intent.getSerializableExtra("component") as Lesson3Component?
        subject.mSingle = subject.intent.getBooleanExtra("single", subject.mSingle)
        subject.mFromType = subject.intent.getIntExtra("fromType", subject.mFromType)
    }
}
