/*
 * Opens the screens shown after a lesson by calling their enter methods as the app does, then
 * building the activity from the intent that call queued; open() keeps each controller so that
 * tearDown destroys it. Data comes from the stub server's lesson 10001 and from
 * CourseUiTestSupport helpers that seed recorded work or a finished lesson. The mux tests place a
 * camera file, a downloaded clip and a follow-up take on disk and register Gallery as the media
 * store. They then check what the result screen uploads, pushes and saves.
 */
package cn.gallelia.android.course3.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.utils.FaceTimeMuxHelper
import cn.gallelia.android.course3.utils.ScreenShotAndMuxTest
import cn.gallelia.share.ShareHandlerActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import java.io.File
import java.net.URL

/** The screens after a lesson: its achievement, the poster share, the train camp clock-in and the FaceTime mux result. */
@RunWith(RobolectricTestRunner::class)
class LessonEndScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Lesson 10001 parsed from the stub server's stored JSON; it is read lazily, at its first use
     * inside a test, after setUp has run.
     */
    private val lesson by lazy {
        JSON.parseObject(StubServer.db().getJSONObject("course3").getJSONObject("lessons").getString("10001"), Lesson3::class.java)
    }

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    /**
     * Controllers built by open(); tearDown destroys each one after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts the screen as the app does and opens the activity that start asked for (closed after the test). */
    private fun <T : Activity> open(type: Class<T>, start: () -> Unit): T {
        // start must queue the wanted activity first: the next started intent is taken and its
        // class is asserted before the activity is built.
        start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }

    @After
    fun tearDown() = opened.forEach { it.destroy() }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun theAchievementCountsTheDaysAndVoicesAndOpensTheLessonsReport() {
        // Progress on two days, and three takes of which one was silent.
        CourseUiTestSupport.recordedWork(listOf("2024-05-01", "2024-05-03"), 80, 0, 65)
        val poster = CoursePosterInfo("", 1, "Level 1", "Unit 1", "Hello", null)
        val screen = open(C3LessonAchievementActivity::class.java) { C3LessonAchievementActivity.enter(host, lesson, false, poster) }

        // Two distinct days give a day count of 2, and of the takes 80, 0 and 65, the two non-zero
        // ones give a voice count of 2. The text is set in the background, hence the wait.
        CourseUiTestSupport.until { screen.findViewById<TextView>(R.id.dayCountNew).text == "2" }
        assertEquals("2", screen.findViewById<TextView>(R.id.speakCountNew).text.toString())
        // ability1 shows the lesson's word.
        assertEquals("hello", screen.findViewById<TextView>(R.id.ability1).text.toString())

        // The app is Leo's (LeoApplication): the report takes the gift's place.
        CourseUiTestSupport.until { screen.findViewById<View>(R.id.report).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.report).performClick()
        val report = nextStarted()!!
        assertEquals("cn.gallelia.leo.common.HWebViewActivity", report.component?.className)
        // The report URL carries lesson 10001 and course 101 as query parameters.
        assertTrue(report.getStringExtra("WEB_PARAM_URL")!!.contains("lesson_id=10001&course_id=101"))
        // Opening the report also finishes the achievement screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theSharePosterIsComposedForTheLessonAndSharedToTheChosenChannel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val screen = open(C3ShareActivity::class.java) { C3ShareActivity.enter(host, 10001L, 1659, "http://weixin.qq.com/r/x", 2) }
        val image = screen.findViewById<SubsamplingScaleImageView>(R.id.shareImage)
        // The poster is ready once the scale image view holds an image, and by then the progress
        // view is gone.
        CourseUiTestSupport.until { image.hasImage() }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress).visibility)

        screen.findViewById<View>(R.id.shareBtn).performClick()
        var share: Intent? = null
        // Polls the app's started queue until the share tap starts something, keeping the intent
        // it found.
        CourseUiTestSupport.until { share = nextStarted(); share != null }
        assertEquals(ShareHandlerActivity::class.java.name, share!!.component?.className)
    }

    @Test
    fun theClockInShowsTheCampsTasksAndSharesTheFinishedLessonsPoster() {
        // Marks lesson 10001 finished, so the clock-in has a finished lesson's poster to share.
        CourseUiTestSupport.lessonDone(10001)
        val screen = open(TrainCampClockInActivity::class.java) { TrainCampClockInActivity.enter(host, 101L) }

        // The title text arrives with the camp's data, so the test waits for it before checking
        // the question.
        CourseUiTestSupport.until { screen.findViewById<TextView>(R.id.toolbarTitle).text == "打卡" }
        assertEquals("今日打卡", screen.findViewById<TextView>(R.id.tvClockQuestion).text.toString())

        screen.findViewById<View>(R.id.tvShareWeChat).performClick()
        var share: Intent? = null
        CourseUiTestSupport.until { share = nextStarted(); share != null }
        assertEquals(ShareHandlerActivity::class.java.name, share!!.component?.className)
    }

    /** Lesson 10001 recorded with the camera, one follow-up take in it; returns the camera's file. */
    private fun recordWithCamera(): File {
        // The camera path for lesson 10001 comes from FaceTimeMuxHelper, the same place the result
        // screen looks.
        val camera = File(FaceTimeMuxHelper.newCameraPath(10001))
        ScreenShotAndMuxTest.video(camera)
        // The lesson's clip as the app downloads it from the server.
        File("stubs/server/stubserver/files/" + StubServer.db().getJSONObject("av").getJSONObject("clip").getString("video"))
            .copyTo(File(camera.parentFile, FaceTimeMuxHelper.DOWNLOAD), true)
        // ffmpeg generates a 1 s sine tone as the take for follow-up follow1.
        ScreenShotAndMuxTest.ffmpeg("-f", "lavfi", "-i", "sine=d=1", FaceTimeMuxHelper.newRecordPath(10001, "follow1"))
        FaceTimeMuxHelper.addFollow("follow1", 500, 2, 1)
        // The cover is the muxed video's first frame, as the device's retriever gives it.
        DataSource.setFileDescriptorTransform { _, _ -> "video" }
        // The frame at time 0 of the source named video. The transform above maps every file
        // descriptor to that name, so any file the screen opens yields this 96 by 54 bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), 0, Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888))
        return camera
    }

    @Test
    fun aLessonRecordedWithTheCameraIsMuxedUploadedAndItsReportOpened() {
        val camera = recordWithCamera()
        // The gallery is the device's.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // With a camera recording on disk, entering the achievement leads to C3MuxResultActivity,
        // which open asserts.
        val screen = open(C3MuxResultActivity::class.java) { C3LessonAchievementActivity.enter(host, lesson, false, null) }

        screen.findViewById<View>(R.id.save).performClick()
        // Done when the screen is finishing and the camera file has been removed.
        CourseUiTestSupport.until { screen.isFinishing && !camera.exists() }
        // single fails unless exactly one record push was made.
        val pushed = StubServer.db().getJSONArray("requests").map { it as JSONObject }.single { it.getString("key") == "POST v3/course/interact/push/record" }
        // The cover and the video went up: the pushed URLs serve them.
        assertTrue(URL(pushed.getJSONObject("params").getString("photoUrl")).readBytes().isNotEmpty())
        // The uploaded video must match, byte for byte, the file written into the gallery.
        assertTrue(URL(pushed.getJSONObject("params").getString("videoUrl")).readBytes().contentEquals(gallery.saved.readBytes()))
        assertTrue(gallery.saved.length() > 0)
        assertEquals("cn.gallelia.leo.common.HWebViewActivity", nextStarted()?.component?.className)
    }

    @Test
    fun aRecordingWhoseUploadIsRefusedIsNotReportedAndCanBeSavedAgain() {
        recordWithCamera()
        // The upload service keeps none of the tokens handed out, so it refuses every upload.
        StubServer.db().getJSONObject("dub")["uploadTokens"] = JSONArray(object : ArrayList<Any>() {
            // Accepts each token without storing it, so the list stays empty.
            override fun add(element: Any) = true
        })
        val screen = open(C3MuxResultActivity::class.java) { C3LessonAchievementActivity.enter(host, lesson, false, null) }

        screen.findViewById<View>(R.id.save).performClick()
        // When the save button comes back, with cancel beside it, the screen is ready for another
        // try.
        CourseUiTestSupport.until { screen.findViewById<View>(R.id.save).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cancel).visibility)
        val asked = StubServer.db().getJSONArray("requests").map { (it as JSONObject).getString("key") }
        // Only the cover was tried: no video went up after it, and no record was pushed.
        assertEquals(1, asked.count { it == "GET upload/get_user_upload_token" })
        assertTrue(asked.none { it == "POST v3/course/interact/push/record" })
    }

    /** The device's media store: a video inserted is written to a file. */
    class Gallery : ContentProvider() {
        /**
         * Created on first use, after onCreate has attached a context; every file opened through
         * this provider is this one path.
         */
        val saved: File by lazy { File(context!!.cacheDir, "gallery.mp4") }
        override fun onCreate() = true
        /**
         * Insert stores nothing and returns the uri with 1 appended, which is the uri openFile
         * later receives.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        /**
         * MODE_CREATE is added so that opening for writing creates the file the first time.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode) or ParcelFileDescriptor.MODE_CREATE)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        /**
         * Query returns no cursor, so nothing reads the gallery back through this provider.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

}
