/*
 * Response subclass that carries a list of Stake entries in data and a separate single Stake in
 * lottery.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Stake;

import java.util.List;

public class StakeDetailResponse extends Response {
    private List<Stake> data;

    /**
     * Kept apart from data because getData returns only the list, so callers read this through
     * getLottery.
     */
    private Stake lottery;

    public Stake getLottery() {
        return lottery;
    }

    public void setLottery(Stake lottery) {
        this.lottery = lottery;
    }

    @Override
    public List<Stake> getData() {
        return data;
    }

    public void setData(List<Stake> data) {
        this.data = data;
    }


}
