/*
 * Opens Flutter pages for URLs with scheme gallelia and host flutter. The URL path becomes the
 * route, first swapped through an alias table, and is launched in a new-engine FlutterBoost
 * container with an opaque background. openPage and openPageWithParams both lead to openPageByUrl
 * with request code 0 and a non-null params map. The result is true only when an intent was
 * started; any other URL, or any throwable, gives false.
 */
package cn.gallelia.leo.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class FlutterPageRouter {


    /**
     * Keys are incoming URL paths and values are the Flutter routes that replace them; paths not
     * listed are used unchanged.
     */
    private final static Map<String, String> ROUTE_ALIASES = new HashMap<String, String>() {
        {
            put("/home", "/leo/home");
            put("/birthday", "/leo/birthday");
            put("/login", "/leo/login/entrance");
            put("/user_growth_poster", "/user_growth/poster");
            put("/book_detail", "/book_preview");
        }
    };

    public static boolean openPage(Context context, String url) {
        return openPageWithParams(context, url, null);
    }

    public static boolean openPageWithParams(Context context, String url, @Nullable Map params) {
        if (params == null) {
            // A null map becomes an empty one, so the builder always gets a map.
            params = new HashMap();
        }
        return openPageByUrl(context, url, params, 0);
    }

    public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
        Log.i("openPageByUrl", url);
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("gallelia".equals(scheme)) {
                String host = uri.getHost();
                String path = uri.getPath();
                if ("flutter".equals(host) && !TextUtils.isEmpty(path)) { //跳转flutter
                    String routeAlias = ROUTE_ALIASES.get(path);
                    // A path not in the table gets null here and stays as it is.
                    if (!TextUtils.isEmpty(routeAlias)) {
                        path = routeAlias;
                    }
                    BoostFlutterActivity.NewEngineIntentBuilder builder = BoostFlutterActivity.withNewEngine();
                    builder.url(path);
                    builder.params(params);
                    builder.backgroundMode(BoostFlutterActivity.BackgroundMode.opaque);
                    Intent intent = builder.build(context);
                    // An Activity starts the page for a result with requestCode, while any other
                    // context uses startActivity and the code goes unused.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                    return true;
                }
            }
        } catch (Throwable throwable) {
            // Parse, builder or start failures are printed and reported as false instead of being
            // thrown.
            throwable.printStackTrace();
        }
        return false;
    }

}
