package cn.gallelia.android.course3.ui

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.media.MediaFormat
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.ReadyGoActivity
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.ui.CourseUiTestSupport.findText
import cn.gallelia.android.course3.ui.CourseUiTestSupport.started
import cn.gallelia.android.course3.ui.CourseUiTestSupport.swipe
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until
import cn.gallelia.android.course3.ui.CourseUiTestSupport.untilSeen
import cn.gallelia.android.course3.ui.CourseUiTestSupport.whole
import cn.gallelia.android.course3.utils.FaceTimeMuxHelper
import cn.gallelia.common.view.ratingbar.RatingBar
import cn.gallelia.common.widget.textureview.CameraPreView
import cn.gallelia.framework.service.AudioServiceTest
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.time.Duration

/**
 * Lesson 10001's parts as the user reaches them from its lists: the parent lesson from the children's
 * module list, its feedback and article, and the interactive video and the FaceTime mux from the list.
 */
@RunWith(RobolectricTestRunner::class)
class LessonPathsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    private fun asked(key: String) = StubServer.db().getJSONArray("requests").any { (it as JSONObject).getString("key") == key }

    /** What the user did before: these components are done, as the app reports them. */
    private fun done(vararg ids: Long) {
        Repo.instance.uploadProgress(ids.joinToString(", ", "[", "]")).subscribe()
        until { asked("POST v3/progress/make") }
    }

    private fun childrensList(): ActivityController<ChildrenLessonListActivity> {
        ARouter.getInstance().build("/course/ChildrenLessonListActivity").withLong("lessonId", 10001L).withLong("courseId", 101L).navigation()
        return started(ChildrenLessonListActivity::class.java)
    }

    /**
     * Swipes the list's row, as a finger does, until the module shows whole; taps it, and
     * "continue" on the offer to go on with the lesson begun.
     */
    private fun enterModule(list: ChildrenLessonListActivity, name: String, id: Long) {
        val modules = list.findViewById<RecyclerView>(R.id.cl_rv)
        until { list.getLockState(id) == 0 && findText(modules, "热身") != null }
        repeat(4) { if (!whole(findText(modules, name))) swipe(modules, -modules.width / 2f, 0f) }
        assertTrue(whole(findText(modules, name)))
        tap(findText(modules, name)!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.next))
    }

    @Test
    fun theParentTaskOpensTheParentLessonItsFeedbackAndItsArticle() {
        val list = childrensList()
        until { list.get().findViewById<View>(R.id.iv_parent_task).visibility == View.VISIBLE }
        tap(list.get().findViewById(R.id.iv_parent_task))
        val lesson = started(Lesson3Activity::class.java).get()
        val modules = lesson.findViewById<RecyclerView>(R.id.recyclerView)
        // The first visit's guide points at the toolbar's lesson switch.
        until { findText(modules, "Read together") != null && findText(lesson.window.decorView, "我知道了") != null }

        // The feedback card comes last, once its question is fetched: scroll until it shows.
        until { modules.scrollToPosition(modules.adapter!!.itemCount - 1); findText(modules, "孩子喜欢这节课吗？") != null }
        findText(modules, "孩子喜欢这节课吗？")!!.let { (it.parent as View).findViewById<RatingBar>(R.id.rating).rating = 4f }
        val card = lesson.findViewById<View>(R.id.submitBt).parent.parent as View
        // Its question list lays out whole inside the lesson's list, which does the scrolling.
        assertFalse(lesson.findViewById<RecyclerView>(R.id.questions).layoutManager!!.canScrollVertically())
        tap(card.findViewById(R.id.submitBt))
        until { card.findViewById<View>(R.id.feedbackSuccess).visibility == View.VISIBLE }
        assertTrue(asked("POST v3/course/feed_back_answer"))

        modules.scrollToPosition(0)
        until { findText(modules, "Read together") != null }
        tap(findText(modules, "Read together")!!)
        val article = started(ArticleLessonActivity::class.java).get().findViewById<View>(R.id.container)
        until { findText(article, "Say hello to Leo.") != null }
        // Its two audios play one after the other from the header: 1.5 s and 2.5 s.
        assertNotNull(findText(article, "00:04"))

        // An audio node plays when tapped, its icon animating.
        AudioServiceTest.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC)
        val node = article.findViewById<View>(R.id.cl_audio_container)
        tap(node)
        untilSeen { (node.findViewById<ImageView>(R.id.iv_audio_play).drawable as? AnimationDrawable)?.isRunning == true }
    }

    @Test
    fun fromTheListTheInteractiveVideoRecordsTheChildAndHasTheTakeScored() {
        CourseUiTestSupport.speak()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        done(301, 302)
        val list = childrensList().get()
        // The list greets the child with its sound.
        app.assets.openFd("audio/cl_list_start_learn.mp3").close()
        enterModule(list, "互动", 204)
        val ready = started(ReadyGoActivity::class.java).get()
        until { ready.isFinishing }
        val video = started(ChildrenLessonAdvVideoActivity::class.java).get()
        val overlay = video.findViewById<ViewGroup>(R.id.interactContainer)
        until { overlay.findViewById<View>(R.id.recordWaveView)?.visibility == View.VISIBLE }
        until { asked("POST v3/follow_up/eval_voice") && overlay.findViewById<View>(R.id.recordWaveView) == null }
    }

    @Test
    fun fromTheListTheFaceTimeMuxFilmsTheChildThroughItsCallAndEndsOnTheMuxResult() {
        // Allowed on the FaceTime call before it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        done(301, 302, 304, 307, 308, 309, 310, 305)
        // The clip goes to the folder of the first app in this process (FaceTimeMuxHelper keeps it): room there too.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        enterModule(childrensList().get(), "视频通话", 205)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ChildrenLessonFaceTimeMuxActivity::class.java.name, intent.component?.className)
        // The display's frames come with the clock, as on a device, not ahead of it.
        ShadowChoreographer.setPaused(true)
        val mux = Robolectric.buildActivity(ChildrenLessonFaceTimeMuxActivity::class.java, intent).create()
        val preview = mux.get().findViewById<CameraPreView>(R.id.cameraPreView)
        frontCamera(preview)
        mux.start().postCreate(null).resume().visible()
        live(preview) { shadowOf(app).peekNextStartedActivity()?.component?.className == C3MuxResultActivity::class.java.name }
        assertTrue(asked("POST v3/follow_up/eval_voice"))
        // The take is filed under the node's key that the server answers, so the mux has the child's voice.
        until { FaceTimeMuxHelper.getMuxElements(10001).follows.size == 1 }
    }

    /**
     * The device's front camera, which this host lacks: its preview's surface once the screen is laid
     * out, and an encoder for what it films (frames come in live()).
     */
    private fun frontCamera(preview: CameraPreView) {
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
        var surface = false
        preview.viewTreeObserver.addOnGlobalLayoutListener {
            if (!surface) {
                surface = true
                preview.post { (preview as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(0), preview.width, preview.height) }
            }
        }
    }

    /** Lets the clock run as the real one does, the camera sending a frame each tick, until done holds. */
    private fun live(preview: CameraPreView, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        val field = CameraPreView::class.java.getDeclaredField("mCamera").apply { isAccessible = true }
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            (field.get(preview) as Camera?)?.takeIf { shadowOf(it).isPreviewing }?.let {
                shadowOf(it).invokePreviewCallback(ByteArray(it.parameters.previewSize.run { width * height * 3 / 2 }))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
