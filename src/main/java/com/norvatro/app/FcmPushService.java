/*
 * Bridges Firebase Cloud Messaging into the shared push flow: each message's data map goes to
 * NativeNotifier.deliverMap, and each refreshed token is reported to NativePush under the "fcm"
 * provider.
 */
package com.norvatro.app;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class FcmPushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }
        NativeNotifier.deliverMap(this, message.getData());
    }

    @Override
    public void onNewToken(String token) {
        NativePush.token("fcm", token);
    }
}
