/*
 * Copies the "courseMenu" string extra from a UnitListActivity's starting intent into its
 * mCourseMenuFileName field when ARouter injects it.
 */
package cn.gallelia.android.course3.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UnitListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute : UnitListActivity = target as UnitListActivity
        // Becomes null when the intent has no "courseMenu" extra.
        substitute.mCourseMenuFileName = substitute.intent.getStringExtra("courseMenu")
    }
}
