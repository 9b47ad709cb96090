/*
 * Stand-in for the Huawei HMS push SDK, which is not had here: without HMS Core a token can't be fetched; tokens come
 * through HmsMessageService.onNewToken.
 */
package com.huawei.hms.aaid;

import android.content.Context;

public final class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available");
    }
}
