/*
 * Routes Huawei push messages to NativeNotifier.deliverJson with the data string plus any title
 * and body from the message's notification part, and reports tokens to NativePush as "huawei".
 */
package com.norvatro.app;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public final class HuaweiPushService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }
        RemoteMessage.Notification notification = message.getNotification();
        NativeNotifier.deliverJson(
            this,
            message.getData(),
            notification == null ? null : notification.getTitle(),
            notification == null ? null : notification.getBody()
        );
    }

    @Override
    public void onNewToken(String token) {
        NativePush.token("huawei", token);
    }

    /**
     * This overload ignores the extras bundle and reports the token exactly as the single-argument
     * version does.
     */
    @Override
    public void onNewToken(String token, Bundle extras) {
        NativePush.token("huawei", token);
    }
}
