/*
 * Describes one audio clip along with its playback state and the Post it belongs to. Duration is
 * stored in whole seconds and exposed in milliseconds as well, while the playback position is kept
 * in milliseconds directly.
 */
package com.caltavan.nn.entity;

import com.caltavan.nn.audio.PlayState;

import java.io.Serializable;

/**
 * 音频
 */
public class Voice implements Serializable {

    private String url;
    private String icon;
    private long   size;
    private long   time;// 单位秒
    private long currentPositionMs;//当前播放的位置
    private int    cover_index;
    private Post   value;
    /**
     * A new instance starts in STOP until setState changes it.
     */
    private PlayState state=PlayState.STOP;

    public Post getValue() {
        return value;
    }

    public void setValue(Post value) {
        this.value = value;
    }

    public PlayState getState() {
        return state;
    }

    public void setState(PlayState state) {
        this.state = state;
    }

    public int getCover_index() {
        return cover_index;
    }

    public void setCover_index(int cover_index) {
        this.cover_index = cover_index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;

    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    /**
     * Multiplies seconds by 1000, so a 2 second clip reports 2000.
     */
    public long getTimeMs() {
        return time * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Integer division drops the remainder: 2500 passed in stores 2, which getTimeMs then returns
     * as 2000.
     */
    public void setTimeMs(long timeMs) {
        time = timeMs / 1000;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public void setCurrentPositionMs(long currentPositionMs) {
        this.currentPositionMs = currentPositionMs;
    }

    /**
     * Builds a new Voice field by field without super.clone; the Post value is shared, not copied.
     * setTimeMs(getTimeMs()) after setTime stores the same whole seconds again. The checked
     * exception is declared but never thrown here.
     */
    @Override
    public Voice clone() throws CloneNotSupportedException{
        Voice v = new Voice();
        v.setState(getState());
        v.setIcon(getIcon());
        v.setCurrentPositionMs(getCurrentPositionMs());
        v.setUrl(getUrl());
        v.setSize(getSize());
        v.setCover_index(getCover_index());
        v.setValue(getValue());
        v.setTime(getTime());
        v.setTimeMs(getTimeMs());
        return v;
    }
}
