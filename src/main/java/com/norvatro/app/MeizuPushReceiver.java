/*
 * Adapts Meizu push callbacks: pass-through messages are shown through NativeNotifier,
 * notification taps are published as click events, and a non-empty push id from registration is
 * reported to NativePush as the "meizu" token.
 */
package com.norvatro.app;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public final class MeizuPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onMessage(Context context, String content, String privateContent) {
        if (context == null || content == null) {
            return;
        }
        NativeNotifier.deliverContent(context, content, null, null);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        if (context == null || message == null) {
            return;
        }
        // Prefers the self-defined content for the click envelope and searches the general message
        // content when it is null or empty.
        String value = message.getSelfDefineContentString();
        NativeNotifier.deliverClickContent(
            context,
            value == null || value.isEmpty() ? message.getContent() : value
        );
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        if (status == null) {
            return;
        }
        String value = status.getPushId();
        if (value != null && !value.isEmpty()) {
            NativePush.token("meizu", value);
        }
    }
}
