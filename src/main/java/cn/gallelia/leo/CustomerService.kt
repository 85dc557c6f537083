/*
 * Opens a WeChat customer service chat. If either the corp id or the link is empty, the config is
 * first fetched from the server on an IO coroutine, and the chat is opened with its "corpId" and
 * "url" entries. A failed request is logged and nothing opens.
 */
package cn.gallelia.leo

import app.logging.Logger
import app.net.BaseApiService
import cn.gallelia.share.WxApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CustomerService : BaseApiService<ApiService>() {

    /**
     * 执行请求，出现异常时记录日志并返回 null
     */
    private fun <T> safeCall(block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            Logger.error("Http", "", e)
            null
        }
    }

    /**
     * 打开客服聊天页面，corpId 或 url 为空时先从服务端获取
     *
     * @param corpId 企业Id
     * @param url 微信客服的链接
     */
    fun openService(corpId: String = "", url: String = "") {
        // Both values must be non-empty to skip the fetch; a single supplied value is discarded.
        if (corpId == "" || url == "") {
            GlobalScope.launch(Dispatchers.IO) {
                val data = safeCall {
                    // execute() blocks the thread, hence the IO dispatcher. A missing body or
                    // missing data yields null, so no chat opens.
                    val result = apiService.getCustomerServiceConfig().execute().body()
                    result?.data
                }
                data?.let {
                    WxApiManager.getInstance().openCustomerServiceChat(
                        it["corpId"],
                        it["url"]
                    )
                }
            }
        } else {
            WxApiManager.getInstance().openCustomerServiceChat(corpId, url)
        }
    }
}
