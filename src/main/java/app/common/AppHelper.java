/*
 * Lazily created singleton whose onEvent takes a context and event id but records nothing.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppHelper {
    /**
     * 静态内部类单例模式
     */
    private static class InstanceHolder {
        /**
         * The holder class loads only on the first getInstance call, so the instance is created
         * lazily and exactly once.
         */
        private static final AppHelper instance = new AppHelper();
    }

    public static AppHelper getInstance() {
        return InstanceHolder.instance;
    }

    private AppHelper() {

    }

    // 空实现，不做任何处理
    @SuppressLint("HandlerLeak")

    public void onEvent(Context context, String eventId) {
    }

}
