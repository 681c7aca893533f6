/*
 * Read-only record of one 牛币 transfer out: int type and status codes, gold and money amounts as
 * strings, and a creation time string.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 牛币转出记录
 */
public class GoldExportHistory implements Serializable {

    private int type;

    private int status;

    private String gold;

    private String money;

    /**
     * created_at uses its JSON key as the field name, so Gson maps it without an annotation.
     */
    private String created_at;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated_at() {
        return created_at;
    }
}
