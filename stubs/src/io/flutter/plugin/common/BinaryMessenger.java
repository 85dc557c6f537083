// Stands in for the Flutter embedding's BinaryMessenger. There is no Dart side and no codec here:
// messages pass as the Java objects that the channels send.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
