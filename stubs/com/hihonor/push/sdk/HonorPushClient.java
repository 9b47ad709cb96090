/*
 * Stand-in for the Honor push SDK, which is not had here: no Honor push service runs here, so a token request fails;
 * tokens come through HonorMessageService.onNewToken.
 */
package com.hihonor.push.sdk;

import android.content.Context;

public final class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
        this.context = context;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(context == null ? -1 : -2, context == null ? "not initialized" : "push service unavailable");
    }
}
