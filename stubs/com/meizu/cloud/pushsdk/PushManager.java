/*
 * Stand-in for the Meizu push SDK, which is not had here: no Meizu push service runs here, so registering yields
 * no id; ids come through MzPushMessageReceiver.onRegisterStatus.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public final class PushManager {
    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return null;
    }
}
