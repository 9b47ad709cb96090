/*
 * Stand-in for the OPPO/HeyTap push SDK, which is not had here: a data message.
 */
package com.heytap.msp.push.mode;

public final class DataMessage {
    private final String content;
    private final String title;
    private final String description;

    public DataMessage(String content, String title, String description) {
        this.content = content;
        this.title = title;
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
