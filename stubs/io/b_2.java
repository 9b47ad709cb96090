/*
 * Stand-in for the OPPO/HeyTap push SDK, which is not had here: a data message under its obfuscated name.
 */
package io;

public final class b_2 {
    private final String content;
    private final String title;
    private final String description;

    public b_2(String content, String title, String description) {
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
