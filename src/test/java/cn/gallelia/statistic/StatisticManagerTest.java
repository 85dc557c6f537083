/*
 * Runs StatisticManager end to end against a stub server that collects one payload per post in its
 * "events" array. initAsTheAppDoes resets that server and initialises the singleton, and the
 * strategy decides whether a tracked event is stored first. StatisticStorage.loadBatches reads
 * what is stored. Tracking, storing and posting finish off the test thread, so every check goes
 * through waitFor, which polls until a list reaches the expected size. In each test, init runs
 * before setStrategy and any track call.
 */
package cn.gallelia.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiEndpoints;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.statistic.model.StatisticEvent;
import stubserver.StubServer;

/** StatisticManager set up as the app does: events go into Room, then to log/app on actUrl, or straight there. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    @Test
    public void trackedEventIsStoredThenPostedAndDeleted() throws Exception {
        Application app = initAsTheAppDoes();
        StatisticManager.setStrategy(Strategy.TIMING);
        StatisticManager.getInstance().trackParam("lesson_click", "course_id", "12");

        StatisticStorage storage = new StatisticStorage(app);
        // Under TIMING the event is only stored; the test waits for the one batch holding it
        // before posting anything.
        List<List<StatisticEvent>> stored = waitFor(() -> storage.loadBatches(), 1);
        assertEquals("lesson_click", stored.get(0).get(0).getEventName());

        StatisticManager.getInstance().postEventsAsync();
        JSONArray posted = waitFor(() -> StubServer.db().getJSONArray("events"), 1);
        JSONObject payload = posted.getJSONObject(0);
        // uid 7 and channel "test" come from the builder in initAsTheAppDoes; each event carries
        // its name as "en" and its parameters under "data", here the string "12".
        assertEquals(7, payload.getIntValue("uid"));
        assertEquals("test", payload.getString("channel_id"));
        JSONObject event = payload.getJSONArray("events").getJSONObject(0);
        assertEquals("lesson_click", event.getString("en"));
        assertEquals("12", event.getJSONObject("data").getString("course_id"));
        // After the post the batch is gone, so storage drains to empty.
        assertTrue(waitFor(() -> storage.loadBatches(), 0).isEmpty());

        StatisticManager.setStrategy(Strategy.IMMEDIATELY); // online: posted at once, never stored
        StatisticManager.getInstance().track("app_foreground");
        // Size 2 because the earlier payload is still recorded; the new one is at index 1.
        assertEquals("app_foreground", waitFor(() -> StubServer.db().getJSONArray("events"), 2)
                .getJSONObject(1).getJSONArray("events").getJSONObject(0).getString("en"));
        StatisticManager.setStrategy(Strategy.TIMING);
        // Storage still empty after returning to TIMING shows the immediate event was never
        // stored.
        assertTrue(waitFor(() -> storage.loadBatches(), 0).isEmpty());
    }

    @Test
    public void eventStoredWithoutDataIsPostedWithoutADataField() throws Exception {
        Application app = initAsTheAppDoes();
        StatisticManager.setStrategy(Strategy.TIMING);
        StatisticManager.getInstance().trackEvent("app_background", null); // as sent at once: no "data"
        StatisticStorage storage = new StatisticStorage(app);
        waitFor(() -> storage.loadBatches(), 1);

        StatisticManager.getInstance().postEventsAsync();
        JSONArray posted = waitFor(() -> StubServer.db().getJSONArray("events"), 1);
        assertEquals(1, posted.size());
        JSONObject event = posted.getJSONObject(0).getJSONArray("events").getJSONObject(0);
        assertEquals("app_background", event.getString("en"));
        // A null parameter map is stored and later posted with no "data" key at all.
        assertFalse(event.containsKey("data"));
        assertTrue(waitFor(() -> storage.loadBatches(), 0).isEmpty());
    }

    /** A fresh stub server, and the statistics set up as LeoApplication does once the privacy agreement is signed. */
    public static Application initAsTheAppDoes() {
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        StatisticManager.init(new StatisticManager.Builder().setContext(app).setBaseUrl(ApiEndpoints.actUrl)
                .setUid(7).setAppId("gallelia").setChannelId("test").setAuthToken("")
                .setUserAgent(ActivityHelper.ImmersiveHelper.getUserAgent()).setStaticParams("platform=2"));
        return app;
    }

    /** Polls off the main thread (Room refuses it) until the list has the size wanted. */
    static <T extends List<?>> T waitFor(Callable<T> read, int size) throws Exception {
        T value = null;
        for (int i = 0; i < 100; i++) {
            // Each attempt runs the read on a fresh single-thread executor and blocks on get, so
            // the read stays off the calling thread and an exception in it comes out as an
            // ExecutionException.
            value = Executors.newSingleThreadExecutor().submit(read).get();
            if (value.size() == size) {
                break;
            }
            // At most 100 attempts 50 ms apart, about 5 seconds; if the size never matches, the
            // last value is returned and the caller's assertion reports it.
            Thread.sleep(50);
        }
        return value;
    }
}
