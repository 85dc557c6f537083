// Stands in for FlutterBoost's Utils: assembleUrl(url, params)
// is the url with the params added as its query.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class Utils {

    public static String assembleUrl(String url, Map<String, Object> params) {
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
