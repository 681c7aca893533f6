/*
 * Carries the gold amount returned after a transfer, kept as text.
 */
package com.caltavan.nn.entity;

/**
 * 转账成功
 */
public class ConfirmGold {
    private String gold;

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getGold() {
        return gold;
    }
}
