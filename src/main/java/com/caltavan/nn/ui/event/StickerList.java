/*
 * Holds a list of stickers and a ResultState. The list is set only by the constructor, and the
 * no-argument one leaves it null; the state stays null until setState runs.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Sticker;

import java.util.List;

public class StickerList {

    public ResultState getState() {
        return state;
    }

    public void setState(ResultState state) {
        this.state = state;
    }

    private ResultState state;

    public List<Sticker> getStickers() {
        return stickers;
    }

    private List<Sticker> stickers;

    public StickerList(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public StickerList() {

    }
}
