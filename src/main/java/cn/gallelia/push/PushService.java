/*
 * A service that refuses binding by returning null from onBind and defines no other behavior.
 */
package cn.gallelia.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PushService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
