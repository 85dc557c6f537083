// Stands in for FlutterBoost's BoostFlutterActivity, the container of a Flutter page. No Dart runs:
// it opens as a plain activity that records the page url and params it was opened with, and shows the url.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PARAMS = "params";

    private String url;
    private Map<?, ?> params;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        params = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        android.widget.TextView page = new android.widget.TextView(this);
        page.setText("Flutter page " + url + "\n" + params);
        setContentView(page);
    }

    public String getContainerUrl() {
        return url;
    }

    public Map<?, ?> getContainerUrlParams() {
        return params;
    }

    /** A plain activity is opaque already. */
    public enum BackgroundMode {
        opaque
    }

    public static class NewEngineIntentBuilder {
        private String url;
        private Map<?, ?> params;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<?, ?> params) {
            this.params = params;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, new HashMap<>(params));
        }
    }
}
