/*
 * Singleton wrapper over InitApi. fetchInit runs the init call synchronously on the calling thread
 * and returns its data, or null when the body is missing or any exception is thrown.
 */
package cn.gallelia.leo.utils

import app.logging.Logger
import app.net.BaseApiService
import cn.gallelia.framework.model.InitResult

object Repo : BaseApiService<InitApi>() {

    private fun <T> safeInvoke(function: () -> T): T? {
        try {
            return function.invoke()
        } catch (ex: Exception) {
            Logger.error("Http", "", ex)
        }
        return null;
    }

    fun fetchInit(mac: String?, imei: String?, oaid: String?, channelId: String?): InitResult? {
        return safeInvoke {
            val adParams = ""
            val init = apiService.init(mac, imei, oaid, channelId, adParams).execute().body()
            return@safeInvoke init?.data;
        }
    }
}
