package cn.gallelia.leo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import app.net.ApiEndpoints;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.framework.model.BwSourceModel;
import cn.gallelia.leo.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import stubserver.StubServer;
import testsupport.Ui;

/** The video player: plays a video from the server, reports the time watched, looks for cast devices. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsReportsAndLooksForCastDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        UserTestSupport.signIn("13800000000", new JSONObject().fluentPut("id", 5).fluentPut("mobile", "13800000000"));
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).setIsEncoder(false).build()).build());
        ShadowMediaCodec.addDecoder("test.aac", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));

        BwSourceModel video = new BwSourceModel(ApiEndpoints.hlsUrl + "tone");
        video.setCourseId("1");
        video.setLessonId("2");
        video.setEncryptVersion("v3");
        video.setResourceName("Tone");
        // Type 2 is the encrypted HLS the player decrypts with the key the server sends.
        video.setResourceType(2);
        Bundle extras = new Bundle();
        extras.putParcelable("resource_model", video);
        extras.putString("param_from", "from_video_collection");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/app/VideoPlayerActivity").with(extras).navigation(host);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(Ui.idleUntil(() -> player.audioView.isPlaying(), 20_000));

        // The watch time goes to the server once 31 to 99 seconds have passed since the last report.
        ProgressReporter reporter = new ProgressReporter(player);
        java.lang.reflect.Field last = ProgressReporter.class.getDeclaredField("lastReportTime");
        last.setAccessible(true);
        last.set(reporter, System.currentTimeMillis() - 45_000);
        reporter.reportWatchTime("", 7L, "1", "2", 3, 0L);
        assertTrue(Ui.idleUntil(() -> !StubServer.db().getJSONArray("progress").isEmpty()));
        JSONObject record = StubServer.db().getJSONArray("progress").getJSONObject(0);
        assertEquals("1", record.getString("course_id"));
        assertEquals("13800000000", record.getString("user"));

        // Casting: with no real key the SDK refuses the bind; the player still looks for devices, finds none, and the chooser opens empty.
        player.findViewById(R.id.iv_projection).performClick();
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        assertEquals(0, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
