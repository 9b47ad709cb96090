/*
 * Stand-in for the Honor push SDK, which is not had here: a data message.
 */
package com.hihonor.push.sdk;

public final class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
