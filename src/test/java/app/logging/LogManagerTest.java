/*
 * Checks that, with SensitiveFilter as redactor, Logger lines end up in a single file under the
 * directory that init returns, with secrets masked and debug output dropped.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.logging.redact.SensitiveFilter;

/** Logger and LogManager, set up as the app's init does, write through the xlog stand-in, redacted. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void linesReachTheLogFileWithSecretsRedacted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogManager logManager = LogManager.getInstance();
        SensitiveFilter filter = SensitiveFilter.getInstance();
        // Keywords are added and the redactor set before init, so the first line logged is already
        // filtered.
        filter.addKeywords(LogManager.getSensitiveKeys());
        logManager.setRedactor(filter);
        String dir = logManager.init(context, "gallelia_log");

        Logger.info("Net", "login ok token=9f8e7d6c5b4a39281706f5e4d3c2b1a0 done");
        Logger.error("Net", "password=hunter2");
        Logger.debug("Net", "below the xlog level");
        // Flushes so the buffered lines are in the file before it is read.
        logManager.flush();

        File[] files = new File(dir).listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()));
        // A token value is expected as *** followed by its last eight characters, while a password
        // line becomes *** as a whole.
        assertTrue(text, text.contains("I/Net: login ok ***d3c2b1a0 done"));
        assertTrue(text, text.contains("E/Net: ***"));
        assertFalse(text.contains("hunter2"));
        assertFalse(text.contains("below the xlog level"));
    }
}
