/*
 * Copies the course id and the current unit index from the launching intent into the activity's
 * autowired fields. ARouter injection finds this class by its name. A missing extra leaves the
 * field at its current value.
 */
package cn.gallelia.android.course3.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the @Autowired fields; ARouter finds this class by its name.
 */
class `OfflineProductCollectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as OfflineProductCollectionActivity
        // These keys match the activity's PARAM_COURSE_ID and PARAM_CURRENT_UNIT constants.
        target.mCourseId = target.intent.getLongExtra(
            "param_course_id",
            target.mCourseId
        )
        target.mCurUnitIndex = target.intent.getIntExtra(
            "param_current_unit",
            target.mCurUnitIndex
        )
    }
}
