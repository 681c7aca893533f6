/*
 * Serializable record of one sticker image: id, pack group id and version, name, path and url.
 * With getters only, nothing in this class changes its values after it is filled in.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 贴纸 (path is relative to the extracted pack)
 */
public class StickerImage implements Serializable {

    private String id;

    private String groupid;

    private int version;

    private String name;

    private String path;

    private String url;

    public String getId() {
        return id;
    }

    public String getGroupid() {
        return groupid;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
