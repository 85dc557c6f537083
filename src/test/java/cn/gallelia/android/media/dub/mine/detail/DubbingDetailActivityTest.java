/*
 * Checks the screen for one finished dubbing, opened with dub_id 1: playback, saving to the device
 * gallery, sharing, dubbing the same material again, and deletion. Each test starts the activity
 * and waits for the player to get a media item before pressing save. Saving is confirmed through a
 * toast and then by querying MediaStore. The second test goes on to follow the share intent into
 * ShareHandlerActivity. It then checks that the dub-again intent names material 101 and that
 * deleting finishes the screen and empties the stub server's opus list.
 */
package cn.gallelia.android.media.dub.mine.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;
import cn.gallelia.android.media.dub.dubbing.DubbingActivity;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.bean.ShareEntity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DubbingDetailActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = MediaTests.start(true);
    }

    @Test
    public void theGalleryGetsThePublishTimeInSeconds() {
        Intent intent = new Intent(app, DubbingDetailActivity.class).putExtra("dub_id", 1L);
        DubbingDetailActivity activity = Robolectric.buildActivity(DubbingDetailActivity.class, intent).setup().get();
        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        // Save is only pressed once the player has its media item, as in the second test.
        MediaTests.waitFor(() -> player.getCurrentMediaItem() != null);
        activity.findViewById(R.id.save).performClick();
        // A toast marks the end of the save, so it is awaited before MediaStore is queried.
        MediaTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        try (Cursor saved = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Robolectric starts each test with an empty MediaStore, so the first row is the saved
            // video.
            assertTrue(saved.moveToFirst());
            // DATE_MODIFIED is compared to a whole-seconds value; a time stored in milliseconds
            // would be a thousand times larger and fail this check.
            assertEquals(1700000000L, saved.getLong(saved.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
        }
    }

    @Test
    public void itPlaysIsSavedToTheGallerySharedDubbedAgainAndDeleted() {
        Intent intent = new Intent(app, DubbingDetailActivity.class).putExtra("dub_id", 1L);
        DubbingDetailActivity activity = Robolectric.buildActivity(DubbingDetailActivity.class, intent).setup().get();
        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        MediaTests.waitFor(() -> player.getCurrentMediaItem() != null);
        // The detail screen streams the video from the stub server's URL, not from a local file.
        assertEquals("http://127.0.0.1:18080/files/dub/raw.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Perfect", ((TextView) activity.findViewById(R.id.evaluate)).getText().toString());

        activity.findViewById(R.id.save).performClick();
        MediaTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.dub_tip_download_success), ShadowToast.getTextOfLatestToast());
        try (Cursor saved = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("A Day at the Park", saved.getString(saved.getColumnIndex(MediaStore.Video.Media.TITLE)));
            // The stored size must equal the stub file's size, which shows the whole video was
            // copied.
            assertEquals(new File("stubs/server/stubserver/files/dub/raw.mp4").length(), saved.getLong(saved.getColumnIndex(MediaStore.Video.Media.SIZE)));
        }

        activity.findViewById(R.id.share_wx_friends).performClick();
        MediaTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share intent nests its ShareEntity in a bundle under the same "extra_data" key as
        // the bundle itself.
        ShareEntity entity = share.getBundleExtra("extra_data").getParcelable("extra_data");
        assertTrue(entity.getDescription().endsWith("A Day at the Park"));
        assertTrue(entity.getUrl().contains("dubProductId=1"));
        // ShareHandlerActivity finishes at once and shows the share_wx_uninstall message, as the
        // next assertion checks.
        assertTrue(Robolectric.buildActivity(ShareHandlerActivity.class, share).setup().get().isFinishing());
        assertEquals(app.getString(R.string.share_wx_uninstall), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.dub).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingActivity.class.getName(), again.getComponent().getClassName());
        // Dubbing again opens DubbingActivity with the material's id, 101, not this dubbing's id,
        // 1.
        assertEquals(101L, again.getLongExtra("dub_id", -1));

        activity.findViewById(R.id.delete).performClick();
        MediaTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        // The delete reaches the stub server before the screen finishes, so isFinishing is
        // awaited.
        MediaTests.waitFor(activity::isFinishing);
        // The screen finishes with result code 103 after a delete.
        assertEquals(103, shadowOf(activity).getResultCode());
        assertTrue(StubServer.db().getJSONObject("dub").getJSONArray("opus").isEmpty());
    }
}
