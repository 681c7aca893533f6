/*
 * Groups club search suggestions that Gson reads into four lists: maybe-like clubs, hot clubs,
 * essence items and recently related clubs. Each list is a plain reference, and any list whose key
 * is absent stays null.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部搜索提示
 */
public class ClubWords implements Serializable{

    /**
     * Bound to the key "make_like", which differs from the field's name. The annotation, not the
     * field name, decides what is read.
     */
    @SerializedName("make_like")
    private List<Club> maybeLike;

    public List<Club> getMaybeLike() {
        return maybeLike;
    }

    public void setMaybeLike(List<Club> maybeLike) {
        this.maybeLike = maybeLike;
    }

    private List<Essence> essence;

    private List<Club> hot;

    @SerializedName("include_recently")
    private List<Club> includeRecently; // 最近浏览的相关俱乐部


    public void setEssence(List<Essence> essence) {
        this.essence = essence;
    }

    public void setHot(List<Club> hot) {
        this.hot = hot;
    }

    public List<Club> getHot() {
        return hot;
    }

    public void setIncludeRecently(List<Club> includeRecently) {
        this.includeRecently = includeRecently;
    }

    public List<Club> getIncludeRecently() {
        return includeRecently;
    }

    public List<Essence> getEssence() {
        return essence;
    }
}
