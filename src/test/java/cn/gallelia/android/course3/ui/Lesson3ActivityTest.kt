/*
 * Drives Lesson3Activity for lesson 10001 of course 101, waits for the list the stub server fills,
 * checks the module, component and toolbar titles, then taps a component and checks the activity
 * it starts and the component it carries.
 */
package cn.gallelia.android.course3.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The lesson detail: the lesson's modules and components from the stub server, and opening one. */
@RunWith(RobolectricTestRunner::class)
class Lesson3ActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    @Test
    fun showsTheModulesWithTheirComponentsAndOpensAFollowUpComponent() {
        val intent = Intent(app, Lesson3Activity::class.java).putExtra("lessonId", 10001L).putExtra("courseId", 101L)
        val activity = Robolectric.buildActivity(Lesson3Activity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

        // The list loads in the background, so the test polls until a component title appears
        // before checking the other rows.
        CourseUiTestSupport.until { CourseUiTestSupport.findText(list, "Say hello") != null }
        assertNotNull(CourseUiTestSupport.findText(list, "热身"))
        assertNotNull(CourseUiTestSupport.findText(list, "Hello song"))
        // Only the first line of the toolbar title is compared, so a second line under it does not
        // affect the check.
        assertEquals("Lesson", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString().substringBefore("\n"))

        CourseUiTestSupport.tap(CourseUiTestSupport.findText(list, "Say hello")!!)
        // The tap only queues the intent on the shadow application, and nextStartedActivity takes
        // it from that queue.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ChildrenLessonMidActivity::class.java.name, started.component?.className)
        // Component 302 is the one titled Say hello in the stub server's lesson data.
        assertEquals(302L, (started.getSerializableExtra("component") as cn.gallelia.android.course3.model.bean.Lesson3Component).id)
    }
}
