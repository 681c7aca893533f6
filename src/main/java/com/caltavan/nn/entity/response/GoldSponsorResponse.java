/*
 * Response typed with String whose data is a list of strings, together with a gold string that has
 * a getter and setter.
 */
package com.caltavan.nn.entity.response;

import java.util.List;

public class GoldSponsorResponse extends Response<String>{

    public List<String> getData() {
        return data;
    }

    private List<String> data;

    private String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

}
