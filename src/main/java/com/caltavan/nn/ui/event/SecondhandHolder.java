/*
 * Holds one Secondhandgoods item, given to the constructor, replaceable later with setGoods and
 * read back with getGoods.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Secondhandgoods;

public class SecondhandHolder {

    private Secondhandgoods goods;

    public Secondhandgoods getGoods() {
        return goods;
    }

    public void setGoods(Secondhandgoods goods) {
        this.goods = goods;
    }

    public SecondhandHolder(Secondhandgoods goods) {
        this.goods = goods;
    }
}
