/*
 * Checks OfflineService, which is one shared instance, through the listener that setUp installs.
 * That listener keeps the loaded lesson and collects progress values and error ids. Each offline
 * call finishes on other threads, so the test polls that listener state with Await.until. A single
 * test makes three calls in order. The first uses a changed checksum and must fail and leave no
 * zip behind. The second uses the restored checksum and must load the lesson with its media
 * pointing at local files. The third asks for a lesson the server has no package for and must add
 * a second error.
 */
package cn.gallelia.android.course3.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.course3.model.bean.Lesson3;
import stubserver.StubServer;
import testsupport.Await;

/** A lesson taken offline: its package fetched, the zips downloaded from the stub server, checked and unzipped. */
@RunWith(RobolectricTestRunner.class)
public class OfflineServiceTest {
    /**
     * Progress values are kept in arrival order; the download counts as complete once 1f appears.
     */
    private final List<Float> progress = new ArrayList<>();
    /**
     * Error ids have the form courseId_lessonId, such as 101_10001 for offline(101L, 10001L).
     */
    private final List<String> errors = new ArrayList<>();
    private Lesson3 lesson;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        OfflineService.INSTANCE.setOfflineDownloadListener(new OfflineDownloadListener() {
            @Override
            public void data(Lesson3 model, String localId) {
                lesson = model;
            }

            @Override
            public void progress(float value, String localId) {
                progress.add(value);
            }

            @Override
            public void error(String localId) {
                errors.add(localId);
            }
        });
    }

    @Test
    public void aPackageWithAWrongChecksumIsThrownAwayAndTheRightOneLoadsWithItsMediaMappedToLocalFiles() {
        JSONObject lessonPackage = StubServer.db().getJSONObject("course3").getJSONObject("offlinePackages").getJSONObject("10001");
        String checksum = lessonPackage.getString("checksum");
        // The real checksum is kept in checksum so that the second run can put it back; until then
        // the downloaded zip cannot match.
        lessonPackage.put("checksum", "00000000000000000000000000000000");
        OfflineService.INSTANCE.offline(101L, 10001L);
        Await.until(() -> !errors.isEmpty());
        assertEquals("101_10001", errors.get(0));
        assertNull(lesson);
        File lessonDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "offline/lesson/101_10001");
        // The zip that failed the check must be deleted from offline/lesson/101_10001, not kept
        // for a later run.
        assertFalse(new File(lessonDir, "offline_lesson_10001.zip").exists());

        lessonPackage.put("checksum", checksum);
        OfflineService.INSTANCE.offline(101L, 10001L);
        // The wait also ends on a second error, so a failing retry stops the test at the asserts
        // below instead of running out of time.
        Await.until(() -> lesson != null || errors.size() > 1);
        // The count is still one, so the retry added no error of its own.
        assertEquals(1, errors.size());
        assertTrue(lesson.isOffline());
        assertEquals(2, lesson.getPrimaryModules().get(0).getLessonComponents().size());
        // Once loaded, short ids and image names resolve to paths of files that exist; with false,
        // convertUrl returns the URL unchanged.
        assertTrue(new File(OfflineService.INSTANCE.convertShortId("tone", true, true)).isFile());
        assertTrue(new File(OfflineService.INSTANCE.convertImg("hello.png", 100, true)).isFile());
        assertEquals("http://x/hello.png", OfflineService.INSTANCE.convertUrl("http://x/hello.png", false));
        // The offline mapping gives component 7 a directory that must hold the unzipped
        // index.html.
        assertTrue(new File(lesson.getOfflineMapping().get("7"), "index.html").isFile());
        // Progress 1f may arrive after the data callback, so it gets its own wait.
        Await.until(() -> progress.contains(1f));

        // A lesson the server has no package for.
        OfflineService.INSTANCE.offline(102L, 10201L);
        // The wait is for a size above one because index 0 still holds the first run's error.
        Await.until(() -> errors.size() > 1);
        assertEquals("102_10201", errors.get(1));
    }
}
