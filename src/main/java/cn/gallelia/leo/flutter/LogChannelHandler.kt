/*
 * Receives log entries from Dart over "LogMethodChannel" and writes them through Logger. The
 * arguments must be a list of maps. "logE" entries read "tag" and "error", "logI" entries read
 * "tag" and "msg", and elements that are not maps are skipped.
 */
package cn.gallelia.leo.flutter

import app.logging.Logger
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LogChannelHandler : MethodChannel.MethodCallHandler {

    private fun logError(arguments: List<*>?) {
        arguments?.forEach {
            if (it !is Map<*, *>) {
                return@forEach
            }
            // Defaults to "error" when there is no tag. A tag that is not a String makes the cast
            // below throw ClassCastException.
            val tag = it["tag"] ?: "error"

            val error = it["error"] as? String
            Logger.error(tag as String, error)
        }
    }

    private fun logInfo(arguments: List<*>?) {
        arguments?.forEach {
            if (it !is Map<*, *>) {
                return@forEach
            }
            // Defaults to "log" when there is no tag. The same String cast applies.
            val tag = it["tag"] ?: "log"

            val msg = it["msg"] as? String
            Logger.info(tag as String, msg)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments
        // Arguments that are not a list return with no reply. Otherwise success(null) is sent,
        // even for method names other than "logE" and "logI".
        if (args !is List<*>) {
            return
        }

        when (call.method) {
            "logE" -> logError(args)
            "logI" -> logInfo(args)
        }
        result.success(null)
    }

    companion object {
        fun create(messenger: BinaryMessenger): LogChannelHandler {
            val channel = MethodChannel(messenger, "LogMethodChannel")
            val instance = LogChannelHandler()
            channel.setMethodCallHandler(instance)
            return instance
        }
    }
}
