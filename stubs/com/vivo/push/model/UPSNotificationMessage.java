/*
 * Stand-in for the vivo push SDK, which is not had here: a tapped notification's message.
 */
package com.vivo.push.model;

public final class UPSNotificationMessage {
    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
