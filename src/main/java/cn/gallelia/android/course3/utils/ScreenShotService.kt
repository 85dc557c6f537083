/*
 * Runs as a started, unbound foreground service for screen capture and passes the capture result
 * from its start intent to ScreenShotHelper.handleMakeBitmap. Each start first posts the
 * foreground notification, then reads the intent extras.
 */
package cn.gallelia.android.course3.utils

import android.app.Notification
import android.app.Notification.VISIBILITY_PRIVATE
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import cn.gallelia.android.course3.R

/**
 *  前台服务
 * [MediaProjectionManager] 提供录制功能。同时此类会需要前台服务。
 */
class ScreenShotService : Service() {

    /**
     * 开启前台服务
     */
    private fun startForeground() {
        // From Android 8 a channel with id 4 and no importance must exist before the notification;
        // if NotificationManager is unavailable, the service is not put in the foreground on these
        // versions.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val id = 4.toString()
            val channel = NotificationChannel(
                id,
                "channel_screenshot",
                NotificationManager.IMPORTANCE_NONE
            )
            channel.lockscreenVisibility = VISIBILITY_PRIVATE
            val service =
                getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (service != null) {
                service.createNotificationChannel(channel)
                val notification: Notification =
                    Notification.Builder(applicationContext, id)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build()
                // Android 10 and later get the media projection foreground type, which screen
                // capture there requires.
                if (SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(4, notification, FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
                } else {
                    startForeground(4, notification)
                }
            }
        } else {
            // Before Android 8 an empty Notification is enough to enter the foreground.
            startForeground(4, Notification())
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Going foreground comes first so the service is already foreground when the capture
        // result is handed on.
        startForeground()
        intent?.let {
            // code defaults to 0 when missing, and a null intent skips the handoff entirely.
            val resultCode = it.getIntExtra("code", 0)
            val screenIntent: Intent? = it.getParcelableExtra("data")
            ScreenShotHelper.handleMakeBitmap(resultCode, screenIntent)
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
