package cn.gallelia.android.course3.model.bean

import cn.gallelia.framework.model.Course3Detail
import org.junit.Assert.assertFalse
import org.junit.Test

/** The reward row of a course's lesson list, as its unit progress makes it. */
class CourseRewardBeanTest {

    @Test
    fun aCourseWhoseProgressHasNoCourseProgressIsNotComplete() {
        assertFalse(CourseRewardBean(Course3Detail(), UnitProgress()).isCourseComplete)
    }
}
