/*
 * Stand-in for the Flutter engine, which is not had here: two linked ends of one messenger,
 * the platform's (getBinaryMessenger) and the Dart side's (getDartSide), which the host's
 * example or a test plays. What one end sends reaches the handler the other end set.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final DartExecutor peer;

    public DartExecutor() {
        peer = new DartExecutor(this);
    }

    private DartExecutor(DartExecutor peer) {
        this.peer = peer;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public BinaryMessenger getDartSide() {
        return peer;
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, Reply reply) {
        MessageHandler handler = peer.handlers.get(channel);
        Reply target = reply == null ? value -> { } : reply;
        if (handler == null) {
            target.reply(null);
        } else {
            handler.onMessage(message, target);
        }
    }
}
