/*
 * Lets Dart report statistics events over "StatisticsMethodChannel". A "postEvent" call carries a
 * map with "eventName" and one attribute form. The handler uses the first form present, in this
 * order: attrMap, then attrJson, then attrName with attrValue, and finally a bare track. It
 * replies true once an event is sent and false for bad arguments.
 */
package cn.gallelia.leo.flutter

import cn.gallelia.statistic.StatisticManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 用于flutter上报统计事件
 */
class StatisticsChannelHandler(methodChannel: MethodChannel) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        if (methodCall.method != "postEvent") {
            result.notImplemented()
            return
        }
        val args = methodCall.arguments
        // argument() reads from a map, so arguments of any other type answer false.
        if (args !is Map<*, *>) {
            result.success(false)
            return
        }
        val eventName = methodCall.argument<String>("eventName")
        // Example: {"eventName":"x","attrJson":"{}","attrName":"a"} calls only trackJson. An empty
        // attrJson or attrName counts as absent and falls through to the next form.
        if (!eventName.isNullOrEmpty()) {
            val map = methodCall.argument<Map<String, String>>("attrMap")
            if (map != null) {
                StatisticManager.getInstance().trackEvent(eventName, map)
                result.success(true)
                return
            }
            var attrJson = methodCall.argument<String>("attrJson")
            attrJson = if (attrJson == null || attrJson.isEmpty()) null else attrJson
            if (attrJson != null) {
                StatisticManager.getInstance().trackJson(eventName, attrJson)
                result.success(true)
                return
            }
            var attrName = methodCall.argument<String>("attrName")
            // attrValue may be null and is passed on unchanged.
            val attrValue = methodCall.argument<String>("attrValue")
            attrName = if (attrName == null || attrName.isEmpty()) null else attrName
            if (attrName != null) {
                StatisticManager.getInstance().trackParam(eventName, attrName, attrValue)
                result.success(true)
                return
            }
            StatisticManager.getInstance().track(eventName)
            result.success(true)
        } else {
            // Reached when eventName is missing or empty.
            result.success(false)
        }
    }

    companion object {
        /** 创建StatisticsChannelHandler */
        fun create(messenger: BinaryMessenger): StatisticsChannelHandler {
            val channel = MethodChannel(messenger, "StatisticsMethodChannel")
            val instance = StatisticsChannelHandler(channel)
            channel.setMethodCallHandler(instance)
            return instance
        }
    }
}
