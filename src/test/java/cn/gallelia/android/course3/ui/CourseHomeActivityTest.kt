/*
 * Checks CourseHomeActivity under Robolectric for the logged-in test user, using courses stored on
 * the stub server. Level 1 (101) has units 1001 and 1002 and lessons 10001 to 10003; Songs is 102,
 * and the camp is 105. The saved CourseListUIStyle chooses between the map layout and the list
 * layout. It is saved before the activity is built, and home() keeps that order. Each test waits
 * with until for views that load from the network, then taps through to check the intents the
 * screen starts, the results it hands back, or what the server recorded. Every controller the test
 * builds is destroyed at the end.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.DiplomaDialog
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.ui.dialog.TrainCampSetDialog
import cn.gallelia.android.growth.ui.AddQMConsultantActivity
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.framework.service.AudioServiceTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import stubserver.StubServer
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
import cn.gallelia.android.course3.ui.CourseUiTestSupport.findText
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until

/** The course home: the signed-in user's course from the stub server, drawn as a unit map. */
@RunWith(RobolectricTestRunner::class)
class CourseHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    @Test
    fun mapShowsTheCourseItsUnitAndLessonsAndOpensTheCurrentLesson() {
        // The style is saved before the activity is built, as home() also does, so that set-up
        // draws the map.
        saveCourseListUIStyle(CourseListUIStyle.MAP)
        val intent = Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 101L)
        val controller = Robolectric.buildActivity(CourseHomeActivity::class.java, intent).setup()
        val activity = controller.get()

        // Map nodes carry the tag lesson_ followed by the lesson id; once lesson_10001 is found,
        // the first unit's lessons are drawn.
        CourseUiTestSupport.until { activity.findViewById<View>(R.id.lesson_map_container)?.findViewWithTag<View>("lesson_10001") != null }
        assertEquals("Level 1", activity.findViewById<TextView>(R.id.course_name).text.toString())
        assertEquals("Unit 1", activity.findViewById<TextView>(R.id.unitName).text.toString())
        val goodbye = activity.findViewById<View>(R.id.lesson_map_container).findViewWithTag<View>("lesson_10002")
        assertEquals("Goodbye", goodbye.findViewById<TextView>(R.id.lesson_name).text.toString())
        // Goodbye, the second lesson, shows its lock for a user who has not done the first lesson.
        assertEquals(View.VISIBLE, goodbye.findViewById<View>(R.id.lock).visibility)

        CourseUiTestSupport.tap(activity.findViewById<View>(R.id.lesson_map_container).findViewWithTag("lesson_10001"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Lesson3Activity::class.java.name, started.component?.className)
        // The lesson screen gets the lesson id as a long extra, read here with a default of 0.
        assertEquals(10001L, started.getLongExtra("lessonId", 0))
        // Closed, it stops watching the account that outlives it in this JVM.
        controller.destroy()
    }

    /**
     * let makes saveCourseListUIStyle run before buildActivity, so the saved style is in place
     * when setup runs.
     */
    private fun home(style: CourseListUIStyle) = saveCourseListUIStyle(style).let {
        Robolectric.buildActivity(CourseHomeActivity::class.java, Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 101L)).setup()
    }

    /**
     * Lesson 10001 on the map serves as the signal that the home screen has finished loading.
     */
    private fun mapLoaded(activity: CourseHomeActivity) =
        activity.findViewById<View>(R.id.lesson_map_container)?.findViewWithTag<View>("lesson_10001") != null

    @Test
    fun listShowsTheCourseItsUnitsLessonsAndUnreadCommentsAndOpensALesson() {
        // The unread count is set before the screen is built; the header badge below must show it
        // as 2.
        TeacherComment.setUnReadCount(2)
        val controller = home(CourseListUIStyle.LIST)
        val root = controller.get().findViewById<View>(R.id.courseinfo)
        until { findText(root, "Goodbye") != null }
        assertNotNull(findText(root, "Level 1"))
        assertNotNull(findText(root, "Unit 1 Hello"))
        assertEquals("2", root.findViewById<TextView>(R.id.msg_tip).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.notification).visibility)

        tap(findText(root, "Hello")!!)
        val lesson = shadowOf(app).nextStartedActivity
        assertEquals(Lesson3Activity::class.java.name, lesson.component?.className)
        assertEquals(10001L, lesson.getLongExtra("lessonId", 0))
        // Tapping the badge starts the comment screen, which started() picks up from the
        // application's started intents.
        tap(root.findViewById(R.id.msg_tip))
        // A comment's voice plays when tapped, its horn animating.
        AudioServiceTest.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG)
        val comments = CourseUiTestSupport.started(TeacherCommentActivity::class.java).get().window.decorView
        until { findText(comments, "Listen to this.") != null }
        val voice = (findText(comments, "Listen to this.")!!.parent as View).findViewById<View>(R.id.audioComment)
        tap(voice)
        // untilSeen is used instead of until because a short clip may start and stop the horn
        // animation within a single idle pass.
        CourseUiTestSupport.untilSeen { (voice.findViewById<ImageView>(R.id.audioHorn).drawable as? AnimationDrawable)?.isRunning == true }
        // Level 1 has set data (its collections): its set icon opens the set dialog.
        tap(root.findViewById(R.id.setWhite))
        // The set dialog is looked for among the activity's fragments rather than in its views.
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is TrainCampSetDialog })
        controller.destroy()
    }

    @Test
    fun listOffersTheDiplomaOfACompletedCourseAndOpensAUnitsGiftBoxOnce() {
        // Level 1 as a course of one lesson, which the user has done: its unit and the course are complete.
        val course = StubServer.db().getJSONObject("course3").getJSONObject("courses").getJSONObject("101").fluentPut("diploma", true)
        // subList(1, size).clear() keeps only the first unit and its first lesson, so marking
        // 10001 done completes both the unit and the course.
        course.getJSONArray("units").apply { subList(1, size).clear() }.getJSONObject(0).getJSONArray("lessons").apply { subList(1, size).clear() }
        CourseUiTestSupport.lessonDone(10001)
        val controller = home(CourseListUIStyle.LIST)
        val activity = controller.get()
        val root = activity.findViewById<View>(R.id.courseinfo)
        // Once loaded, the complete course with diploma set to true offers its diploma dialog
        // without any tap.
        until { activity.supportFragmentManager.fragments.any { it is DiplomaDialog } }

        until { root.findViewById<View>(R.id.box) != null }
        tap(root.findViewById(R.id.box))
        // The gift dialog plays its animation and closes; the box is then marked open.
        val list = activity.supportFragmentManager.findFragmentById(R.id.courseinfo) as LessonListFragment
        // The test polls unit 1001's progress in the list fragment rather than a view, because the
        // gift dialog closes on its own.
        until { list.getUnitProgress(1001)?.rewardStatusEnum == 3 }
        // A single entry for unit 1001 shows that the box was opened once.
        assertEquals(listOf("13800000001:1001"), StubServer.db().getJSONObject("course3").getJSONArray("received"))
        controller.destroy()
    }

    @Test
    fun theHeaderLinksANewCoursesClassGroupAndOffersACampsClockIn() {
        // Songs started three days ago: its header links the assistant's class group.
        val songs = Robolectric.buildActivity(CourseHomeActivity::class.java, Intent(app, CourseHomeActivity::class.java)
            .putExtra("courseId", 102L)).also { saveCourseListUIStyle(CourseListUIStyle.LIST) }.setup()
        // The also block saved the list style before setup ran, so courseinfo holds the list
        // layout.
        var root = songs.get().findViewById<View>(R.id.courseinfo)
        until { findText(root, "Twinkle") != null }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.notification).visibility)
        // The header of the new course shows the bind-WeChat tip string in its notification.
        assertEquals(songs.get().getString(R.string.c3_bind_wechat_tips), root.findViewById<TextView>(R.id.notificationTips).text.toString())
        // Songs is destroyed before the camp's screen is built, so only one home screen is alive
        // at a time.
        songs.destroy()

        // The camp's header offers its clock-in; a camper who has no consultant yet is first asked to add one.
        val camp = Robolectric.buildActivity(CourseHomeActivity::class.java, Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 105L)).setup()
        root = camp.get().findViewById(R.id.courseinfo)
        until { findText(root, "Camp day") != null }
        // The camp has no set data, so no set icon.
        assertEquals(View.GONE, root.findViewById<View>(R.id.setWhite).visibility)
        // The consultant prompt starts only after the camp has loaded, so it is polled rather than
        // read once.
        var prompt: Intent? = null
        until { prompt = shadowOf(app).nextStartedActivity; prompt != null }
        assertEquals(AddQMConsultantActivity::class.java.name, prompt!!.component?.className)
        tap(root.findViewById(R.id.notification))
        // The clock-in link ends with the camp's course id, 105.
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("WEB_PARAM_URL")!!.endsWith("105"))
        camp.destroy()
    }

    @Test
    fun aGuestIsShownTheRecommendedCoursesBehindTheNotEnabledPanelAndLeaves() {
        // Clearing the user info leaves a guest, with no account and no course permission.
        AppUserInfo.getInstance().clearUserInfo()
        val controller = home(CourseListUIStyle.MAP)
        val activity = controller.get()
        // For a guest, courseinfo holds the recommendation fragment instead of the course map.
        until { activity.supportFragmentManager.findFragmentById(R.id.courseinfo) is CourseRecommendFragment }
        val page = activity.supportFragmentManager.findFragmentById(R.id.courseinfo)!!.requireView()
        until { page.findViewById<RecyclerView>(R.id.at_list_view).adapter?.itemCount == 1 }
        assertEquals("访客 快乐玩英语", page.findViewById<TextView>(R.id.tv_login).text.toString())
        // Logging out cleared the account's course permission, so the panel that says so is shown.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.con_enable).visibility)

        tap(page.findViewById(R.id.closeEnable1))
        // The close button opens ChildrenLockDialog, which is found by the tag of its class name.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ChildrenLockDialog::class.java.name))
        controller.destroy()
    }

    @Test
    fun theUnitListShowsTheUnitsAndTheChosenOneIsLoadedOnTheMap() {
        val controller = home(CourseListUIStyle.MAP)
        val activity = controller.get()
        until { mapLoaded(activity) }
        // openUnits starts the unit list for a result; the request is taken from the home
        // activity's shadow.
        activity.openUnits(activity.findViewById(R.id.c3allUnit))
        val request = shadowOf(activity).nextStartedActivityForResult
        val units = Robolectric.buildActivity(UnitListActivity::class.java, request.intent).setup().get()
        val list = units.findViewById<RecyclerView>(R.id.recycler_view)
        until { findText(list, "Unit 2 Colours") != null }
        assertEquals("Level 1", units.findViewById<TextView>(R.id.course_name).text.toString())

        tap(findText(list, "Unit 2 Colours")!!)
        assertEquals(Activity.RESULT_OK, shadowOf(units).resultCode)
        assertEquals(1002L, shadowOf(units).resultIntent.getLongExtra(UnitListActivity.PARAM_UNIT_ID, 0))
        // Robolectric does not pass a finished activity's result back to the caller, so the result
        // is delivered here by hand.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(units).resultIntent)
        until { activity.findViewById<View>(R.id.lesson_map_container)?.findViewWithTag<View>("lesson_10003") != null }
        // The map now shows Unit 2 and its lesson 10003.
        assertEquals("Unit 2", activity.findViewById<TextView>(R.id.unitName).text.toString())

        // The rocket goes back to the user's unit, which looking at another one did not change.
        tap(activity.findViewById(R.id.up_rocket))
        // The map counts as loaded again once lesson 10001, in the user's own Unit 1, is drawn.
        until { mapLoaded(activity) }
        assertEquals("Unit 1", activity.findViewById<TextView>(R.id.unitName).text.toString())
        controller.destroy()
    }

    @Test
    fun theCourseListShowsTheCoursesByCategoryAndHandsTheChosenOneBack() {
        val controller = home(CourseListUIStyle.MAP)
        val activity = controller.get()
        until { mapLoaded(activity) }
        activity.openCourses(activity.findViewById(R.id.course_name))
        val request = shadowOf(activity).nextStartedActivityForResult
        val courses = Robolectric.buildActivity(CourseListActivity::class.java, request.intent).setup()
        val pager = courses.get().findViewById<ViewPager>(R.id.tabViewPager)
        until { findText(pager, "Level 1") != null }
        // The second tab holds Songs; its page loads only after the tab is selected.
        pager.currentItem = 1
        until { findText(pager, "Songs") != null }

        tap(findText(pager, "Songs")!!)
        assertEquals(Activity.RESULT_OK, shadowOf(courses.get()).resultCode)
        // The course list hands back the chosen course's id, 102, in its result intent.
        assertEquals(102L, shadowOf(courses.get()).resultIntent.getLongExtra(CourseListActivity.CURRENT_COURSE_ID, 0))
        courses.destroy()
        controller.destroy()
    }

    @Test
    fun aCampJoinedFromTheCourseListOpensAndIsThenListedAsTheUsers() {
        val controller = home(CourseListUIStyle.MAP)
        until { mapLoaded(controller.get()) }
        controller.get().openCourses(controller.get().findViewById(R.id.course_name))
        val courses = Robolectric.buildActivity(CourseListActivity::class.java, shadowOf(controller.get()).nextStartedActivityForResult.intent).setup()
        val pager = courses.get().findViewById<ViewPager>(R.id.tabViewPager)
        until { findText(pager, "Camp") != null }
        // Before joining, the camp is not yet among the user's camps.
        assertFalse(courses.get().hasTrainCamp(105))

        // Pending started intents are cleared, so the next one read is the one the camp tap
        // starts.
        shadowOf(app).clearNextStartedActivities()
        tap(findText(pager, "Camp")!!)
        var camp: Intent? = null
        until { camp = shadowOf(app).nextStartedActivity; camp != null }
        assertEquals(CourseHomeActivity::class.java.name, camp!!.component?.className)
        assertEquals(105L, camp!!.getLongExtra("courseId", 0))
        courses.destroy()
        controller.destroy()

        // The course list, loaded again, has the camp as the user's.
        val list = Robolectric.buildActivity(CourseListActivity::class.java).setup()
        // A newly built course list asks the server again, and the camp joined above is now
        // counted as the user's.
        until { list.get().hasTrainCamp(105) }
        list.destroy()
    }
}
