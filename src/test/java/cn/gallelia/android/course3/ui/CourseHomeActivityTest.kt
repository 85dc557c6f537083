package cn.gallelia.android.course3.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseListUIStyle
import cn.gallelia.android.course3.model.bean.saveCourseListUIStyle
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.UserTestSupport
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Await
import testsupport.RouteTables

/** The course home: the signed-in user's course from the stub server, drawn as a unit map. */
@RunWith(RobolectricTestRunner::class)
class CourseHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RouteTables.register()
        ARouter.init(app)
        UserTestSupport.setUp(app)
        AppUserInfo.getInstance().saveUserToken("tok-1")
    }

    @Test
    fun mapShowsTheCourseItsUnitAndLessonsAndOpensTheCurrentLesson() {
        saveCourseListUIStyle(CourseListUIStyle.MAP)
        val intent = Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 101L)
        val activity = Robolectric.buildActivity(CourseHomeActivity::class.java, intent).setup().get()

        try { Await.until { activity.findViewById<View>(R.id.lesson_map_container)?.findViewWithTag<View>("lesson_10001") != null } } catch (e: AssertionError) {
            System.err.println("DBG " + stubserver.StubServer.db().getJSONArray("requests").map { (it as com.alibaba.fastjson.JSONObject).getString("key") })
            System.err.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " v3=" + activity.mCourseVM.mCourseV3.value)
            System.err.println("DBG frags " + activity.supportFragmentManager.fragments + " ci=" + activity.findViewById<View>(R.id.courseinfo).visibility + " name=" + activity.findViewById<TextView>(R.id.course_name).text)
            throw e }
        assertEquals("Level 1", activity.findViewById<TextView>(R.id.course_name).text.toString())
        assertEquals("Unit 1 Hello", activity.findViewById<TextView>(R.id.unitName).text.toString())
        val map = activity.findViewById<View>(R.id.lesson_map_container)
        assertEquals("Goodbye", map.findViewWithTag<View>("lesson_10002").findViewById<TextView>(R.id.lesson_name).text.toString())
        assertEquals(View.VISIBLE, map.findViewWithTag<View>("lesson_10002").findViewById<View>(R.id.lock).visibility)

        map.findViewWithTag<View>("lesson_10001").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Lesson3Activity::class.java.name, started.component?.className)
        assertEquals(10001L, started.getLongExtra("lessonId", 0))
    }
}
