/*
 * Splits a club list response into fixed-position and unfixed clubs, each a plain list that stays
 * null when absent.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部列表返回数据类型
 */
public class InterestList implements Serializable{
    List<Club> fixed;   /// 固定位置的俱乐部

    List<Club> unfixed; // 未固定位置的俱乐部

    public List<Club> getUnfixed() {
        return unfixed;
    }

    public void setUnfixed(List<Club> unfixed) {
        this.unfixed = unfixed;
    }

    public List<Club> getFixed() {
        return fixed;
    }

    public void setFixed(List<Club> fixed) {
        this.fixed = fixed;
    }
}
