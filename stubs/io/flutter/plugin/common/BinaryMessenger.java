/*
 * Stand-in for the Flutter engine, which is not had here: messages pass as Java objects between
 * the platform side and the Dart side, routed by channel name.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object value);
    }

    /** Handles messages sent to the channel from the other side; null removes the handler. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Sends to the other side's handler of the channel; with none, the reply is null. */
    void send(String channel, Object message, Reply reply);
}
