/*
 * A broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package cn.gallelia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
