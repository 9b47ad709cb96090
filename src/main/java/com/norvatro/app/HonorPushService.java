/*
 * Feeds Honor push data into NativeNotifier as a JSON string with no title or body override, and
 * reports each new token to NativePush tagged "honor".
 */
package com.norvatro.app;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public final class HonorPushService extends HonorMessageService {
    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        if (message == null) {
            return;
        }
        NativeNotifier.deliverJson(this, message.getData(), null, null);
    }

    @Override
    public void onNewToken(String token) {
        NativePush.token("honor", token);
    }
}
