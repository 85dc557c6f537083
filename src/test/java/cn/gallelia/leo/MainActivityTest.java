/*
 * Runs MainActivity under Robolectric and answers its privacy dialogs by clicking buttons found by
 * their text. Agreeing must finish the activity, start the Flutter home container with url
 * /leo/home, ask for AppInitService and record the privacy as signed. Refusing and then choosing
 * exit must finish the activity with nothing started. Back on the second dialog must not close it.
 * Another test opens the login dialog's go-home button and follows the intent it starts back
 * through MainActivity to the home page. The tap helper acts on whichever dialog was shown last,
 * so each tap must follow the dialog it targets.
 */
package cn.gallelia.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import cn.gallelia.android.user.AppUserInfo;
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

/** The start: the privacy alert, then the start-up and the home page; refusing it quits; the login dialog goes home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clicks the view carrying the given text in the most recent dialog's window. If no dialog was
     * shown, or the text is not in it, the call throws instead of failing an assertion.
     */
    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void agreeingStartsTheAppAndOpensTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Agreeing on this first start is what leads to the start-up checks below.
        tap("同意");
        // No splash image is cached on a first start, so the home page follows at once.
        assertTrue(Ui.idleUntil(activity::isFinishing));
        // The activity shadow reads the app-wide queue of started activities, so this is the first
        // activity started since the queue was last drained.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/leo/home", home.getStringExtra("url"));
        // Robolectric only records the service start, so this checks that AppInitService was
        // requested, not that it ran.
        assertEquals(AppInitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrivacyTools.isPrivacySigned(app));
    }

    @Test
    public void theLoginDialogsGoHomeOpensTheHomePage() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap("同意");
        assertTrue(Ui.idleUntil(start::isFinishing));
        // Drains the home intent from the first start so the later read sees only what the go-home
        // button starts.
        shadowOf(start).getNextStartedActivity();

        // Stores outlive a Robolectric test where the app would start logged out.
        AppUserInfo.getInstance().clearUserInfo();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUserInfo.getInstance().showLoginDialog(screen);
        // Runs the posted work that shows the login dialog, so tap can find its button.
        shadowOf(Looper.getMainLooper()).idle();
        tap("返回首页");
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent must carry FLAG_ACTIVITY_CLEAR_TASK so the app restarts from MainActivity
        // rather than stacking on the current screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The privacy was agreed above, so this start shows no dialog and goes straight on to the
        // home page.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(Ui.idleUntil(again::isFinishing));
        assertEquals("/leo/home", shadowOf(again).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void refusingTwiceQuits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first refusal brings up a second dialog with an exit button; that dialog is the one
        // tap works on next.
        tap("不同意");
        tap("退出应用");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theBackKeyLeavesTheAdviceAfterARefusal() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap("不同意");
        Dialog advice = ShadowDialog.getLatestDialog();
        // Pressing back on the second dialog is ignored, so it stays up and its exit button still
        // works.
        advice.onBackPressed();
        assertTrue(advice.isShowing());
        tap("退出应用");
        assertTrue(activity.isFinishing());
    }
}
