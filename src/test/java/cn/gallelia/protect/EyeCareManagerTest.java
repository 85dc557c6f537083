/*
 * Exercises EyeCareManager's study timer and the EyeCareActivity break screen it opens. Study time
 * is recorded either from the game start and end broadcasts sent through the Flutter container, or
 * by setting the manager's static start time directly. checkLimitReached then decides whether the
 * break opens. The manager is a shared singleton, so the time factor is reset after each test.
 * Skipping the break goes through a parent-lock dialog that needs the right keypad digit.
 */
package cn.gallelia.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.resources.IdRes;
import cn.gallelia.framework.model.BwSourceModel;
import stubserver.StubServer;
import testsupport.Await;

/**
 * Study time from a game (its start/end broadcasts to the Flutter container) passes the limit: EyeCareActivity
 * opens, counts down, plays the songs the stub serves, and lets the child skip only past the parent lock.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeCareManagerTest {

    @After
    public void tearDown() {
        // The time factor lives on the singleton; left at the speed-up it would shrink the limit
        // for every later test.
        EyeCareManager.INSTANCE.setTimeFactor(1);
    }

    @Test
    public void gameTimeOverTheLimitOpensTheBreakWhichOnlyTheParentLockSkips() throws Exception {
        StubServer.reset();
        EyeCareManager.INSTANCE.setEnabled(true);
        EyeCareManager.INSTANCE.setTimeFactor(15 * 60 * 1000L); // the 15-minute limit becomes 1 ms
        Activity container = Robolectric.buildActivity(BoostFlutterActivity.class).setup().get();
        // The game start and end broadcasts bracket the counted time, and idling after each one
        // delivers it; the 5 ms sleep between them is real time, well past the 1 ms that the limit
        // has shrunk to.
        container.sendBroadcast(new Intent("cn.gallelia.protect.game").putExtra("isStart", true));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
        container.sendBroadcast(new Intent("cn.gallelia.protect.game").putExtra("isStart", false));
        shadowOf(Looper.getMainLooper()).idle();

        // The check both returns true and starts the break screen from the activity it is given.
        assertTrue(EyeCareManager.INSTANCE.checkLimitReached(container, 1, false));
        Intent opened = shadowOf(container).getNextStartedActivity();
        assertEquals(EyeCareActivity.class.getName(), opened.getComponent().getClassName());

        EyeCareActivity eyeCare = Robolectric.buildActivity(EyeCareActivity.class, opened).setup().get();
        // After 5.4 seconds of looper time the countdown view reads " 0:25", leading space
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400));
        assertEquals(" 0:25", ((TextView) eyeCare.findViewById(R.id.time)).getText().toString());
        // Await.value waits until getSongs delivers, here the two songs the stub serves, the
        // second named Tone 2.
        List<BwSourceModel> songs = Await.value(new ViewModelProvider(eyeCare).get(EyeCareVM.class).getSongs());
        assertEquals(2, songs.size());
        assertEquals("Tone 2", songs.get(1).getEnName());

        eyeCare.findViewById(R.id.skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View lock = ((DialogFragment) eyeCare.getSupportFragmentManager().findFragmentByTag("parent_lock")).requireView();
        // The lock keeps its answer as the question view's tag; picking 2 when the answer is 1,
        // and 1 otherwise, gives a digit that is surely wrong.
        String answer = (String) lock.findViewById(IdRes.question).getTag();
        key(lock, answer.equals("1") ? "2" : "1").performClick();
        // A wrong digit shows the error view, and even half a second later the break is still
        // open.
        assertEquals(View.VISIBLE, lock.findViewById(IdRes.error).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(eyeCare.isFinishing());
        // The tag is read again here rather than reusing answer, so the click matches whatever
        // question the lock shows now.
        key(lock, (String) lock.findViewById(IdRes.question).getTag()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eyeCare.isFinishing());
    }

    @Test
    public void theParentLockIsStillShownAfterTheBreakScreenIsRecreated() {
        StubServer.reset();
        // Built with no intent extras; tapping skip opens the parent lock before the screen is
        // re-created.
        ActivityController<EyeCareActivity> controller = Robolectric.buildActivity(EyeCareActivity.class).setup();
        controller.get().findViewById(R.id.skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // As a rotation or a process restore re-creates the screen.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate the fragment manager brings the lock back under its tag; the question's
        // tag must be set again too, or the restored lock could not be answered.
        DialogFragment lock = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("parent_lock");
        assertNotNull(lock);
        assertTrue(lock.getDialog().isShowing());
        assertNotNull(lock.requireView().findViewById(IdRes.question).getTag());
    }

    @Test
    public void aLessonPastTheLimitOpensTheBreakOnceNotAtEachLaterCheck() throws Exception {
        EyeCareManager.INSTANCE.setEnabled(true);
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        EyeCareManager.INSTANCE.startStudy("");
        // The lesson began 16 minutes ago: past the 15-minute limit.
        java.lang.reflect.Field start = EyeCareManager.class.getDeclaredField("startTimestamp");
        start.setAccessible(true);
        // setLong with a null target works because startTimestamp is static; moving it back stands
        // in for the wait.
        start.setLong(null, System.currentTimeMillis() - 16 * 60 * 1000L);

        assertTrue(EyeCareManager.INSTANCE.checkLimitReached(lesson, 2, false));
        assertEquals(EyeCareActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        // A second check right away returns false, so the break opens once when the limit is
        // passed, not at each later check.
        assertFalse(EyeCareManager.INSTANCE.checkLimitReached(lesson, 2, false));
    }

    /** The keypad's key for the digit (the question view carries the answer as its tag too). */
    private static View key(View view, String digit) {
        // Depth-first search for the first view whose tag equals the digit, skipping the question
        // view because its tag, the answer, would match too; returns null when no key has that
        // tag.
        if (view.getId() != IdRes.question && digit.equals(view.getTag())) {
            return view;
        }
        // For a view that is not a ViewGroup the loop ends at once, so leaves are matched only by
        // the tag test above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), digit);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
