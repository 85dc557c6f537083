/*
 * Starts and stops AudioService through the application context, and does nothing when that
 * context is null.
 */
package cn.gallelia.leo.flutter

import android.content.Intent
import android.os.Build
import android.util.Log
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.service.AudioService

/**
 * 控制audio service
 */
internal object AudioController {
    fun startAudio() {
        Log.i("AudioController", "play")
        val context = FrameworkApplication.getAppContext() ?: return
        val intent = Intent()
        intent.setClass(context, AudioService::class.java)
        // From API 26 on, background starts must use startForegroundService, which requires the
        // service to call startForeground shortly after. Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun stopAudio() {
        Log.i("AudioController", "stop")
        val context = FrameworkApplication.getAppContext() ?: return
        val intent = Intent()
        intent.setClass(context, AudioService::class.java)
        context.stopService(intent)
    }
}
