/*
 * Holds one schedule entry: a title and its begin_at time, both read-only text.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 赛程
 */
public class ClubMatchPlan implements Serializable {

    private String title;

    private String begin_at;

    public String getTitle() {
        return title;
    }

    public String getBegin_at() {
        return begin_at;
    }
}
