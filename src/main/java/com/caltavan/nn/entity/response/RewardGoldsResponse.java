/*
 * Response holding a list of RewardGold items as data, with getData narrowed to that list type and
 * a setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.RewardGold;

import java.util.List;

public class RewardGoldsResponse extends Response {
    private List<RewardGold> data;

    public void setData(List<RewardGold> data) {
        this.data = data;
    }

    @Override
    public List<RewardGold> getData() {
        return data;
    }
}
