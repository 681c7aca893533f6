/*
 * Pairs a URL string with a LinkType chosen by the caller at construction.
 */
package com.caltavan.nn.ui.event;

public class LinkHolder {
    private String url;
    private LinkType type;

    public LinkHolder(String url, LinkType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public LinkType getType() {
        return type;
    }

    /**
     * Compares enum constants by identity. A null argument matches only when the stored type is
     * also null.
     */
    public boolean isType(LinkType type) {
        return this.type == type;
    }

    public static enum LinkType {
        HTTP,
        USER,
        INTEREST,
        UNKNOWN
    }
}
