package cn.gallelia.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import cn.gallelia.leo.init.AppInitService;
import cn.gallelia.utils.PrivacyTools;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Ui;

/** The start: the privacy alert, then the start-up and the home page; refusing it quits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void agreeingStartsTheAppAndOpensTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap("同意");
        // No splash image is cached on a first start, so the home page follows at once.
        assertTrue(Ui.idleUntil(activity::isFinishing));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/leo/home", home.getStringExtra("url"));
        assertEquals(AppInitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrivacyTools.isPrivacySigned(app));
    }

    @Test
    public void refusingTwiceQuits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap("不同意");
        tap("退出应用");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
