/*
 * Checks the preview screen for one material: its title, recent dubbers and video from the stub
 * server, and that opening it stores the material for recording. A second test opens an id the
 * stub server does not have. It checks that the error view shows, the loading view hides, and the
 * dub button carries no material id. Both tests poll with MediaTests.waitFor because the data and
 * the player load asynchronously.
 */
package cn.gallelia.android.media.dub.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;

@RunWith(RobolectricTestRunner.class)
public class DubbingPreviewActivityTest {

    @Before
    public void setUp() {
        MediaTests.start(false);
    }

    @Test
    public void theMaterialItsRecentDubbersAndItsVideoPlaying() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DubbingPreviewActivity.class).putExtra("dub_id", 101L);
        DubbingPreviewActivity activity = Robolectric.buildActivity(DubbingPreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        RecyclerView recently = activity.findViewById(R.id.recently_list);
        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();

        // The player leaving STATE_IDLE shows it has been given media; the recent list and the
        // player load separately, so both are awaited.
        MediaTests.waitFor(() -> recently.getAdapter().getItemCount() == 2 && player.getPlaybackState() != Player.STATE_IDLE);

        assertEquals("A Day at the Park", title.getText().toString());
        // The dub button's tag holds the material id once the material has loaded; the second test
        // shows it stays null otherwise.
        assertEquals(101L, activity.findViewById(R.id.dub).getTag());
        // Playback starts by itself, with playWhenReady set, not after a tap.
        assertTrue(player.getPlayWhenReady());
        assertEquals("http://127.0.0.1:18080/files/dub/raw.mp4",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The material is kept for recording: its two sentences are in the local database.
        assertEquals(2, (int) MediaTests.offMain(() ->
                DubbingRepository.getInstance(activity.getApplication()).getLocalSentences(101L).size()));
    }

    @Test
    public void aMaterialTheServerDoesNotHaveShowsTheErrorAndCannotBeDubbed() {
        // Id 999 is not on the stub server, so the detail request fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DubbingPreviewActivity.class).putExtra("dub_id", 999L);
        DubbingPreviewActivity activity = Robolectric.buildActivity(DubbingPreviewActivity.class, intent).setup().get();
        View error = activity.findViewById(R.id.error);

        MediaTests.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // After a failure the loading view becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
        // A null tag means the dub button has no material to open.
        assertNull(activity.findViewById(R.id.dub).getTag());
    }
}
