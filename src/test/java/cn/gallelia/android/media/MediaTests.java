package cn.gallelia.android.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.net.ApiClient;
import stubserver.StubServer;

/** What the dubbing tests share: the app started as LeoApplication starts it, and waiting on it. */
public final class MediaTests {
    public static final String USER = "13800000001";

    private MediaTests() {
    }

    /** The stub server's data fresh; the HTTP client and the dubbing's context as LeoApplication sets them. */
    public static Application start(boolean loggedIn) {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        ApiClient.getInstance().init(app, false);
        AppContextHolder.appContext = app;
        if (loggedIn) {
            StubServer.db().getJSONObject("tokens").put("tok-media", USER);
        }
        ApiClient.getInstance().updateToken(loggedIn ? "tok-media" : "");
        return app;
    }

    /** Runs the main looper (and lets the app's other threads and the server work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The app's clock moves as the real one does, for the players and the recorder alike.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the work off the main thread, as the app reads its database. */
    public static <T> T offMain(java.util.concurrent.Callable<T> work) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last request the server got under this key ("GET path"), or null. */
    public static JSONObject request(String key) {
        JSONArray requests = StubServer.db().getJSONArray("requests");
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (key.equals(requests.getJSONObject(i).getString("key"))) {
                return requests.getJSONObject(i);
            }
        }
        return null;
    }
}
