// Stands in for the Flutter embedding's v1 plugin registrar (minified as io.flutter.plugin.common.n_2);
// j() is the activity the plugin works for.
package io.flutter.plugin.common;

import android.app.Activity;

public interface n_2 {
    Activity j();
}
