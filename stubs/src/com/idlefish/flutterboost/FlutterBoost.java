// Stands in for FlutterBoost's FlutterBoost. It owns the one engine, started in init (the config's
// lifecycle listener hears of it in onEngineCreated()), and follows the app's current activity. Pages
// open as BoostFlutterActivity, a plain activity. A Dart page's "openPage" call on the "flutter_boost"
// channel (url, urlParams, exts) goes to the config's native router, from the current activity.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private Activity currentActivity;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(ConfigBuilder config) {
        config.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        engine = new FlutterEngine();
        new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler((call, result) -> {
            if (!"openPage".equals(call.method)) {
                result.notImplemented();
                return;
            }
            Map<String, Object> urlParams = call.argument("urlParams");
            Map<String, Object> exts = call.argument("exts");
            config.router.openContainer(currentActivity != null ? currentActivity : config.application,
                    call.argument("url"), urlParams, 0, exts);
            // The native page hands no result back to the Dart page here.
            result.success(null);
        });
        config.lifecycleListener.onEngineCreated();
    }

    public FlutterEngine engineProvider() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    /**
     * onEngineCreated: the engine has started; onEngineDestroy: the engine is gone (the stand-in's
     * engine never goes).
     */
    public interface BoostLifecycleListener {
        void onEngineCreated();

        void onEngineDestroy();
    }

    public static class ConfigBuilder {
        /** whenEngineStart: at once, in init, the one way the stand-in starts its engine. */
        public static final int IMMEDIATELY = 0;

        private final Application application;
        private final INativeRouter router;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        /** The stand-in renders nothing and logs nothing, so debug, start and render settings change nothing. */
        public ConfigBuilder isDebug(boolean debug) {
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public ConfigBuilder build() {
            return this;
        }
    }
}
