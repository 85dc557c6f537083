/*
 * FfmpegProgressParser turns ffmpeg's log lines into progress values: time over duration, scaled
 * until the exit, then 1 on exit 0 and 0 on a failing exit. FfmpegRunner runs a command through
 * the app's ffmpeg binary, reports progress to its listener and returns whether the run succeeded.
 * The second test starts the app through MediaTests without a login and converts a stub MP3 to
 * AAC.
 */
package cn.gallelia.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FfmpegRunnerTest {

    @Test
    public void progressIsTheTimeAgainstTheDurationInMillisecondsThenTheExit() {
        List<Float> progress = new ArrayList<>();
        // Progress goes to the list in the order the parser emits it.
        FfmpegProgressParser parser = new FfmpegProgressParser("[INPUT]", true, progress::add);
        parser.onLine("  Duration: 00:00:04.00, start: 0.000000, bitrate: 24 kb/s");
        parser.onLine("size=       6kB time=00:00:02.50 bitrate=  19.6kbits/s speed= 401x");
        parser.onExit(0);
        // A second parser that sees a failing exit 1 reports 0.
        new FfmpegProgressParser("[ERROR]", false, progress::add).onExit(1);
        // 2.5 s of 4 s, at 95% until the end: 0.59375.
        assertEquals(Arrays.asList(0.59375f, 1f, 0f), progress);
    }

    @Test
    public void theRunnerHandsTheCommandToTheAppsBinaryAndTellsWhetherItWorked() {
        Application app = MediaTests.start(false);
        File out = new File(app.getCacheDir(), "out.aac");
        List<Float> progress = new ArrayList<>();
        FfmpegRunner.INSTANCE.setProgressListener(progress::add);
        // Re-encodes the stub server's MP3 into the cache folder, overwriting any earlier output.
        List<String> cmd = Arrays.asList("ffmpeg", "-y", "-i", new File("stubs/server/stubserver/files/dub/bg.mp3").getAbsolutePath(), out.getPath());

        assertTrue(FfmpegRunner.INSTANCE.execute(app, cmd, true));
        assertTrue(out.length() > 0);
        // A successful run ends its progress at 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);

        // A missing input fails, and the last progress drops to 0.
        assertFalse(FfmpegRunner.INSTANCE.execute(app, Arrays.asList("ffmpeg", "-i", "missing.mp3", out.getPath()), false));
        assertEquals(0f, progress.get(progress.size() - 1), 0f);
        // With the native library folder pointed at the cache folder, the same command that worked
        // now fails. The runner finds its binary through that folder.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        assertFalse(FfmpegRunner.INSTANCE.execute(app, cmd, false));
    }
}
