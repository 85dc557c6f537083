package cn.gallelia.android.course3.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseListUIStyle
import cn.gallelia.android.course3.model.bean.saveCourseListUIStyle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The course home: the signed-in user's course from the stub server, drawn as a unit map. */
@RunWith(RobolectricTestRunner::class)
class CourseHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    @Test
    fun mapShowsTheCourseItsUnitAndLessonsAndOpensTheCurrentLesson() {
        saveCourseListUIStyle(CourseListUIStyle.MAP)
        val intent = Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 101L)
        val controller = Robolectric.buildActivity(CourseHomeActivity::class.java, intent).setup()
        val activity = controller.get()

        CourseUiTestSupport.until { activity.findViewById<View>(R.id.lesson_map_container)?.findViewWithTag<View>("lesson_10001") != null }
        assertEquals("Level 1", activity.findViewById<TextView>(R.id.course_name).text.toString())
        assertEquals("Unit 1", activity.findViewById<TextView>(R.id.unitName).text.toString())
        val goodbye = activity.findViewById<View>(R.id.lesson_map_container).findViewWithTag<View>("lesson_10002")
        assertEquals("Goodbye", goodbye.findViewById<TextView>(R.id.lesson_name).text.toString())
        assertEquals(View.VISIBLE, goodbye.findViewById<View>(R.id.lock).visibility)

        CourseUiTestSupport.tap(activity.findViewById<View>(R.id.lesson_map_container).findViewWithTag("lesson_10001"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Lesson3Activity::class.java.name, started.component?.className)
        assertEquals(10001L, started.getLongExtra("lessonId", 0))
        // Closed, it stops watching the account that outlives it in this JVM.
        controller.destroy()
    }
}
