package cn.gallelia.android.user.screenshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every open login screen that a login has finished.
 */
public class LoginEventManager {
    private final List<FinishCallback> callbacks = new ArrayList<>();

    public static LoginEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static LoginEventManager instance = new LoginEventManager();
    }

    public void register(FinishCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(FinishCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Walks a copy, so a screen that unregisters while finishing does not disturb the loop.
     */
    public void notifyLogin() {
        for (FinishCallback callback : new ArrayList<>(callbacks)) {
            callback.onFinish();
        }
    }
}
