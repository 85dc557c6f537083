package cn.gallelia.leo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;

import cn.gallelia.android.course3.ui.CourseUiTestSupport;
import cn.gallelia.android.course3.ui.Lesson3Activity;
import cn.gallelia.android.course3.ui.VideoCollectionActivity;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.framework.service.AudioServiceTest;
import cn.gallelia.leo.R;
import cn.gallelia.leo.route.UriRouter;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Ui;

/** The video player: plays a video of the collection, reports the time watched, looks for cast devices; hands a lesson the share it played. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's AAC decoder, which plays the videos' sound. */
    @Before
    public void setUp() {
        AudioServiceTest.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC);
    }

    @Test
    public void playsReportsAndLooksForCastDevices() throws Exception {
        UserTestSupport.setUp(app);
        UserTestSupport.signIn("13800000000", new JSONObject().fluentPut("id", 5).fluentPut("mobile", "13800000000"));

        // From the video collection of course 101: its first video ("tone", an encrypted HLS that the
        // player decrypts with the key the server sends), played over and over.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.route(host, "gallelia://video_collection?course_id=101");
        VideoCollectionActivity collection = Robolectric.buildActivity(VideoCollectionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(Ui.idleUntil(() -> Ui.findText(collection.getWindow().getDecorView(), "Hello song") != null));
        CourseUiTestSupport.INSTANCE.tap(Ui.findText(collection.getWindow().getDecorView(), "Hello song"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(Ui.idleUntil(() -> player.audioView.isPlaying(), 20_000));

        // Signed in, the player sends the time watched once 31 to 99 seconds (the app's clock, not
        // Robolectric's) have passed since its first report: that clock is turned back, not waited for.
        java.lang.reflect.Field reporter = VideoPlayerActivity.class.getDeclaredField("progressReporter");
        reporter.setAccessible(true);
        java.lang.reflect.Field last = ProgressReporter.class.getDeclaredField("lastReportTime");
        last.setAccessible(true);
        last.set(reporter.get(player), System.currentTimeMillis() - 45_000);
        assertTrue(Ui.idleUntil(() -> !StubServer.db().getJSONArray("progress").isEmpty()));
        JSONObject record = StubServer.db().getJSONArray("progress").getJSONObject(0);
        assertEquals("101", record.getString("course_id"));
        assertEquals("13800000000", record.getString("user"));

        // Casting: with no real key the SDK refuses the bind; the player still looks for devices, finds none, and the chooser opens empty.
        player.findViewById(R.id.iv_projection).performClick();
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        assertEquals(0, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /** Paused and resumed without being stopped (a screen over part of it), the video goes on where it was. */
    @Test
    public void aPauseAndResumeKeepsThePlace() {
        Lesson3Activity lesson = helloSongTappedInLesson();
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(lesson).getNextStartedActivityForResult().intent).setup();
        Player exo = controller.get().audioView.getPlayer();
        assertTrue(Ui.idleUntil(() -> exo.getCurrentPosition() >= 300, 20_000));

        controller.pause();
        long place = exo.getCurrentPosition();
        controller.resume();
        assertTrue(exo.getCurrentPosition() >= place);
        assertTrue(exo.getPlayWhenReady());
    }

    /** From a lesson: a video watched to the end hands its percent back, and the lesson counts the component as done. */
    @Test
    public void aVideoWatchedFromTheLessonCountsForItsComponent() {
        Lesson3Activity lesson = helloSongTappedInLesson();
        ShadowActivity.IntentForResult request = shadowOf(lesson).getNextStartedActivityForResult();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, request.intent).setup().get();
        assertTrue(Ui.idleUntil(() -> player.audioView.getPlayer().getPlaybackState() == Player.STATE_ENDED, 20_000));

        CourseUiTestSupport.INSTANCE.tap(player.findViewById(R.id.iv_break));
        assertEquals(100, shadowOf(player).getResultIntent().getIntExtra("param_play_percent", 0));
        shadowOf(lesson).receiveResult(request.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(Ui.idleUntil(() -> UserTestSupport.requests("POST v3/progress/make").stream()
                .anyMatch(r -> r.getJSONObject("params").getString("ids").contains("301"))));
    }

    /** Logged in, lesson 10001 of course 101 is opened and its video "Hello song" tapped. */
    private Lesson3Activity helloSongTappedInLesson() {
        CourseUiTestSupport.INSTANCE.setUp(app);
        Lesson3Activity lesson = Robolectric.buildActivity(Lesson3Activity.class, new Intent(app, Lesson3Activity.class)
                .putExtra("lessonId", 10001L).putExtra("courseId", 101L)).setup().get();
        assertTrue(Ui.idleUntil(() -> Ui.findText(lesson.findViewById(R.id.recyclerView), "Hello song") != null));
        CourseUiTestSupport.INSTANCE.tap(Ui.findText(lesson.findViewById(R.id.recyclerView), "Hello song"));
        return lesson;
    }
}
