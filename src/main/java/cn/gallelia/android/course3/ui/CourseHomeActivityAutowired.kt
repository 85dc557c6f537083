/*
 * Sets CourseHomeActivity's mCourse3Detail from the intent's serializable "courseDetail" extra
 * when ARouter injects it; a target of any other type fails the cast and throws.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.framework.model.Course3Detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseHomeActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CourseHomeActivity

    substitute.mCourse3Detail = substitute.getIntent().getSerializableExtra("courseDetail") as Course3Detail?
  }
}
