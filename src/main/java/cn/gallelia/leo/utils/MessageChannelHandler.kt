/*
 * Receives messages from Flutter over a BasicMessageChannel and passes them on to native managers.
 * register creates the shared channel that other code also sends on.
 */
package cn.gallelia.leo.utils

import app.logging.Logger
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.protect.EyeCareManager
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import java.util.concurrent.TimeUnit

class MessageChannelHandler : BasicMessageChannel.MessageHandler<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {
        Logger.debug("FlutterMessageChannel", message?.toString())
        // Only map messages are handled; other messages, and unknown types or actions, are logged
        // and then ignored.
        if (message is Map<*, *>) {
            message as Map<String, Any>
            when (message["type"]) {
                "video" -> AudioServiceManager.setLooping(false)
                "eyeCare" -> {
                    // The debug action sets the eye-care time factor to 60, the number of seconds
                    // in one minute.
                    when (message["action"]) {
                        "debug" ->
                            EyeCareManager.setTimeFactor(TimeUnit.MINUTES.toSeconds(1))
                    }
                }
            }
        }
    }

    companion object Registrar {

        /**
         * Set only by register. SyncUserInfoTask sends on this channel, so register must run first
         * or the lateinit access throws.
         */
        lateinit var messageChannel: BasicMessageChannel<Any>

        fun register(messenger: BinaryMessenger) {
            messageChannel = BasicMessageChannel(
                messenger, "gallelia_message_channel",
                StandardMessageCodec.INSTANCE
            )
            messageChannel.setMessageHandler(MessageChannelHandler())
        }

    }
}
