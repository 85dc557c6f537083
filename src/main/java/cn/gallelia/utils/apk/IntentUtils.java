/*
 * Builds an intent for this app's system details settings page, addressed by a package: URI and
 * marked NEW_TASK so any context can start it.
 */
package cn.gallelia.utils.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * 打开本应用系统设置页（应用详情）的 Intent
     */
    public static Intent buildSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
