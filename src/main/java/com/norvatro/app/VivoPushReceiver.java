/*
 * Receives vivo push events: pass-through messages go to NativeNotifier.deliverMap as a string
 * map, and notification clicks pass their content to deliverClickContent. A new registration ID is
 * stored through NativePush.token under "vivo", and a null context or message is ignored.
 */
package com.norvatro.app;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

public final class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        if (context == null || message == null) return;
        Map<String, String> values = new HashMap<>();
        Map<String, String> params = message.getParams();
        if (params != null) values.putAll(params);
        // Added after the params, so the message body replaces any param named content.
        if (message.getMessage() != null) values.put("content", message.getMessage());
        NativeNotifier.deliverMap(context, values);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        if (context == null || message == null) return;
        NativeNotifier.deliverClickContent(context, message.getContent());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (regId == null || regId.isEmpty()) return;
        NativePush.token("vivo", regId);
    }
}
