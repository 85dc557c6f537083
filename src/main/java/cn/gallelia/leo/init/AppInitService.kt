/*
 * Runs app start-up work in a service: each start command sets up redacted file logging, schedules
 * statistics uploads and then fetches the init config in a background coroutine. A non-null init
 * response goes to AppInitConfigHandler, which downloads its splash images and saves it for later
 * reads. The service cannot be bound and is started through AppInitLauncher.start.
 */
package cn.gallelia.leo.init

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.logging.LogManager
import app.logging.redact.SensitiveFilter
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.leo.utils.Repo
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.MacUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.content.Context

class AppInitService : Service() {
    companion object AppInitLauncher {
        fun start(context: Context) {
            context.startService(Intent(context, AppInitService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        initXlog()//xlog
        initStatistics()//统计
        initApi()
        return super.onStartCommand(intent, flags, startId)
    }


    private fun initApi() {
        doInitApi("")
    }

    private fun doInitApi(oaId: String) {
        // The fetch runs in GlobalScope, so it is not tied to this service and continues after
        // onStartCommand returns. A null response skips saving.
        GlobalScope.launch {
            val initResponse =
                Repo.fetchInit(MacUtils.getNewMac(applicationContext), PhoneUtils.getIMEI(null), oaId, AppPreferences.getChannel())
            initResponse?.let {
                AppInitConfigHandler.writeSplashScreens(this@AppInitService, it)
            }
        }
    }

    private fun initXlog() {
        val logManager = LogManager.getInstance()
        val filter = SensitiveFilter.getInstance()
        // The sensitive keys are registered on the filter, and the filter is installed as
        // redactor, before logManager.init runs.
        filter.addKeywords(*LogManager.getSensitiveKeys())
        logManager.setRedactor(filter)
        // Stores the path returned by logManager.init under "gallelia_xlog_path".
        SPUtils.putString(
            this, "gallelia_xlog_path", logManager.init(
                this, "gallelia_log"
            )
        )
    }

    private fun initStatistics() {
        StatisticManager.getInstance().schedulePostOnLaunch()
        StatisticManager.getInstance().schedulePeriodicPost()
    }
}
