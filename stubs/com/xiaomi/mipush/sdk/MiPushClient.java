/*
 * Stand-in for the Xiaomi push SDK, which is not had here: no Xiaomi push service runs here, so registering
 * yields no id; ids come through PushMessageReceiver.onReceiveRegisterResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
