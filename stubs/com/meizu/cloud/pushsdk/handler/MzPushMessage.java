/*
 * Stand-in for the Meizu push SDK, which is not had here: a tapped notification's message.
 */
package com.meizu.cloud.pushsdk.handler;

public final class MzPushMessage {
    private final String content;
    private final String selfDefineContentString;

    public MzPushMessage(String content, String selfDefineContentString) {
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
