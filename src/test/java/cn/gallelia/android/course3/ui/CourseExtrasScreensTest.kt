/*
 * Checks four course extra screens under Robolectric for the logged-in test user: teacher
 * comments, the exceed-course tasks with their history and rules, the video collection, and
 * offline products. Each screen is started as the app starts it, through an ARouter path or a
 * start helper on a bare host activity. open() then builds the activity from the intent that the
 * start produced and keeps its controller for tearDown. The tests wait for text loaded from the
 * stub server, tap through with the shared helpers, and check what the stub server recorded or
 * which intents were started.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.leo.video.VideoPlayerActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** A course's extras: teacher comments, the exceed-course tasks, the video collection and the offline products. */
@RunWith(RobolectricTestRunner::class)
class CourseExtrasScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The plain host activity only supplies a context for navigation; it is built lazily, on first
     * use.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    /**
     * Every controller built by open() goes here so that tearDown destroys it, even when an
     * assertion failed earlier.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts the screen as the app does and opens the activity that start asked for (closed after the test). */
    private fun <T : Activity> open(type: Class<T>, start: () -> Unit): T {
        start()
        val intent = shadowOf(app).nextStartedActivity
        // The class check fails early if the start went to a different screen than the one the
        // caller expects.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }

    @After
    fun tearDown() = opened.forEach { it.destroy() }

    private fun root(activity: Activity): View = activity.window.decorView

    @Test
    fun teacherCommentsListTheUnreadOnesAndLeavingReportsThemRead() {
        val screen = open(TeacherCommentActivity::class.java) { ARouter.getInstance().build("/course/TeacherCommentActivity").navigation(host) }
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "Great job!") != null }
        assertEquals("未读点评", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // The comment with a voice is heard.
        var row = CourseUiTestSupport.findText(root(screen), "Listen to this.")!!
        // Climbs the parents from the comment text until it reaches a view holding an
        // audioComment, which is the comment's own row.
        while (row.findViewById<View>(R.id.audioComment) == null) row = row.parent as View
        val voice = row.findViewById<View>(R.id.audioComment)
        assertEquals(View.VISIBLE, voice.visibility)
        voice.performClick()

        // Leaving the screen reports the comments as read; the wait below checks that every
        // comment on the server is marked commentRead.
        screen.onBackPressed()
        val comments = StubServer.db().getJSONObject("course3").getJSONArray("comments")
        CourseUiTestSupport.until { comments.all { (it as com.alibaba.fastjson.JSONObject).getBooleanValue("commentRead") } }
    }

    @Test
    fun aFinishedTaskPaysItsRewardAndShowsItsRulesAndRecords() {
        val screen = open(ExceedCourseActivity::class.java) { ARouter.getInstance().build("/course/ExceedCourseActivity").navigation(host) }
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "复习 Unit 1") != null }
        // Scrolled to its end, the list loads more and finds no other tasks; the task runs from its start to its end date.
        screen.findViewById<RecyclerView>(R.id.recyclerView).apply { scrollToPosition(adapter!!.itemCount - 1) }
        // Scrolling to the last item starts a load of more tasks; the end-of-list text shows that
        // the extra page came back empty.
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "没有更多了") != null }
        // Exactly one copy of the task shows that loading more did not add it twice.
        assertEquals(1, CourseUiTestSupport.texts(root(screen)).count { it == "复习 Unit 1" })
        assertNotNull(CourseUiTestSupport.findText(root(screen), "2024年05月01日-2099年12月31日"))

        CourseUiTestSupport.tap(CourseUiTestSupport.findText(root(screen), "领取奖励")!!)
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "已领取") != null }
        // The reward dialog, the latest one shown, names the points that were paid.
        assertNotNull(CourseUiTestSupport.findText(ShadowDialog.getLatestDialog().window!!.decorView, "10 积分"))

        CourseUiTestSupport.tap(CourseUiTestSupport.findText(root(screen), "学习记录")!!)
        // The start lambda is empty because the tap above already started the history screen.
        val history = open(ExceedHistoryActivity::class.java) {}
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(history), "Goodbye") != null }
        assertEquals(1, CourseUiTestSupport.texts(root(history)).count { it == "Goodbye" })
        // This tap goes to the task screen, not the history screen, because the rules link lives
        // on the task screen.
        CourseUiTestSupport.tap(CourseUiTestSupport.findText(root(screen), "活动规则")!!)
        val rules = open(ExceedRegularActivity::class.java) {}
        assertEquals("完成 3 节课", rules.findViewById<TextView>(R.id.textArea).text.toString())
    }

    @Test
    fun theVideoCollectionListsEachCategoryAndPlaysAVideo() {
        val screen = open(VideoCollectionActivity::class.java) { VideoCollectionActivity.start(host, 101L) }
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "Hello song") != null }
        assertNotNull(CourseUiTestSupport.findText(root(screen), "动画"))
        // Each category's tab has its own videos.
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "Goodbye cartoon") != null }
        // The song is listed once, even after the second category's tab has loaded its own videos.
        assertEquals(1, CourseUiTestSupport.texts(root(screen)).count { it == "Hello song" })

        CourseUiTestSupport.tap(CourseUiTestSupport.findText(root(screen), "Hello song")!!)
        val player = shadowOf(app).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component?.className)
        // The player gets the lesson id as a string extra, not a long.
        assertEquals("10001", player.getStringExtra("param_lesson_id"))
    }

    @Test
    fun offlineProductsListByUnit() {
        // The course id travels as an ARouter long extra.
        val screen = open(OfflineProductCollectionActivity::class.java) {
            ARouter.getInstance().build("/course/OfflineProductCollectionActivity").withLong("param_course_id", 101L).navigation(host)
        }
        CourseUiTestSupport.until { CourseUiTestSupport.findText(root(screen), "Hello 手工") != null }
        assertNotNull(CourseUiTestSupport.findText(root(screen), "Unit 1 Hello"))
        // Exactly one product request carries courseId 101, so the id from the route reached the
        // request and the screen did not fetch twice.
        assertEquals(1, StubServer.db().getJSONArray("requests").count {
            (it as com.alibaba.fastjson.JSONObject).getString("key") == "GET v3/course/collection/product_offline"
                    && it.getJSONObject("params").getString("courseId") == "101"
        })
    }
}
