/*
 * Starts an activity by class; a context that is not an Activity, such as the Application, has no
 * task to join, so the intent gets FLAG_ACTIVITY_NEW_TASK.
 */
package cn.gallelia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RouterUtils {

    /**
     * 打开页面；context 不是 Activity 时加 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
