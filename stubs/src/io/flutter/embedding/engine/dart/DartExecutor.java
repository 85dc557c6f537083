// Stands in for the Flutter embedding's DartExecutor, the engine's messenger. No Dart code runs:
// handleMessageFromDart plays the Dart side's part and hands a message to the handler registered
// under the channel's name; what the app sends towards Dart finds no handler there and is answered
// with null, as the engine answers a channel that Dart does not listen on.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void handleMessageFromDart(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
            return;
        }
        handler.onMessage(message, callback);
    }
}
