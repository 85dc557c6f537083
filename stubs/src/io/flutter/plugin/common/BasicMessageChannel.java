// Stands in for the Flutter embedding's BasicMessageChannel: messages under this channel's name go
// to the handler, and send hands a message to the messenger.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    /** The stand-in's messenger passes objects, so the codec is not applied. */
    public BasicMessageChannel(BinaryMessenger messenger, String name, StandardMessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(T message) {
        messenger.send(name, message, null);
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(final MessageHandler<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> handler.onMessage((T) message, reply::reply));
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
