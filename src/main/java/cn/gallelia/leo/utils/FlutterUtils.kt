package cn.gallelia.leo.utils

import app.wakelock.WakelockPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

/**
 * Registers the app's message channel and the wakelock plugin with the Flutter engine.
 */
object FlutterUtils {
    fun registerChannel(messenger: BinaryMessenger) {
        MessageChannelHandler.register(messenger)
        WakelockPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger))
    }
}
