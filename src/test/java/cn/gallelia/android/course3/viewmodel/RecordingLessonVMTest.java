/*
 * Checks two recording-lesson view models. AdvRecordVM records through a listener that collects
 * either the finished file or the error. ChildrenLessonAdvVM uploads a screenshot, and the record
 * it then pushes must carry the URL the stub server gave that upload. The stub server is reset
 * before each test, and requests reads its request log.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.RecordListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiClient;
import stubserver.StubServer;
import testsupport.Await;

/** A recording lesson: the child's answer recorded as MP3, the screenshot uploaded and its record pushed. */
@RunWith(RobolectricTestRunner.class)
public class RecordingLessonVMTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void anAnswerIsRecordedAsMp3() {
        List<File> recorded = new ArrayList<>();
        List<Exception> failed = new ArrayList<>();
        AdvRecordVM vm = new AdvRecordVM(app);
        // The callbacks run off the test's control, so they only collect their results in lists
        // that the test polls.
        vm.initMp3Recorder(new RecordListener() {
            @Override
            public void startRecording() {
            }

            @Override
            public void stopRecording(File file) {
                recorded.add(file);
            }

            @Override
            public void errorRecording(Exception e) {
                failed.add(e);
            }
        });
        vm.startRecord();
        Await.until(vm::isRecording);
        vm.stopRecord();
        // The wait ends on either a file or an error. A failing recorder then fails the assertion
        // below instead of running out the wait.
        Await.until(() -> !recorded.isEmpty() || !failed.isEmpty());

        assertTrue(failed.isEmpty());
        assertTrue(recorded.get(0).getName().endsWith(".mp3"));
        assertTrue(recorded.get(0).length() > 0);
        assertFalse(vm.isRecording());
        // After this recording the view model passes at 25. A new view model that never recorded
        // does not pass even at 20.
        assertTrue(vm.isPass(25f));
        assertFalse(new AdvRecordVM(app).isPass(20f));
    }

    @Test
    public void theScreenshotIsUploadedAndItsRecordPushedWithThePhotoUrl() throws Exception {
        // Sets up the course UI support before the upload runs.
        cn.gallelia.android.course3.ui.CourseUiTestSupport.INSTANCE.setUp(app);
        File shot = new File(app.getFilesDir(), "shot.jpg");
        // Three bytes are enough: the content only has to reach the stub as an upload.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});

        new ChildrenLessonAdvVM(app).uploadScreenShot("7", "10001", "301", "2", shot.getAbsolutePath(), false);
        Await.until(() -> !requests("POST v3/course/interact/push/record").isEmpty());

        JSONObject params = requests("POST v3/course/interact/push/record").get(0).getJSONObject("params");
        // The URL the stub assigned to the first stored upload must come back as the photoUrl of
        // the pushed record.
        String url = StubServer.db().getJSONArray("uploads").getJSONObject(0).getString("url");
        assertEquals(url, params.getString("photoUrl"));
        assertEquals("10001", params.getString("lessonId"));
        assertEquals("2", params.getString("interactionFrameType"));
    }

    /**
     * All logged requests with this key, in the order the server received them. The list is empty
     * if there are none.
     */
    private static List<JSONObject> requests(String key) {
        List<JSONObject> found = new ArrayList<>();
        StubServer.db().getJSONArray("requests").forEach(r -> {
            if (key.equals(((JSONObject) r).getString("key"))) {
                found.add((JSONObject) r);
            }
        });
        return found;
    }
}
