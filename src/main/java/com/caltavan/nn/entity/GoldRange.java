/*
 * Holds one exchange band whose bounds, rate and rank are all strings, so callers must parse less
 * and more before comparing a gold amount against them.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 转出牛币的兑换区间 (less <= gold < more gets rate)
 */
public class GoldRange implements Serializable {

    private String less;

    private String more;

    private String rate;

    private String rank;

    public String getLess() {
        return less;
    }

    public String getMore() {
        return more;
    }

    public String getRate() {
        return rate;
    }

    public String getRank() {
        return rank;
    }
}
