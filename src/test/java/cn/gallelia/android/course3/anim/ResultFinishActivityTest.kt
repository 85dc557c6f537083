package cn.gallelia.android.course3.anim

import android.view.View
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.CoursePosterType
import cn.gallelia.android.course3.ui.CourseUiTestSupport
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until
import com.alibaba.fastjson.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The end of a lesson: the gift box opened with the lesson's reward from the stub server. */
@RunWith(RobolectricTestRunner::class)
class ResultFinishActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    @Test
    fun opensTheGiftWithTheLessonsRewardOnceAndGoesHome() {
        // Every primary component of the lesson done, whoever the server takes the user to be.
        val done = StubServer.db().getJSONObject("course3").getJSONObject("done")
        listOf("null", "13800000001").forEach { done[it] = JSONArray(listOf(301L, 302L, 304L, 307L, 308L, 309L, 310L, 305L, 306L)) }
        ResultFinishActivity.enter(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), 10001, 101, false, CoursePosterInfo(null, CoursePosterType.NULL.type, "Level 1", "Unit 1", "Hello", null))
        val controller = Robolectric.buildActivity(ResultFinishActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()

        until { activity.findViewById<View>(R.id.homeLayout).visibility == View.VISIBLE }
        assertTrue(StubServer.db().getJSONObject("course3").getJSONArray("received").any { it.toString().endsWith(":10001") })
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.shareLayout).visibility)

        tap(activity.findViewById(R.id.home))
        assertTrue(activity.isFinishing)
        controller.destroy()
    }
}
