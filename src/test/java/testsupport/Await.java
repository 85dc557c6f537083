package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app hands to other threads (the HTTP client, Rx's io scheduler,
 * coroutines, the downloader) to come back to the main looper, running the looper meanwhile with
 * its clock moving as the real one does (the downloader posts its callbacks with a delay).
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first value the LiveData gets. */
    public static <T> T value(LiveData<T> data) {
        until(() -> data.getValue() != null);
        return data.getValue();
    }
}
