/*
 * Response subclass that carries a single Secondhandgoods item and an integer publish flag.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Secondhandgoods;

public class SecondhandgoodResponse extends Response {

    private int is_publish;
    private Secondhandgoods data;

    /**
     * The accessor pair spelled is_publisth stores and reads the is_publish field.
     */
    public void setIs_publisth(int is_publish) {
        this.is_publish = is_publish;
    }

    public int getIs_publisth() {
        return is_publish;
    }

    @Override
    public Secondhandgoods getData() {
        return data;
    }

    public void setData(Secondhandgoods data) {
        this.data = data;
    }
}
