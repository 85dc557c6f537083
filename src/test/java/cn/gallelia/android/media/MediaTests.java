package cn.gallelia.android.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.net.ApiClient;
import stubserver.StubServer;

/** What the dubbing tests share: the app started as LeoApplication starts it, and waiting on it. */
public final class MediaTests {
    public static final String USER = "13800000001";

    private MediaTests() {
    }

    /** The stub server's data fresh, the account's token, and the downloader set up as the app's start does. */
    public static Application start(boolean loggedIn) {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        if (loggedIn) {
            StubServer.db().getJSONObject("tokens").put("tok-media", USER);
        }
        ApiClient.getInstance().updateToken(loggedIn ? "tok-media" : "");
        // One app run per test: the dubbing's app-wide repository and database start again with it.
        forget(cn.gallelia.android.media.dubbing.repository.DubbingRepository.class, "instance");
        forget(cn.gallelia.android.media.dub.model.data.local.DubbingDatabase.class, "instance");
        // As a device has it: storage room.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ((cn.gallelia.leo.LeoApplication) app).initDownloader();
        return app;
    }

    private static void forget(Class<?> holder, String field) {
        try {
            java.lang.reflect.Field f = holder.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The first view under root that shows this text, or null. */
    public static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
