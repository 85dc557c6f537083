/*
 * Tests the share flow around ShareHandlerActivity. ShareImageUtils saves a picture and starts the
 * activity for a result, and the activity either shows its share dialog or reports straight back
 * to the caller. Every result is an intent with a channel in extra_channel and a status in
 * extra_status. In these runs a chosen channel, the no-WeChat failure included, gives status 2, a
 * dialog closed with no channel gives 3, and a launch naming no channel, or a return to the
 * screen, gives 4. A fresh AppCompatActivity host starts each share, and launch builds the handler
 * from the host's next for-result start.
 */
package cn.gallelia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.share.bean.ShareSlogan;
import cn.gallelia.share.image.ShareImageUtils;

/** Sharing with no WeChat app installed: the picture is made, the not-installed path runs, the result returns. */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlerActivityTest {
    /**
     * The Robolectric application, whose shadow records the activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity that starts each share for a result; its shadow keeps the request the handler
     * is built from.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void sharedPictureIsSavedAndWithoutWeChatTheFailureComesBackToTheCaller() throws Exception {
        // Mounted storage lets the picture be written to a file; the last test relies on the
        // unmounted default making the save fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TextView poster = new TextView(host);
        poster.setText("My poster");
        poster.setBackgroundColor(Color.YELLOW);
        AtomicReference<Boolean> started = new AtomicReference<>();
        // The TextView is drawn into a bitmap 300 wide; the 1 comes back as the result's channel
        // and the 77 as the request code.
        ShareImageUtils.shareBitmapAsync(host, ShareImageUtils.captureViewWithWidth(poster, 300), 1,
                "share", "poster", "7", started::set, 77, null, null, "");
        // The save finishes off the main thread: the loop polls for the callback up to 100 times,
        // sleeping 20 ms and idling the main looper each time, about two seconds in all.
        for (int i = 0; i < 100 && started.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(started.get());

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(77, request.requestCode);
        // The entity rides as a Parcelable inside a bundle, both under extra_data; its image path
        // must point at a saved file that is not empty.
        ShareEntity entity = request.intent.getBundleExtra("extra_data").getParcelable("extra_data");
        assertTrue(entity.isImg());
        assertTrue(new File(entity.getImgPath()).length() > 0);

        ActivityController<ShareHandlerActivity> share = Robolectric.buildActivity(ShareHandlerActivity.class, request.intent).setup();
        // With no WeChat app installed, the handler toasts share_wx_uninstall and finishes with
        // channel 1 and status 2.
        assertEquals(app.getString(StringIds.share_wx_uninstall), ShadowToast.getTextOfLatestToast());
        assertTrue(share.get().isFinishing());
        Intent result = shadowOf(share.get()).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_channel", 0));
        assertEquals(2, result.getIntExtra("extra_status", 0));
        // Taking the controller through pause, stop and destroy ends the activity's lifecycle
        // before the next test.
        share.pause().stop().destroy();
    }

    @Test
    public void awardDialogShowsTheCountAndAChosenChannelEndsUnsent() {
        // An award share with count 5: the dialog shows the award line, filled with "5" as a
        // string.
        ShareHandlerActivity.startAward(host, new ShareEntity.Builder().setUrl("https://example.org/a").build(), 5);
        ShareHandlerActivity share = launch();
        View dialog = dialogView(share);
        TextView award = dialog.findViewById(R.id.share_award);
        assertEquals(View.VISIBLE, award.getVisibility());
        assertEquals(app.getString(StringIds.share_award_number, "5"), award.getText().toString());

        // Picking moments ends the share with channel 2 and status 2 even though nothing could be
        // sent.
        dialog.findViewById(R.id.bg_moments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(share, 2, 2);
    }

    @Test
    public void sloganIsShownOnceThenCopiedAndTheShareGoesOn() {
        // One slogan makes the dialog show its text first and keeps the activity open until the
        // user acts.
        ArrayList<ShareSlogan> slogans = new ArrayList<>(Arrays.asList(new ShareSlogan(1, 11, "Learn with me")));
        ShareHandlerActivity.startShare(host, new ShareEntity.Builder().setUrl("https://example.org/b").setSlogans(slogans).build(), 2);
        ShareHandlerActivity share = launch();
        View dialog = dialogView(share);
        assertEquals("Learn with me", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertFalse(share.isFinishing());

        dialog.findViewById(R.id.btCopy).performClick();
        // Copying puts the slogan on the clipboard; a second of looper time lets any delayed step
        // run, after which the share ends with channel 2, status 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Learn with me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertResult(share, 2, 2);
    }

    @Test
    public void cancelMissingChannelAndReturningToTheScreenEachEndWithTheirStatus() {
        // The share dialog closed with no channel: status 3.
        ShareHandlerActivity.startAward(host, new ShareEntity.Builder().build(), 0);
        ShareHandlerActivity cancelled = launch();
        View dialog = dialogView(cancelled);
        // An entity with no url and a count of 0 leaves the award line hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_award).getVisibility());
        // A click on the dialog's root closes it without a channel, so the channel stays -1.
        dialog.findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(cancelled, -1, 3);

        // A launch that names no channel: status 4.
        Intent noChannel = new Intent(app, ShareHandlerActivity.class);
        // The bare intent carries no entity and no channel, so the handler finishes at once.
        ShareHandlerActivity missing = Robolectric.buildActivity(ShareHandlerActivity.class, noChannel).setup().get();
        assertResult(missing, -1, 4);

        // Back on the share screen (e.g. from WeChat) while the dialog is up: status 4.
        ShareHandlerActivity.startAward(host, new ShareEntity.Builder().build(), -1);
        ActivityController<ShareHandlerActivity> controller = Robolectric.buildActivity(ShareHandlerActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        assertFalse(controller.get().isFinishing());
        // Pausing and resuming while the dialog is up ends the share with status 4.
        controller.pause().resume();
        assertResult(controller.get(), -1, 4);
    }

    @Test
    public void turningTheScreenKeepsTheShareDialogAndItsHost() {
        ShareHandlerActivity.startAward(host, new ShareEntity.Builder().setUrl("https://example.org/c").build(), 0);
        ActivityController<ShareHandlerActivity> controller = Robolectric.buildActivity(ShareHandlerActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        ShareHandlerActivity before = controller.get();
        // recreate destroys the old instance as a configuration change: it neither finishes nor
        // sets a result, and the new instance carries on.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(before.isFinishing());
        assertNull(shadowOf(before).getResultIntent());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void withoutStorageOrFileNothingIsStarted() throws Exception {
        // No external storage (Robolectric's default): the picture can't be saved.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // Without mounted storage the save fails and the callback receives false.
        ShareImageUtils.shareImage(host, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1, "", "", "", saved::set, 1, null);
        for (int i = 0; i < 100 && saved.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(saved.get());

        AtomicReference<Boolean> started = new AtomicReference<>();
        // A path to a file that does not exist reports false before the call returns, since no
        // waiting loop is needed, and starts no activity.
        ShareImageUtils.shareLocalFile(host, new File(app.getCacheDir(), "none.png").getPath(), 1, "", "", "", started::set, 1, "img", null, "");
        assertFalse(started.get());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // The variant that takes a context also starts nothing when it gets empty arguments.
        ShareImageUtils.shareLocalFileWithContext(app, "", "", "img");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Pops the host's next for-result start, builds the handler from it and idles so the dialog
     * fragment's commit runs.
     */
    private ShareHandlerActivity launch() {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ShareHandlerActivity activity = Robolectric.buildActivity(ShareHandlerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View dialogView(ShareHandlerActivity activity) {
        // The share dialog is committed under the tag javaClass; requireView throws if no view was
        // created.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("javaClass");
        return dialog.requireView();
    }

    /**
     * Checks the handler finished with this channel and status; a missing extra reads as 0, so it
     * is caught only when the expected value is not 0.
     */
    private static void assertResult(Activity activity, int channel, int status) {
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(channel, result.getIntExtra("extra_channel", 0));
        assertEquals(status, result.getIntExtra("extra_status", 0));
    }
}
