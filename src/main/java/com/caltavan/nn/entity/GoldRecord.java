/*
 * Read-only 牛币 history entry: a content text, a gold amount string and a created_at time string,
 * all taken from JSON.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 牛币记录
 */
public class GoldRecord implements Serializable {

    private String content;

    private String gold;

    private String created_at;

    public String getContent() {
        return content;
    }

    public String getGold() {
        return gold;
    }

    public String getCreated_at() {
        return created_at;
    }
}
