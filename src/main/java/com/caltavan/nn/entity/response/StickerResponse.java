/*
 * Response subclass whose payload is a list of Sticker entries; it has no setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Sticker;

import java.util.List;

public class StickerResponse extends Response{

    private List<Sticker> data;

    @Override
    public List<Sticker> getData() {
        return data;
    }
}
