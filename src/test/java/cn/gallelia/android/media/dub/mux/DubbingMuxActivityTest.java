/*
 * Checks the screen that uploads and publishes a finished dubbing, then opens its result. setUp
 * writes what recording would have left for material 102: the stored material, a take file for its
 * one sentence with a score of 80, and a final video copied from raw.mp4. The first test follows
 * finish through the upload, the publish request, the stub server's records and
 * DubbingResultActivity's counts. The second pauses and resumes the activity while the upload
 * runs. It checks that the result still opens and that the progress spinner ends up hidden.
 */
package cn.gallelia.android.media.dub.mux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.result.DubbingResultActivity;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.view.common.ProgressView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DubbingMuxActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MediaTests.start(true);
        // What recording left: the material, its one sentence taken and scored 80, and the final video.
        DubbingRepository repository = DubbingRepository.getInstance(app);
        DubbingResManager res = DubbingResManager.get();
        MediaTests.offMain(() -> {
            DubbingCommon.saveLocalDubbing(repository, repository.getDubbingDetail(102).blockingFirst().getData());
            Sentence sentence = repository.getLocalSentences(102).get(0);
            // The stub's bg.mp3 serves as the recorded take, so the draft path holds real audio.
            Files.copy(new File("stubs/server/stubserver/files/dub/bg.mp3").toPath(), new File(res.getDraftPath(102, 1)).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            sentence.setRecordUrl(res.getDraftPath(102, 1));
            sentence.setScore(80);
            // Saving the sentence stores both the take path and the score of 80 that the screen
            // reads.
            repository.saveLocalSentence(sentence);
            return null;
        });
        // The final video is copied outside offMain, after the material is stored, so its path
        // exists before the activity starts.
        Files.copy(new File("stubs/server/stubserver/files/dub/raw.mp4").toPath(), new File(res.getFinalVideoPath(102)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void theVideoIsUploadedAndPublishedThenTheResultShows() {
        Intent intent = new Intent(app, DubbingMuxActivity.class).putExtra("dub_id", 102L);
        DubbingMuxActivity activity = Robolectric.buildActivity(DubbingMuxActivity.class, intent).setup().get();
        RecyclerView scores = activity.findViewById(R.id.list);
        // One score row, one per sentence, shows the stored sentence has loaded.
        MediaTests.waitFor(() -> scores.getAdapter().getItemCount() == 1);
        // With the only sentence scored 80, the overall label is "Perfect".
        assertEquals("Perfect", ((TextView) activity.findViewById(R.id.evaluate)).getText().toString());

        activity.findViewById(R.id.finish).performClick();
        // Starting the result activity is the last step after publishing, so it marks when the
        // stub's records can be read.
        MediaTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        JSONArray opus = StubServer.db().getJSONObject("dub").getJSONArray("opus");
        // The new opus is appended, so the last entry is the one just published.
        JSONObject published = opus.getJSONObject(opus.size() - 1);
        assertEquals(MediaTests.USER, published.getString("user"));
        assertEquals(80, published.getIntValue("score"));
        assertEquals(102, published.getJSONObject("dubMaterial").getIntValue("id"));
        // The publish request carries the upload key, which must match the key of the newest
        // upload.
        String key = MediaTests.request("POST dub/opus/publish").getJSONObject("params").getString("key");
        JSONArray uploads = StubServer.db().getJSONArray("uploads");
        assertEquals(key, uploads.getJSONObject(uploads.size() - 1).getString("key"));
        // The upload is the final video, so its size equals raw.mp4, the file setUp copied there.
        assertEquals(new File("stubs/server/stubserver/files/dub/raw.mp4").length(), uploads.getJSONObject(uploads.size() - 1).getLongValue("size"));
        // Once published, the local take is dropped.
        assertFalse(new File(DubbingResManager.get().getFinalVideoPath(102)).exists());
        assertTrue(activity.isFinishing());
        // After publishing, the screen finishes with result code 101.
        assertEquals(101, shadowOf(activity).getResultCode());

        Intent result = shadowOf(app).getNextStartedActivity();
        // The result screen is told which opus to show through dub_complete_id, set to the id the
        // stub gave the new opus.
        assertEquals(published.getLongValue("id"), result.getLongExtra("dub_complete_id", -1));
        DubbingResultActivity resultScreen = Robolectric.buildActivity(DubbingResultActivity.class, result).setup().get();
        TextView sentences = resultScreen.findViewById(R.id.sentence_num);
        MediaTests.waitFor(() -> "1".contentEquals(sentences.getText()));
        // The sentence "Look at my kite!" has four words, so the word count is 4.
        assertEquals("4", ((TextView) resultScreen.findViewById(R.id.word_num)).getText().toString());
        assertEquals("Perfect", ((TextView) resultScreen.findViewById(R.id.evaluate)).getText().toString());
    }

    @Test
    public void leavingBrieflyDuringTheUploadStillEndsTheSpinnerAndShowsTheResult() {
        Intent intent = new Intent(app, DubbingMuxActivity.class).putExtra("dub_id", 102L);
        ActivityController<DubbingMuxActivity> controller = Robolectric.buildActivity(DubbingMuxActivity.class, intent).setup();
        DubbingMuxActivity activity = controller.get();
        RecyclerView scores = activity.findViewById(R.id.list);
        MediaTests.waitFor(() -> scores.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.finish).performClick();
        // The user looks away and comes back while the upload is under way.
        controller.pause().resume();
        MediaTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DubbingResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View spinner = null;
        // The spinner is a ProgressView added to the content view, so it is found by type; if
        // there are several, the last one is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ProgressView) {
                spinner = content.getChildAt(i);
            }
        }
        // The spinner is left hidden, not just covered, once the screen finishes.
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
