/*
 * Opens each lesson component screen through its enter method, as the lesson does, from a plain
 * host activity. The lesson comes from lesson(), which builds a one-module, one-component lesson
 * and writes it to the local progress file and to the stub server's database. Each test then
 * drives the screen with taps, with GameMessageBridge calls that act as the game's side, or with
 * main-looper time, and waits with until for the end state. Most tests end by checking that the
 * result dialog shows and that a progress/make request naming component 401 reached the server.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimMidtermResultDialog
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.ui.CourseUiTestSupport.findText
import cn.gallelia.android.course3.ui.CourseUiTestSupport.started
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until
import cn.gallelia.android.course3.utils.resoursemanager.GameMessageBridge
import cn.gallelia.view.DyLyricContainerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/**
 * The lesson's component screens, each opened as the lesson opens it, on its configuration and
 * media from the stub server: what it shows and how it ends (the progress it reports).
 */
@RunWith(RobolectricTestRunner::class)
class LessonComponentActivitiesTest {
    /**
     * The application that the screens, the progress file and the permission grants all use.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Plain base URL of the stub server, used for images and audio in the component JSON; https
     * below is its HTTPS counterpart, used inside the game question.
     */
    private val base = StubServer.BASE

    /** The screen the lesson is started from. */
    private val host by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun setUp() = CourseUiTestSupport.setUp(app)

    /**
     * Builds lesson 10001 of course 101, whose single module 201 holds one component 401 of the
     * given type and configuration JSON, and stores it before returning it. The ids must agree in
     * both stored copies, because progressMade matches requests on 401.
     */
    private fun lesson(type: Int, json: String) = Lesson3().apply {
        id = 10001
        courseId = 101
        name = "Hello"
        primaryModules = listOf(Lesson3Module().apply {
            id = 201
            moduleName = "热身"
            lessonComponents = listOf(Lesson3Component().apply {
                id = 401
                componentType = type
                component = json
            })
        })
        // The lesson as the lesson list keeps it for the screens' progress window.
        cn.gallelia.utils.FileUtils.saveFileAsSerializable(app, "cl_progress", this)
        // The server's copy of the component, which it grades and scores by.
        StubServer.db().getJSONObject("course3").getJSONObject("lessons").getJSONObject("10001").getJSONArray("primaryModules")
            .add(JSONObject().fluentPut("id", 201).fluentPut("lessonComponents", listOf(JSONObject().fluentPut("id", 401).fluentPut("component", json))))
    }

    /**
     * Clears the audio source of ShadowAudioRecord after each test, so a voice given to one test's
     * recorder is not heard in the next.
     */
    @After
    fun quiet() = org.robolectric.shadows.ShadowAudioRecord.clearSource()

    /**
     * True when any request the stub server logged is a POST to v3/progress/make whose ids
     * parameter contains the id as text, matched as a substring.
     */
    private fun progressMade(id: Long) = StubServer.db().getJSONArray("requests").any {
        (it as JSONObject).getString("key") == "POST v3/progress/make" && it.getJSONObject("params").getString("ids").contains(id.toString())
    }

    /**
     * The result counts as shown once an AnimResultDialog is among the activity's fragments. The
     * midterm shows AnimMidtermResultDialog instead, so its test checks for that class directly.
     */
    private fun resultShown(activity: FragmentActivity) = activity.supportFragmentManager.fragments.any { it is AnimResultDialog }

    private val https = StubServer.HTTPS_BASE
    /**
     * One game question, 88 on template 7: a choice question with a title and audio whose only
     * answer, knowledge 5, is marked true. The midterm test answers it with id 5 at index 0, which
     * is why its ratio comes out 1.0.
     */
    private val exam = "{\"gameQuestionId\":88,\"gameTemplate\":{\"id\":7,\"gameTitle\":\"Choose\",\"gameVersion\":\"4.0\",\"gameUrl\":\"$https/files/c3\"}," +
        "\"question\":{\"id\":1,\"questionType\":1,\"questionContent\":{\"choiceQuestionContent\":{\"questionTitle\":\"Which one says hello?\",\"questionAudioUrl\":\"$https/files/tone.mp3\"}}," +
        "\"answerContent\":{\"choiceQuestionAnswerContents\":[{\"isTrue\":true,\"knowledge\":{\"id\":5,\"english\":\"hello\",\"imgUrl\":\"$https/files/splash.png\",\"voiceUrl\":\"$https/files/tone.mp3\"}}]}}}"

    @Test
    fun theRouteOpensTheLessonsFirstConfiguredComponent() {
        // Navigates by ARouter path with only lessonId, so the middle screen has to pick the
        // component to open and then finish.
        ARouter.getInstance().build("/course/ChildrenLessonMidActivity").withLong("lessonId", 10001L).navigation()
        val mid = started(ChildrenLessonMidActivity::class.java)
        // Once the middle screen is finishing, the intent it started is waiting in the app's
        // started queue.
        CourseUiTestSupport.until { mid.get().isFinishing }
        val video = shadowOf(app).nextStartedActivity
        assertEquals(ChildrenLessonVideoActivity::class.java.name, video.component?.className)
        // Component 301 is the stub server's first configured component of the lesson; lesson() is
        // not called in this test.
        assertEquals(301L, (video.getSerializableExtra("Lesson3Component") as Lesson3Component).id)
    }

    @Test
    fun aVideoPlaysToItsEndAndReportsTheComponentDone() {
        // Type 1 is the video component, and its configuration gives only the media's shortId.
        ChildrenLessonVideoActivity.enter(host, lesson(1, "{\"shortId\":\"tone\"}"), 0, 0)
        val controller = started(ChildrenLessonVideoActivity::class.java)
        // No tap is needed: looper time alone plays the video through to the result dialog.
        until { resultShown(controller.get()) }
        assertTrue(progressMade(401))
        controller.destroy()
    }

    @Test
    fun theMidtermShowsItsCoverAndStartsTheTestWhichUploadsTheAnswersAndShowsTheScore() {
        // Type 8 takes a cover, a name and gameQuestions, a list of groups, so the single question
        // sits in [[...]].
        val midterm = lesson(8, "{\"cover\":\"$base/files/splash.png\",\"name\":\"Midterm\",\"gameQuestions\":[[$exam]]}")
        ChildrenLessonMidtermActivity.enter(host, midterm, 0, 0)
        val entry = started(ChildrenLessonMidtermActivity::class.java).get()
        // On the cover screen the play control stays hidden, and start is the way on.
        assertEquals(View.GONE, entry.findViewById<View>(R.id.play).visibility)
        tap(entry.findViewById(R.id.start))
        // The start tap opens the test screen, and the bridge calls below talk to that screen.
        val test = started(ChildrenLessonTestActivity::class.java)
        // The game asks for its question, and gets it with the resources it names.
        GameMessageBridge.requestGameResource("{\"type\":0}", "m0")
        // The bridge logs what it sends to the game engine under this tag. A message holding
        // complete... together with the question title shows that the question and its resources
        // were delivered.
        until { ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").any { it.msg.contains("complete...") && it.msg.contains("Which one says hello?") } }

        // Type 1 carries the answer: knowledge 5 at index 0, the true answer in exam. gameEnd then
        // closes the test.
        GameMessageBridge.customMessage("{\"type\":1,\"data\":{\"id\":5,\"index\":0}}", "m1")
        GameMessageBridge.gameEnd("{}", "m2")
        until { test.get().supportFragmentManager.fragments.any { it is AnimMidtermResultDialog } }
        // The answer reached the server as a game question record.
        assertTrue(StubServer.db().getJSONArray("requests").any { (it as JSONObject).getString("key") == "POST v3/report/addGameQuestionRecord" })
        // The one question answered with its true answer: all right.
        assertEquals(1.0, StubServer.db().getJSONObject("course3").getJSONArray("exams").getJSONObject(0).getDoubleValue("ratio"), 0.0)
        // The midterm also reports its component done.
        assertTrue(progressMade(401))
        test.destroy()
    }

    @Test
    fun aGameAsksForItsResourcesAndItsEndReportsTheComponentDone() {
        // Type 4 takes its questions from gameQuestionExam, here the one exam question.
        val game = lesson(4, "{\"gameQuestionExam\":[$exam]}")
        ChildrenLessonGameActivity.enter(host, game, 0, 0)
        val controller = started(ChildrenLessonGameActivity::class.java)
        GameMessageBridge.requestGameResource("{\"type\":0}", "m1")
        // The game ends with a score of 1, and the result dialog follows.
        GameMessageBridge.gameEnd("{\"score\":1}", "m2")
        until { resultShown(controller.get()) }
        assertTrue(progressMade(401))
        controller.destroy()
    }

    @Test
    fun aGameScoredInFullShowsAHundred() {
        ChildrenLessonGameActivity.enter(host, lesson(4, "{\"gameQuestionExam\":[$exam]}"), 0, 0)
        val controller = started(ChildrenLessonGameActivity::class.java)
        GameMessageBridge.requestGameResource("{\"type\":0}", "m1")
        GameMessageBridge.gameEnd("{\"score\":1}", "m2")
        until { resultShown(controller.get()) }
        val dialog = controller.get().supportFragmentManager.fragments.first { it is AnimResultDialog }
        // The game's score of 1 reaches the dialog's arguments as 100, so a full score from the
        // game counts as a hundred.
        assertEquals(100, dialog.arguments!!.getInt("score"))
        controller.destroy()
    }

    /**
     * Grants the recorder and storage permissions first, then opens a type 5 follow-up on the word
     * hello, whose audio is tone lasting 1.0 s.
     */
    private fun followUp(): ActivityController<ChildrenLessonFollowUpActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val json = "{\"id\":401,\"knowledge\":{\"type\":1,\"english\":\"hello\",\"chinese\":\"你好\",\"imageUrl\":\"$base/files/splash.png\"," +
            "\"audioInfo\":{\"id\":11,\"shortId\":\"tone\",\"duration\":1.0}}}"
        ChildrenLessonFollowUpActivity.enter(host, lesson(5, json), 0, 0)
        return started(ChildrenLessonFollowUpActivity::class.java)
    }

    /**
     * The voice evaluations the stub server has graded, in order; each holds the component id, the
     * bytes received and the score.
     */
    private fun evals() = StubServer.db().getJSONObject("course3").getJSONArray("evals")

    @Test
    fun aFollowUpShowsTheWordScoresTheChildsRecordingAndShowsItsFlower() {
        // Gives the recorder a voice before the screen opens; the silent test below does not make
        // this call.
        CourseUiTestSupport.speak()
        val controller = followUp()
        val activity = controller.get()
        // Only the first line of the word's text is compared.
        assertEquals("hello", activity.findViewById<TextView>(R.id.tv_english_name).text.toString().substringBefore("\n"))

        // Starts the take directly through the handler the record button uses.
        activity.onStartRecordClick()
        until { evals().isNotEmpty() }
        // The take was graded against component 401, and it carried audio bytes.
        assertEquals(401L, evals().getJSONObject(0).getLongValue("component"))
        assertTrue(evals().getJSONObject(0).getIntValue("bytes") > 0)
        // Its voice is long enough for the one word.
        assertEquals(100, evals().getJSONObject(0).getIntValue("score"))
        // Played back to its end, the recording's score shows as a flower; the countdown then ends the component.
        until { activity.findViewById<View>(R.id.resultPanel).visibility == View.VISIBLE && activity.findViewById<View>(R.id.scoreFlower).alpha == 1f }
        until { resultShown(activity) }
        assertTrue(progressMade(401))
        controller.destroy()
    }

    @Test
    fun aSilentTakeScoresNothingAndTheChildIsAskedToSayItAgain() {
        // Without speak(), the recorder hears nothing during the take.
        val controller = followUp()
        val activity = controller.get()
        activity.onStartRecordClick()
        until { activity.findViewById<View>(R.id.resultPanel).visibility == View.VISIBLE }
        assertEquals(0, evals().getJSONObject(0).getIntValue("score"))
        // A score of 0 hides next and shows the retry count, so the only way on is another take.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.next).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.refreshCount).visibility)
        controller.destroy()
    }

    @Test
    fun aPictureBookShowsItsScenesAndTurningPastTheLastReportsItRead() {
        // Type 7 with a single scene, so the pager gets one page; the scene's audio is tone, with
        // empty words and lyrics lists.
        val json = "{\"pictureBook\":{\"id\":1,\"name\":\"Hello\",\"fillMode\":0,\"coverPic\":\"$base/files/splash.png\"},\"scenes\":[{\"id\":1,\"chinese\":\"你好\",\"bgImage\":{\"id\":1,\"url\":\"$base/files/splash.png\",\"width\":100,\"height\":100}," +
            "\"lyricsVoiceItems\":[],\"audio\":{\"id\":1,\"name\":\"Hello\",\"shortId\":\"tone\",\"duration\":1.0,\"words\":[]}}]}"
        ChildrenLessonPictureBookActivity.enter(host, lesson(7, json), 0, 0)
        val controller = started(ChildrenLessonPictureBookActivity::class.java)
        val activity = controller.get()
        // One scene gives a pager count of 1.
        assertEquals(1, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).adapter?.count)
        // The lesson's progress panel comes collapsed, 148 dp off the screen's edge, opens on its anchor's first tap,
        // slides back on the second with its anchor still showing, and opens again on the third.
        until { activity.window.decorView.findViewById<View>(R.id.anchor) != null }
        val anchor = activity.window.decorView.findViewById<View>(R.id.anchor)
        // The sliding panel is the anchor's grandparent, and translationX is what moves it.
        val panel = anchor.parent.parent as View
        // The collapsed offset in pixels is -148 dp converted by density; at density 2.0 that is
        // -296. The checks allow 1 px for rounding.
        val collapsed = -148 * activity.resources.displayMetrics.density
        assertEquals(collapsed, panel.translationX, 1f)
        tap(anchor)
        until { panel.translationX == 0f }
        tap(anchor)
        until { Math.abs(panel.translationX - collapsed) < 1f }
        // Collapsed, the panel is still visible and its anchor is still shown, so the anchor can
        // be tapped to open the panel again.
        assertTrue(panel.visibility == View.VISIBLE && anchor.isShown)
        tap(anchor)
        until { panel.translationX == 0f }

        // A left swipe on the only scene turns past the last one, and that is what reports the
        // book read.
        activity.onAction(DyLyricContainerView.TouchAction.LEFT)
        until { progressMade(401) }
        controller.destroy()
    }

    /** An interactive video whose one interaction, of the given kind, comes 0.3 s in. */
    private fun interactiveVideo(kind: Int, content: String): ActivityController<ChildrenLessonAdvVideoActivity> {
        // One interaction node at 300 ms of a 1 s, 100 by 100 video, holding one data item of the
        // given kind and content. The tests below use kind 0 for a choice, 1 for a recording, 2
        // for a game and 3 for a touch.
        val json = JSONObject().fluentPut("videoMaterialShortId", "tone").fluentPut("videoMaterialDuration", 1.0)
            .fluentPut("videoMaterialWidth", 100).fluentPut("videoMaterialHeight", 100)
            .fluentPut("interactNodeInfos", listOf(JSONObject().fluentPut("appearTime", 300).fluentPut("type", 0)
                .fluentPut("interactNodeDatas", listOf(JSONObject().fluentPut("type", kind).fluentPut("content", content))))).toJSONString()
        // Type 9 is the component type this interactive video is entered with.
        ChildrenLessonAdvVideoActivity.enter(host, lesson(9, json), 0, 0)
        return started(ChildrenLessonAdvVideoActivity::class.java)
    }

    /**
     * The overlay counts as closed once no fragment sits in interactContainer.
     */
    private fun overlayClosed(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.interactContainer) == null

    @Test
    fun anInteractiveVideoStopsAtItsChoiceAndTakesTheAnswer() {
        // One answer, marked true, with an image and a voice; tapping its image answers the
        // question.
        val choice = "{\"questionId\":61,\"questionTitle\":\"Which?\",\"answerContents\":[{\"isTrue\":true,\"imgUrl\":\"$base/files/splash.png\",\"voiceUrl\":\"$base/files/tone.mp3\",\"knowledge\":{\"id\":5,\"english\":\"hello\"}}]}"
        val controller = interactiveVideo(0, choice)
        val activity = controller.get()
        val container = activity.findViewById<android.view.ViewGroup>(R.id.interactContainer)
        // Waits for playback to reach 300 ms and put the choice into the container.
        until { container.findViewById<View>(R.id.image) != null }

        tap(container.findViewById(R.id.image))
        // The tapped answer is reported as a game question record before the overlay closes.
        until { StubServer.db().getJSONArray("requests").any { (it as JSONObject).getString("key") == "POST v3/report/addGameQuestionRecord" } }
        until { overlayClosed(activity) }
        controller.destroy()
    }

    @Test
    fun anArticleShowsItsNodesFromTheServer() {
        // The article is the stub server's stored answer for the courseware detail, parsed into
        // ArticleComponent, so the screen shows the server's nodes.
        val component = JSON.parseObject(StubServer.db().getJSONObject("data").getString("GET v3/courseware/getCoursewareDetailById"), ArticleComponent::class.java)
        ArticleLessonActivity.enter(host, component, 0, 10001, 101, 303)
        val controller = started(ArticleLessonActivity::class.java)
        val root = controller.get().findViewById<View>(R.id.container)
        // The nodes render in the background, so the test polls for the first one.
        until { findText(root, "Say hello to Leo.") != null }
        assertNotNull(findText(root, "Hello"))
        controller.destroy()
    }

    @Test
    fun theArticlesMenuListsItsTitlesEachAboveItsDivider() {
        val detail = StubServer.db().getJSONObject("data").getJSONObject("GET v3/courseware/getCoursewareDetailById")
        // Adds a type 3 node to the stored detail before the screen opens, so the menu should list
        // two titles.
        detail.getJSONArray("nodeList").add(JSONObject().fluentPut("type", 3).fluentPut("value", "{\"content\":\"Goodbye\",\"description\":\"Say goodbye\"}"))
        ArticleLessonActivity.enter(host, JSON.parseObject(detail.toJSONString(), ArticleComponent::class.java), 0, 10001, 101, 303)
        val controller = started(ArticleLessonActivity::class.java)
        val activity = controller.get()
        until { findText(activity.findViewById(R.id.container), "Say hello to Leo.") != null }

        tap(activity.findViewById(R.id.menu))
        // The menu opens as a PopupWindow, and its list is found in the content view of the latest
        // popup.
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.menu_list)
        // The rows are laid out in the background, so the test waits for both.
        until { rows.childCount == 2 }
        // The divider under the first title lies in the room kept below it, not over the second.
        val divider = activity.getDrawable(R.drawable.bw_divider_menu)!!.intrinsicHeight
        // The gap between the first row's bottom and the second row's top must equal the divider's
        // intrinsic height; a 2 px divider needs exactly 2.
        assertEquals(divider, rows.getChildAt(1).top - rows.getChildAt(0).bottom)
        controller.destroy()
    }

    @Test
    fun aFaceTimeCallRingsIsAnsweredAndPlaysBesideTheCameraToItsEnd() {
        // With the camera granted, the call shows no settings guide, as checked below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // A type 1 call plays the video tone and shows an avatar image.
        val json = "{\"type\":1,\"videoMaterialShortId\":\"tone\",\"videoMaterialDuration\":1.0,\"faceTimeAvatarMaterialUrl\":\"$base/files/splash.png\"}"
        ChildrenLessonFaceTimeEntryActivity.enter(host, lesson(9, json), 0, 0)
        val entry = started(ChildrenLessonFaceTimeEntryActivity::class.java).get()
        // The answer button takes taps once the phone has rung.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        tap(entry.findViewById(R.id.enterBtn))
        val call = started(ChildrenLessonFaceTimeActivity::class.java)
        // With camera access granted, the call shows no guide to settings.
        assertEquals(View.GONE, call.get().findViewById<View>(R.id.settingGuide).visibility)
        until { resultShown(call.get()) }
        assertTrue(progressMade(401))
        call.destroy()
    }

    @Test
    fun aFaceTimeMuxWithoutTheCameraShowsTheChildsFaceAndPlaysItsDownloadedVideoToItsEnd() {
        // The player reads local files only with storage granted (a device grants it along with WRITE_EXTERNAL_STORAGE).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // A type 2 mux of clip, with no camera permission; the clip is fetched through av/url by
        // its key, as checked below.
        val json = "{\"type\":2,\"videoMaterialShortId\":\"clip\",\"videoMaterialDuration\":1.0}"
        ChildrenLessonFaceTimeMuxActivity.enter(host, lesson(9, json), 0, 0)
        val controller = started(ChildrenLessonFaceTimeMuxActivity::class.java)
        // Without the camera, the child's face image shows, along with the guide to settings.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.babyFace).visibility)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.settingGuide).visibility)
        until { resultShown(controller.get()) }
        assertTrue(StubServer.db().getJSONArray("requests").any { (it as JSONObject).getString("key") == "GET av/url"
            && it.getJSONObject("params").getString("key_id") == "clip" })
        assertTrue(progressMade(401))
        controller.destroy()
    }

    /** Runs the app, its clock moving with the real one that the recorder takes, until done holds. */
    private fun live(done: () -> Boolean) {
        // Each turn sleeps 10 ms of real time and then advances the main looper by exactly the
        // real time that passed since the last turn. Scheduled messages therefore fire on the
        // clock the recorder runs on. The loop fails with timed out once 20 s of real time have
        // passed without done holding.
        var last = System.currentTimeMillis()
        val end = last + 20_000
        while (!done()) {
            assertTrue("timed out", last < end)
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last))
            last = now
        }
    }

    @Test
    fun aFaceTimeMuxTakePausedWithTheVideoResumesWithItAndIsScored() {
        // The take needs the recorder, and the downloaded video needs storage read access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // The lesson's folder stays that of the first app in this JVM (FaceTimeMuxHelper keeps it): it gets storage room too.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        // A follow-up 0.3 s into the 4 s video, taken for 3 s of it.
        val question = "{\"questionKey\":\"k71\",\"knowledgeEnglish\":\"hello\",\"knowledgeType\":1}"
        // A type 2 mux of a 4 s clip whose single node is type 3 at 300 ms for 3000 ms, holding
        // one follow-up question with key k71.
        val json = JSONObject().fluentPut("type", 2).fluentPut("videoMaterialShortId", "clip").fluentPut("videoMaterialDuration", 4.0)
            .fluentPut("interactNodeInfos", listOf(JSONObject().fluentPut("appearTime", 300).fluentPut("duration", 3000).fluentPut("type", 3)
                .fluentPut("interactNodeDatas", listOf(JSONObject().fluentPut("type", 1).fluentPut("content", question))))).toJSONString()
        ChildrenLessonFaceTimeMuxActivity.enter(host, lesson(9, json), 0, 0)
        val controller = started(ChildrenLessonFaceTimeMuxActivity::class.java)
        // The counter shows while the take is being recorded, and the wait below starts from its
        // appearance.
        val counter = controller.get().findViewById<View>(R.id.ll_counter)
        live { counter.visibility == View.VISIBLE }
        val start = System.currentTimeMillis()
        // Lets more than a second of played time go into the take before leaving.
        live { System.currentTimeMillis() - start > 1000 }

        // The child leaves the app for 3 s: the video and the take wait; back, both go on.
        controller.pause().stop()
        // The time played before leaving, in ms, counted from when the counter showed.
        val before = System.currentTimeMillis() - start
        // Real sleep with the looper not advanced; a take that kept recording would grow by about
        // 3 s.
        Thread.sleep(3000)
        val back = System.currentTimeMillis()
        // Back in the foreground, the video and the take go on until the take is scored.
        controller.restart().resume()
        live { evals().isNotEmpty() }
        // The time played after coming back, in ms, up to the moment the take was graded.
        val after = System.currentTimeMillis() - back
        // Runs the external ffprobe program on the take's file to read its length in seconds, so
        // ffprobe has to be on the path.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
            cn.gallelia.android.course3.utils.FaceTimeMuxHelper.newRecordPath(10001, "k71")).start()
        // Converts seconds to ms; for example, 2.35 gives 2350.
        val take = probe.inputStream.bufferedReader().readText().trim().toDouble() * 1000
        // The take holds what was played before and after, and not the 3 s away.
        assertTrue("take $take ms, played $before + $after ms", after > 1000 && Math.abs(take - (before + after)) < 700)
        controller.destroy()
    }

    @Test
    fun anInteractiveVideosRecordingRecordsTheChildHasItScoredAndPlaysOn() {
        CourseUiTestSupport.speak()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Kind 1 is the recording interaction, showing the word hello and its image.
        val question = "{\"questionId\":71,\"questionKey\":\"k71\",\"knowledgeEnglish\":\"hello\",\"knowledgeImgUrl\":\"$base/files/splash.png\",\"knowledgeType\":1}"
        val controller = interactiveVideo(1, question)
        val activity = controller.get()
        val overlay = activity.findViewById<View>(R.id.interactContainer)
        // The question's word appears in the overlay before the recording starts.
        until { findText(overlay, "hello") != null }
        // After its question the overlay records the child.
        until { overlay.findViewById<View>(R.id.recordWaveView)?.visibility == View.VISIBLE }
        // The recording, played back, is scored, and after its score the video plays on to its end.
        until { overlayClosed(activity) && resultShown(activity) }
        // The recording was sent to the server for voice evaluation.
        assertTrue(StubServer.db().getJSONArray("requests").any { (it as JSONObject).getString("key") == "POST v3/follow_up/eval_voice" })
        controller.destroy()
    }

    @Test
    fun anInteractiveVideosTouchClosesOnceEveryPointIsFound() {
        // One point to find, with an image and audio; tapping the image finds it.
        val touch = "{\"questionId\":81,\"multipleChoices\":[{\"imgUrl\":\"$base/files/splash.png\",\"audioUrl\":\"$base/files/tone.mp3\"}]}"
        val controller = interactiveVideo(3, touch)
        val activity = controller.get()
        val container = activity.findViewById<android.view.ViewGroup>(R.id.interactContainer)
        until { container.findViewById<View>(R.id.image) != null }
        tap(container.findViewById(R.id.image))
        // With its only point found, the touch overlay closes.
        until { overlayClosed(activity) }
        controller.destroy()
    }

    @Test
    fun anInteractiveVideosGameRunsOnTheGameScreenAndThePlayGoesOnAfterIt() {
        // Kind 2 is a game, and its questions come from gameQuestionList.
        val controller = interactiveVideo(2, "{\"gameQuestionList\":[$exam]}")
        val activity = controller.get()
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Robolectric does not launch the activities that are started, so the loop takes each
        // queued for-result request until one is for AdvVideoGameActivity, and keeps the last one
        // taken in request.
        until { request = shadowOf(activity).nextStartedActivityForResult; request?.intent?.component?.className == AdvVideoGameActivity::class.java.name }
        // The game screen is built from that same intent, so it reads the extras the video sent.
        val game = Robolectric.buildActivity(AdvVideoGameActivity::class.java, request!!.intent).setup()

        // A score of 1 ends the game, which sets RESULT_OK and finishes.
        GameMessageBridge.gameEnd("{\"score\":1}", "m1")
        until { game.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(game.get()).resultCode)
        // Hands the game's result back to the video the way the system would; an empty Intent goes
        // back if the game set none.
        shadowOf(activity).receiveResult(request!!.intent, Activity.RESULT_OK, shadowOf(game.get()).resultIntent ?: android.content.Intent())
        until { overlayClosed(activity) && resultShown(activity) }
        // Both controllers are destroyed, the game first.
        game.destroy()
        controller.destroy()
    }
}
