/*
 * Serializable sticker-pack entry whose id and version name both the local zip and its extracted
 * folder, so each version gets its own files.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 贴纸包; its zip is saved as identityFileName and extracted into identityDirName
 */
public class Sticker implements Serializable {

    private String id;

    private int version;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }
    /**
     * For id "a1" and version 3 this gives "a1_3", and identityFileName then gives "a1_3.zip".
     */
    public String identityDirName() {
        return id + "_" + version;
    }

    public String identityFileName() {
        return identityDirName() + ".zip";
    }
}
