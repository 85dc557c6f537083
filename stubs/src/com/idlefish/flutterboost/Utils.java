// Stands in for FlutterBoost's URL helper (minified as com.idlefish.flutterboost.g_2): a(url, params)
// is the url with the params added as its query.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class g_2 {

    public static String a(String url, Map<String, Object> params) {
        if (params == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
