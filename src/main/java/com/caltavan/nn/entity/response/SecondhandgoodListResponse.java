/*
 * Response subclass that holds a list of Secondhandgoods plus an integer publish flag, with
 * getData narrowed to the list type.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Secondhandgoods;

import java.util.List;

public class SecondhandgoodListResponse extends Response {

    private List<Secondhandgoods> data;
    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    private int is_publish;


    @Override
    public List<Secondhandgoods> getData() {
        return data;
    }

    public void setData(List<Secondhandgoods> data) {
        this.data = data;
    }

    public void setIs_publish(int is_publish) {
        this.is_publish = is_publish;
    }

    public int is_publish() {
        return is_publish;
    }

}
