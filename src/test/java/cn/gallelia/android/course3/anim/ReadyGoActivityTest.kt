/*
 * Starts ReadyGoActivity on a one-module lesson and checks what happens after its wait. It shows
 * the module's English name, then opens the video screen for a type 1 component and finishes, even
 * across a brief pause. When the component holds no configuration, it finishes without opening
 * anything.
 */
package cn.gallelia.android.course3.anim

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReadyGoActivityTest {

    /**
     * One module holding one component of type 1; only the component JSON varies between tests.
     */
    private fun lesson(componentJson: String) = Lesson3().apply {
        id = 31
        courseId = 7
        primaryModules = listOf(Lesson3Module().apply {
            moduleName = "热身"
            moduleEnName = "Warm Up"
            specialEffect = 9
            lessonComponents = listOf(Lesson3Component().apply {
                id = 301
                componentType = 1
                component = componentJson
            })
        })
    }

    /**
     * Indexes 0 and 0 select that module and component; setup runs the activity through create,
     * start and resume.
     */
    private fun start(lesson: Lesson3) = Robolectric.buildActivity(ReadyGoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ReadyGoActivity::class.java)
            .putExtra("Lesson3", lesson).putExtra("modelIndex", 0).putExtra("componentIndex", 0)).setup()

    @Test
    fun showsTheModuleTitleThenOpensTheVideoComponentAndCloses() {
        val activity = start(lesson("{\"id\":301}")).get()
        assertEquals("Warm Up", activity.findViewById<TextView>(R.id.moduleTitle).text.toString())

        // 3600 ms is past the activity's wait, so its next step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ChildrenLessonVideoActivity::class.java.name, next.component!!.className)
        // The module index is passed on to the video screen.
        assertEquals(0, next.getIntExtra("modelIndex", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBriefPauseDuringTheWaitStillOpensTheComponent() {
        val controller = start(lesson("{\"id\":301}"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Paused at 1 second; the remaining 2600 ms brings the total to 3600, so the pause must
        // not drop the pending step.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ChildrenLessonVideoActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aComponentWithoutConfigurationOpensNothing() {
        // An empty component string: nothing is started, yet the activity still finishes.
        val activity = start(lesson("")).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
