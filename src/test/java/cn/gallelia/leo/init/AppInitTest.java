/*
 * Follows the splash cache from the init call to the next start. A first MainActivity start is
 * agreed through the privacy dialog, which queues AppInitService. The test runs that service
 * itself and waits for an InitResult saved under "initresult", whose first splash image has been
 * downloaded. A second start then shows the count-down text, and after five seconds it finishes
 * into the Flutter home. Another test adds a second splash entry with the same image but id 2, and
 * checks that both entries are kept in the cached result. It resets the stub server afterwards.
 */
package cn.gallelia.leo.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.gallelia.framework.model.InitResult;
import cn.gallelia.leo.MainActivity;
import cn.gallelia.leo.R;
import cn.gallelia.utils.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;
import testsupport.Ui;

/** App init: the init call caches the splash images; the next start picks one and counts it down. */
@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void theInitCallCachesTheSplashThatTheNextStartShows() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has nothing cached, so the privacy dialog is shown and answered.
        Dialog privacy = ShadowDialog.getLatestDialog();
        Ui.findText(privacy.getWindow().getDecorView(), "同意").performClick();
        assertTrue(Ui.idleUntil(first::isFinishing));
        // Drains the home intent from the first start so the later read sees the second start's
        // home.
        shadowOf(app).getNextStartedActivity();

        // The host runs the service the start asked for: the init call, then the splash downloads.
        Intent init = shadowOf(app).getNextStartedService();
        // Robolectric only records the service start, so the test builds the service from that
        // intent and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(AppInitService.class, init).create().startCommand(0, 1);
        // The result is saved once the init call has answered, so the test waits until the file
        // reads back.
        assertTrue(Ui.idleUntil(() -> FileUtils.readFileAsSerializable(app, "initresult") != null));
        InitResult result = (InitResult) FileUtils.readFileAsSerializable(app, "initresult");
        // A non-empty file at the first splash's save path shows the image was downloaded, not
        // merely listed.
        assertTrue(new File(result.getSplashScreenList().get(0).getLocalSavePath()).length() > 0);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        CountDownTextView countDown = second.findViewById(R.id.count_down);
        // With a cached splash, the second start shows the count-down view instead of going
        // straight home.
        assertTrue(Ui.idleUntil(() -> countDown.getVisibility() == View.VISIBLE));
        assertTrue(countDown.getText().toString().startsWith("跳过 "));
        // Five seconds of main-looper time lets the count-down run out and finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(second.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void twoSplashesOfOneImageAreCached() {
        StubServer.reset();
        // The splash list sits in the canned reply for "GET init" in the stub server's data.
        JSONArray splashes = StubServer.db().getJSONObject("data").getJSONObject("GET init").getJSONArray("splashScreenList");
        // The first entry is copied through a JSON string round trip, so the copy with id 2 shares
        // nothing with the original and keeps its image URL.
        splashes.add(JSON.parseObject(splashes.getJSONObject(0).toJSONString()).fluentPut("id", 2));
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
            assertTrue(Ui.idleUntil(first::isFinishing));
            Robolectric.buildService(AppInitService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(Ui.idleUntil(() -> FileUtils.readFileAsSerializable(app, "initresult") != null));
            InitResult result = (InitResult) FileUtils.readFileAsSerializable(app, "initresult");
            // Both entries survive, so two splashes that share one image are both kept.
            assertEquals(2, result.getSplashScreenList().size());
        } finally {
            // Restores the canned init reply even if an assertion fails.
            StubServer.reset();
        }
    }
}
