// Stands in for the Flutter embedding's PluginRegistry, for its v1 plugin Registrar: activity() is the
// activity the plugin works for.
package io.flutter.plugin.common;

import android.app.Activity;

public interface PluginRegistry {
    interface Registrar {
        Activity activity();
    }
}
