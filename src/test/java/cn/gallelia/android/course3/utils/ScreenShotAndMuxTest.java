/*
 * Two Robolectric tests with native graphics. The first walks ScreenShotHelper from the screen
 * capture consent request, through the service start and a frame drawn into its ImageReader
 * surface, to a saved bitmap with a watermark. The second builds media files with the ffmpeg
 * command line, registers them with FaceTimeMuxHelper's companion and has VideoMuxer combine them.
 * The companion keeps its state per lesson id, here 42, so the camera path, seek and follow-up set
 * earlier are what getMuxElements returns, and clearLocalRecordInfo empties them. The streams of
 * the muxed output are checked with ffprobe.
 */
package cn.gallelia.android.course3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.MediaProjectionManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.gallelia.android.course3.media.VideoMuxer;
import testsupport.Await;

/** The FaceTime lesson's screen capture, and the mux of the camera video with the lesson's video and the follow-up recordings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotAndMuxTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aConsentedCaptureSavesTheScreenWithTheWatermark() throws Exception {
        List<String> shots = new ArrayList<>();
        // init takes the callback that receives each saved screenshot's file path; collecting the
        // paths in a list lets the test wait for the first one.
        ScreenShotHelper.INSTANCE.init(shots::add);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // takeScreenShot starts the screen capture consent activity for a result, which is matched
        // by component against MediaProjectionManager's own capture intent.
        ScreenShotHelper.INSTANCE.takeScreenShot(activity);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(((MediaProjectionManager) app.getSystemService(Activity.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent().getComponent(), consent.getComponent());

        // Returning RESULT_OK as the consent answer makes the helper start ScreenShotService. The
        // test then creates and starts that service by hand, because Robolectric only records
        // started services and does not run them.
        ScreenShotHelper.INSTANCE.onActivityResult(activity, 0, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScreenShotService.class, start).create().startCommand(0, 1);
        // What the mirrored display draws reaches the reader's surface.
        Field reader = ScreenShotHelper.class.getDeclaredField("mImageReader");
        reader.setAccessible(true);
        android.view.Surface surface = ((ImageReader) reader.get(null)).getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.RED);
        surface.unlockCanvasAndPost(canvas);

        Await.until(() -> !shots.isEmpty());
        Bitmap shot = BitmapFactory.decodeFile(shots.get(0));
        // The saved shot is as wide as the display in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, shot.getWidth());
        // The screen's red, and the white watermark over it at the bottom left.
        assertTrue(Color.green(shot.getPixel(shot.getWidth() - 1, 0)) < 60);
        assertTrue(Color.green(shot.getPixel(40, shot.getHeight() - 30)) > 120);
        // After saving, the helper is no longer in its capture state, and destroy releases it for
        // this activity.
        assertFalse(ScreenShotHelper.INSTANCE.isScreenShot());
        ScreenShotHelper.INSTANCE.destroy(activity);
    }

    @Test
    public void theRecordedLessonIsMuxedSideBySideWithTheFollowUpScoredAndMixed() throws Exception {
        FaceTimeMuxHelper.Companion helper = FaceTimeMuxHelper.Companion;
        // newCameraPath(42) gives the camera file's path for lesson 42; the lesson video is
        // written into the same folder under the DOWNLOAD name.
        File camera = new File(helper.newCameraPath(42));
        video(camera);
        video(new File(camera.getParentFile(), FaceTimeMuxHelper.DOWNLOAD));
        // Stores a seek of 0.2 for the lesson video, which getVideoSeek returns unchanged.
        helper.markCamSeek(42, 0.2f);
        // A one-second sine tone saved at the record path of follow-up follow1 for lesson 42.
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", helper.newRecordPath(42, "follow1"));
        // addFollow takes the follow-up's name and the numbers 500, 2 and 1; the 2 comes back as
        // the follow-up's score.
        helper.addFollow("follow1", 500, 2, 1);
        assertTrue(helper.hasMuxElement(42));

        RecorderInfo info = helper.getMuxElements(42);
        assertEquals(0.2f, info.getVideoSeek(), 0f);
        assertEquals(2, info.getFollows().get(0).getScore());
        String out = helper.newMuxOutputPath(42);
        List<Float> progress = new ArrayList<>();
        // handle writes the camera video, the lesson video from its seek and the follow-ups into
        // out, reports progress through the callback and returns true on success; the last
        // progress value is 1.
        assertTrue(VideoMuxer.INSTANCE.handle(info.getCameraPath(), info.getVideoSeek(), info.getVideoPath(), out,
                info.getFollows(), progress::add));
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", out).start();
        // ffprobe prints one line per stream: a single 960x540 video stream and one audio stream,
        // from the 720x540 inputs.
        assertEquals("video,960,540\naudio", new String(probe.getInputStream().readAllBytes()).trim());
        // With no follow-up, the two videos alone.
        File alone = new File(new File(out).getParent(), "alone.mp4");
        // An empty follow-up list and a zero seek still produce a non-empty file.
        assertTrue(VideoMuxer.INSTANCE.handle(info.getCameraPath(), 0f, info.getVideoPath(), alone.getPath(), new ArrayList<>(), progress::add));
        assertTrue(alone.length() > 0);

        // After clearing, lesson 42 has no mux elements, and getMuxElements returns an info with
        // an empty follow-up list instead of null.
        helper.clearLocalRecordInfo(42);
        assertFalse(helper.hasMuxElement(42));
        assertEquals(0, helper.getMuxElements(42).getFollows().size());
    }

    /** A second of 720x540 video with sound, as the camera and the lesson's download leave it. */
    public static void video(File file) throws Exception {
        // Blue 720x540 video from lavfi's color source with a sine tone, cut to the shorter input
        // and in yuv420p.
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=720x540:d=1", "-f", "lavfi", "-i", "sine=d=1", "-shortest",
                "-pix_fmt", "yuv420p", file.getPath());
    }

    /** Debian's ffmpeg makes the media that a device's camera and microphone would. */
    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing output and -v error limits ffmpeg's log to errors; the
        // caller's arguments follow.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Fails the test if ffmpeg runs longer than 30 seconds or exits non-zero.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS) && p.exitValue() == 0);
    }
}
