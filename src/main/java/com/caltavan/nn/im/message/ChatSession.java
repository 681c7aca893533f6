/*
 * Process-wide singleton holding two strings, primary and secondary, which stay null until set;
 * the eager static instance means every caller shares the same pair.
 */
package com.caltavan.nn.im.message;

public class ChatSession {
    private static ChatSession instance = new ChatSession();

    public static ChatSession getInstance() {
        return instance;
    }

    private String primary;

    private String secondary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
