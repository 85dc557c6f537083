/*
 * Drives ChildrenLessonScratchActivity under Robolectric with a Lesson3 built in the test. It
 * checks the player URL the X5 web view loads on create, the foreground call sent on resume, and
 * what the JSBridge registered as android_native does when the page calls ready and then end. Both
 * tests pass the lesson with module and component indices as intent extras. The first also saves
 * the lesson under cl_progress before create and reads the recorded completion back from
 * StubServer's db. The second shows that an empty component body makes the screen finish during
 * create.
 */
package cn.gallelia.android.course3.ui.scratch

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.user.UserTestSupport
import cn.gallelia.common.view.web.x5.X5AdvancedWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The Scratch lesson: its player page in the WebView and the page's calls back through the bridge. */
@RunWith(RobolectricTestRunner::class)
class ChildrenLessonScratchActivityTest {

    @Before
    fun setUp() {
        // Prepares user state through UserTestSupport on the application before each test, ahead
        // of any activity being built.
        UserTestSupport.setUp(RuntimeEnvironment.getApplication())
    }

    /**
     * Polls the condition every 50 ms of wall time and advances the paused main looper by 100 ms
     * each round so posted work runs. It gives up after about 10 seconds without failing, so the
     * caller must assert the condition again afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun loadsThePlayerWithTheProjectAndTheBridgeEndsTheLessonWithItsResult() {
        // One module holding one component of type 10, whose JSON body names a scratchFileUrl;
        // that URL is expected below as the player page's file query parameter.
        val lesson = Lesson3().apply {
            id = 10001
            courseId = 101
            primaryModules = listOf(Lesson3Module().apply {
                moduleName = "编程"
                lessonComponents = listOf(Lesson3Component().apply {
                    id = 310
                    componentType = 10
                    component = "{\"id\":310,\"name\":\"Cat\",\"scratchFileUrl\":\"${StubServer.BASE}/files/cat.sb3\"}"
                })
            })
        }
        // The lesson as the lesson list keeps it for the screen's progress window.
        cn.gallelia.utils.FileUtils.saveFileAsSerializable(RuntimeEnvironment.getApplication(), "cl_progress", lesson)
        // modelIndex 0 and componentIndex 0 pick the only module and its only component.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChildrenLessonScratchActivity::class.java)
            .putExtra("Lesson3", lesson).putExtra("modelIndex", 0).putExtra("componentIndex", 0)
        // Only create has run at this point, so the player URL is checked before start and resume
        // replace the web view's last loaded URL.
        val controller = Robolectric.buildActivity(ChildrenLessonScratchActivity::class.java, intent).create()
        val activity = controller.get()
        val holder = activity.findViewById<X5GestureLayout>(R.id.x5_holder)
        // The holder's first child wraps a platform WebView, whose shadow records loaded URLs and
        // registered JavaScript interfaces.
        val web = (holder.getChildAt(0) as X5AdvancedWebView).view as WebView
        assertEquals("file:///android_asset/scratch/scratch-player/player.html?file=${StubServer.BASE}/files/cat.sb3",
            shadowOf(web).lastLoadedUrl)
        // On resume the page is told it is in the foreground through a javascript: URL, which
        // becomes the last loaded one.
        controller.start().resume().visible()
        assertEquals("javascript:viewDidEnterForeground()", shadowOf(web).lastLoadedUrl)
        // The bridge is fetched by the name it was registered under, so the test can call its
        // methods as the page would.
        val bridge = shadowOf(web).getJavascriptInterface("android_native") as JSBridge

        bridge.ready()
        // Advances the looper 300 ms so any work that ready posts to the main thread runs before
        // the loading view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)

        // end leads to an AnimResultDialog fragment and to component 310 being recorded in the
        // server's done data; the test polls for the dialog with waitFor before asserting.
        bridge.end()
        waitFor { activity.supportFragmentManager.fragments.any { it is AnimResultDialog } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is AnimResultDialog })
        val done = StubServer.db().getJSONObject("course3").getJSONObject("done")
        // done maps keys to lists of component ids, and the id is accepted as either a Long or an
        // Int, depending on how the JSON numbers were parsed.
        assertTrue(done.toString(), done.values.any { (it as List<*>).contains(310L) || it.contains(310) })
    }

    @Test
    fun anEmptyComponentFinishesTheScreenWithoutACrash() {
        val lesson = Lesson3().apply {
            id = 10002
            courseId = 101
            primaryModules = listOf(Lesson3Module().apply {
                // The component body is an empty string, the case where create must end with the
                // activity finishing instead of throwing.
                lessonComponents = listOf(Lesson3Component().apply { id = 311; componentType = 10; component = "" })
            })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChildrenLessonScratchActivity::class.java)
            .putExtra("Lesson3", lesson).putExtra("modelIndex", 0).putExtra("componentIndex", 0)
        val controller = Robolectric.buildActivity(ChildrenLessonScratchActivity::class.java, intent).create()
        assertTrue(controller.get().isFinishing)
        // Destroys the finishing activity so it does not outlive the test.
        controller.destroy()
    }
}
