/*
 * Stand-in for the Xiaomi push SDK, which is not had here: a message with its extras.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

public final class MiPushMessage {
    private final String content;
    private final String title;
    private final String description;
    private final Map<String, String> extra;

    public MiPushMessage(String content, String title, String description, Map<String, String> extra) {
        this.content = content;
        this.title = title;
        this.description = description;
        this.extra = extra;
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

    public Map<String, String> getExtra() {
        return extra;
    }
}
