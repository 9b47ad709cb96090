/*
 * Stand-in for the Meizu push SDK, which is not had here: a registration status with its push id.
 */
package com.meizu.cloud.pushsdk.platform.message;

public final class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
