/*
 * Passes a new Configuration directly to a view's protected onConfigurationChanged, which code in
 * this package can call.
 */
package android.view;

import android.content.res.Configuration;

public final class ConfigurationHelper {

    public static void onConfigurationChanged(View view, Configuration configuration) {
        view.onConfigurationChanged(configuration);
    }
}
