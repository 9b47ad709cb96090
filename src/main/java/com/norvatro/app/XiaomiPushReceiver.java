/*
 * Receives Xiaomi push events and forwards them. Pass-through messages and notification clicks are
 * flattened into string maps for NativeNotifier.deliverMap and deliverClick, and a successful
 * register result stores the ID through NativePush.token under "xiaomi".
 */
package com.norvatro.app;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XiaomiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (context == null || message == null) return;
        Map<String, String> values = new HashMap<>();
        Map<String, String> extra = message.getExtra();
        if (extra != null) values.putAll(extra);
        // Added after the extras, so these fields replace any extra keys with the same names.
        if (message.getContent() != null) values.put("content", message.getContent());
        if (message.getTitle() != null) values.put("title", message.getTitle());
        if (message.getDescription() != null) values.put("description", message.getDescription());
        NativeNotifier.deliverMap(context, values);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (context == null || message == null) return;
        Map<String, String> values = new HashMap<>();
        Map<String, String> extra = message.getExtra();
        if (extra != null) values.putAll(extra);
        if (message.getContent() != null) values.put("content", message.getContent());
        NativeNotifier.deliverClick(context, values);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        try {
            // Only successful register commands count; other commands and non-zero result codes
            // are ignored.
            if (message == null || !"register".equals(message.getCommand())) return;
            if (message.getResultCode() != 0) return;
            List<String> arguments = message.getCommandArguments();
            // The registration ID is the first command argument; a null or empty list stores
            // nothing, and any exception here is swallowed.
            String token = arguments == null || arguments.isEmpty() ? null : arguments.get(0);
            if (token != null && !token.isEmpty()) NativePush.token("xiaomi", token);
        } catch (Throwable ignored) {}
    }
}
