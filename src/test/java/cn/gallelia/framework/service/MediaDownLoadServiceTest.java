/*
 * Marks the device online, then hands two tracks to the download service's static entry point. A
 * track with a lesson id starts no service. A plain track with the same url does start one, which
 * the test then creates and starts with that intent. Finally it waits until the shared cache holds
 * all 4284 bytes of the file.
 */
package cn.gallelia.framework.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import cn.gallelia.framework.model.BwSourceModel;
import cn.gallelia.framework.utils.audio.AudioCacheManager;
import stubserver.StubServer;
import testsupport.Await;

/** A plain track handed to MediaDownLoadService lands in the shared audio cache; course tracks are not downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MediaDownLoadServiceTest {

    @Test
    public void plainTrackIsCachedAndCourseTracksAreSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device is online: its network is validated, which DownloadManager's NETWORK requirement asks.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        BwSourceModel course = new BwSourceModel(2, StubServer.BASE + "/files/tone.mp3");
        course.setLessonId("2");
        MediaDownLoadService.addDownload(app, course);
        // No started service means the lesson track was dropped before any download began.
        assertNull(shadowOf(app).getNextStartedService());

        String url = StubServer.BASE + "/files/tone.mp3";
        MediaDownLoadService.addDownload(app, new BwSourceModel(2, url));
        // The service is built from the exact intent that addDownload started, so it receives the
        // track.
        Robolectric.buildService(MediaDownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        SimpleCache cache = AudioCacheManager.getInstance().getSimpleCache();
        // Counts cached bytes in the first 1MiB (1<<20 = 1048576) for the url's key; the check
        // passes once the 4284-byte file is fully stored.
        Await.until(() -> cache.getCachedBytes(url, 0, 1 << 20) == 4284);
    }
}
