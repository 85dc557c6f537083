/*
 * Drives the recording screen end to end against the stub server, and separately checks the guide
 * overlay's size and dismissal. setUp grants the two permissions the screen asks for and stores
 * material 102 locally, so DubbingActivity opens with its sentences already in the repository. The
 * main test follows one take through recording, scoring, playback and the hand-off to
 * DubbingMuxActivity. Each step waits on views, the player or the repository through
 * MediaTests.waitFor, because the work behind them finishes asynchronously.
 */
package cn.gallelia.android.media.dub.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.mux.DubbingMuxActivity;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;

@RunWith(RobolectricTestRunner.class)
public class DubbingActivityTest {
    private Application app;
    private DubbingRepository repository;

    @Before
    public void setUp() {
        app = MediaTests.start(false);
        // Granting both permissions up front means Robolectric does not deny them, so recording
        // and file writes can go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        repository = DubbingRepository.getInstance(app);
        // The material as the preview keeps it for recording.
        MediaTests.offMain(() -> {
            // blockingFirst makes the detail fetch finish inside setUp, so the material is stored
            // before any test builds the activity.
            DubbingCommon.saveLocalDubbing(repository, repository.getDubbingDetail(102).blockingFirst().getData());
            return null;
        });
    }

    @Test
    public void aTakeIsRecordedScoredPlayedBackAndFinishingMakesTheVideo() {
        Intent intent = new Intent(app, DubbingActivity.class).putExtra("dub_id", 102L);
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        View finish = activity.findViewById(R.id.finish);
        // Material 102 holds one sentence, so the pager is ready once it has exactly one page and
        // the finish button is visible.
        MediaTests.waitFor(() -> finish.getVisibility() == View.VISIBLE && pager.getChildCount() == 1);
        // The raw video must already be downloaded to its local path before recording starts.
        assertTrue(new File(DubbingResManager.get().getRawVideoPath(102)).length() > 0);

        pager.getChildAt(0).findViewById(R.id.record).performClick();
        View playBack = pager.getChildAt(0).findViewById(R.id.record_play);
        // All three conditions are awaited together, because the playback button, the enabled
        // finish button and the scoring request each appear at different times after the record
        // tap.
        MediaTests.waitFor(() -> playBack.getVisibility() == View.VISIBLE && finish.isEnabled()
                && MediaTests.request("POST evaluation/voice/app_single") != null);
        // The scoring request carries the sentence's own text, taken from the stored material.
        assertEquals("Look at my kite!", MediaTests.request("POST evaluation/voice/app_single").getJSONObject("params").getString("text"));
        // Sentence numbering for the draft path starts at 1, so the first and only sentence's take
        // is draft 1.
        String take = DubbingResManager.get().getDraftPath(102, 1);
        assertTrue(new File(take).length() > 0);
        // The score is written back to the stored sentence after the scoring reply arrives, so the
        // test polls until it is above zero.
        MediaTests.waitFor(() -> MediaTests.offMain(() -> repository.getLocalSentences(102).get(0).getScore()) > 0);

        playBack.performClick();
        // Playback must load the draft file itself, compared by path, not the material's video.
        MediaTests.waitFor(() -> activity.exoPlayer.getCurrentMediaItem() != null
                && take.equals(activity.exoPlayer.getCurrentMediaItem().playbackProperties.uri.getPath()));

        finish.performClick();
        MediaTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DubbingMuxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102L, next.getLongExtra("dub_id", -1));
        File video = new File(DubbingResManager.get().getFinalVideoPath(102));
        assertTrue(video.length() > 0);
        // Finishing keeps the material in the local dubbing list, which the mux screen later
        // reads.
        assertNotNull(MediaTests.offMain(() -> repository.getLocalDubbings().stream().filter(d -> d.getId() == 102).findFirst().orElse(null)));
    }

    @Test
    public void aGuideMadeBeforeTheScreenIsLaidOutCoversItAndATapOnItsBackdropClosesIt() {
        // The guide is built right after create and before start, resume and visible, so it exists
        // before the window has been laid out.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        DubbingGuide guide = new DubbingGuide(controller.get());
        controller.start().resume().visible();
        guide.show();
        // Idling the main looper runs the layout pass and any work the guide posted, so its size
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = controller.get().getWindow().getDecorView();
        assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
        // Matching the decor view in width and height shows the guide covers the whole screen once
        // layout happens.
        assertEquals(decor.getWidth(), guide.getWidth());
        assertEquals(decor.getHeight(), guide.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and up at (10, 10), near the corner, lands on the backdrop rather than on any
        // centred content.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.getVisibility());
    }
}
