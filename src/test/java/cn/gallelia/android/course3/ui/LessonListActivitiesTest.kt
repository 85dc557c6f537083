package cn.gallelia.android.course3.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.ReadyGoActivity
import cn.gallelia.android.course3.offline.OfflineDB
import cn.gallelia.android.course3.ui.CourseUiTestSupport.findText
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until
import cn.gallelia.android.course3.ui.CourseUiTestSupport.whole
import cn.gallelia.leo.MainActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.io.File

/** The lesson's module lists (children's and Leo's): the modules from the stub server, entering one, offline download (after the start). */
@RunWith(RobolectricTestRunner::class)
class LessonListActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    private fun routed(path: String, backgroundColor: String? = null): Intent {
        ARouter.getInstance().build(path).withLong("lessonId", 10001L).withLong("courseId", 101L)
            .withString("courseName", "Level 1").withString("unitName", "Unit 1")
            .withString("backgroundColor", backgroundColor).navigation()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun theChildrensListShowsTheModulesAndEntersTheOpenOne() {
        val controller = Robolectric.buildActivity(ChildrenLessonListActivity::class.java, routed("/course/ChildrenLessonListActivity")).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.cl_rv)
        until { findText(list, "热身") != null && activity.getLockState(201) == 0 }
        assertEquals("Hello", activity.findViewById<TextView>(R.id.tvTitle).text.toString())

        tap(findText(list, "热身")!!)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ReadyGoActivity::class.java.name, started.component?.className)
        assertEquals(0, started.getIntExtra("modelIndex", -1))
        controller.destroy()
    }

    @Test
    fun afterTheStartTheChildrensListTakesTheLessonOffline() {
        // The start as the app makes it: the privacy alert agreed to, which sets up the app's downloader, then the home page.
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, "同意")!!)
        until { start.isFinishing }
        assertEquals(BoostFlutterActivity::class.java.name, shadowOf(start).nextStartedActivity.component?.className)

        val controller = Robolectric.buildActivity(ChildrenLessonListActivity::class.java, routed("/course/ChildrenLessonListActivity")).setup()
        val activity = controller.get()
        until { activity.getLockState(201) == 0 }

        offlineStoreReady()
        tap(activity.findViewById(R.id.iv_offline))
        assertEquals("正在离线", activity.findViewById<TextView>(R.id.offline_text).text.toString())
        until { findText(activity.findViewById(android.R.id.content), "课程已离线") != null && activity.mLesson3VM.mData.value?.isOffline == true }
        assertEquals(false, activity.mOfflineDownloading)

        // The offline lesson, read from its package, opens its open module.
        val list = activity.findViewById<RecyclerView>(R.id.cl_rv)
        until { findText(list, "热身") != null }
        tap(findText(list, "热身")!!)
        assertEquals(ReadyGoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        controller.destroy()
    }

    @Test
    fun leosListShowsTheModulesEntersTheOpenOneAndTakesTheLessonOffline() {
        val controller = Robolectric.buildActivity(LeoLessonListActivity::class.java, routed("/course/LeoLessonListActivity", "#123456")).setup()
        val activity = controller.get()
        // The list is drawn on the colour that its route gives.
        assertEquals(Color.parseColor("#123456"), (activity.window.decorView.background as ColorDrawable).color)
        val list = activity.findViewById<RecyclerView>(R.id.cl_rv)
        until { findText(list, "热身") != null && activity.getLockState(201) == 0 }
        assertEquals("Hello", activity.findViewById<TextView>(R.id.tvTitle).text.toString())

        tap(findText(list, "热身")!!)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ReadyGoActivity::class.java.name, started.component?.className)
        // The row shows two modules at a time: a finger's swipes bring the last one in.
        assertFalse(whole(findText(list, "视频通话")))
        repeat(4) { if (!whole(findText(list, "视频通话"))) CourseUiTestSupport.swipe(list, -list.width / 2f, 0f) }
        assertTrue(whole(findText(list, "视频通话")))

        // The lesson's midterm (component 308) has its test report page.
        tap(activity.findViewById(R.id.iv_midterm_report))
        val report = shadowOf(app).nextStartedActivity
        assertEquals("cn.gallelia.leo.common.HWebViewActivity", report.component?.className)
        assertTrue(report.getStringExtra("WEB_PARAM_URL")!!.endsWith("/m/promotion/spa_learn_report/rainbow?page_from=app&id=308"))

        // Leo's list has no offline button to see: a lesson video that stalls offers "离线后学习",
        // which tells the list to take the lesson offline.
        offlineStoreReady()
        org.greenrobot.eventbus.EventBus.getDefault().post(VideoStuck())
        until { activity.mOfflineDownloaded && activity.findViewById<View>(R.id.iv_offline_completed).visibility == View.VISIBLE }
        controller.destroy()
    }

    @Test
    fun aModuleWithNoPictureStillShowsItsNameAndOpensInBothLists() {
        // The lesson's first module, 热身, comes without a picture.
        StubServer.db().getJSONObject("course3").getJSONObject("lessons").getJSONObject("10001")
            .getJSONArray("primaryModules").getJSONObject(0)["pictureUrl"] = ""

        val children = Robolectric.buildActivity(ChildrenLessonListActivity::class.java, routed("/course/ChildrenLessonListActivity")).setup()
        val childrensList = children.get().findViewById<RecyclerView>(R.id.cl_rv)
        until { findText(childrensList, "热身") != null && children.get().getLockState(201) == 0 }
        tap(findText(childrensList, "热身")!!)
        assertEquals(ReadyGoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        children.destroy()

        val leo = Robolectric.buildActivity(LeoLessonListActivity::class.java, routed("/course/LeoLessonListActivity")).setup()
        val leosList = leo.get().findViewById<RecyclerView>(R.id.cl_rv)
        until { findText(leosList, "热身") != null && leo.get().getLockState(201) == 0 }
        tap(findText(leosList, "热身")!!)
        assertEquals(ReadyGoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        leo.destroy()
    }

    /**
     * The offline store keeps the folders of the first app that used it (a process has one app):
     * where an earlier test's app was that one, its folders are made again, and they get the
     * storage room (downloads check it) that TestApplication gives only this app's folders.
     */
    private fun offlineStoreReady() {
        val first = OfflineDB.context
        listOf("offline/lesson", "offline/game").forEach { File(first.getExternalFilesDir(null), it).mkdirs() }
        first.getDatabasePath("gallelia_offline").parentFile?.mkdirs()
        ShadowStatFs.registerStats("/", 100000, 100000, 100000)
    }
}
