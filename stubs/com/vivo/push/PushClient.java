/*
 * Stand-in for the vivo push SDK, which is not had here: no vivo push service runs here: turning push on and
 * asking for the id fail; ids come through OpenClientPushMessageReceiver.onReceiveRegId.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;

public final class PushClient {
    private static final int UNAVAILABLE = 101;
    private static PushClient instance;
    private PushConfig config;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(UNAVAILABLE);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(UNAVAILABLE);
    }
}
