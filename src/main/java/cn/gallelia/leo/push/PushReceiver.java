/*
 * A broadcast receiver whose onReceive ignores every intent it is handed.
 */
package cn.gallelia.leo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送接收器
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
