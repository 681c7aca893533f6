package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * data.json of an extracted sticker pack
 */
public class Stickers implements Serializable {

    private String id;

    private int version;

    private List<StickerImage> data;

    public List<StickerImage> getData() {
        return data;
    }
    /**
     * The same directory name as the Sticker of this pack.
     */
    public String identityDirName() {
        return id + "_" + version;
    }
}
