/*
 * Response holding a list of NetImage as data and a list of strings in elastic; only data has a
 * setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.NetImage;

import java.util.List;

public class NetImageResponse extends Response {

    private List<NetImage> data;

    private List<String> elastic;

    public List<String> getElastic() {
        return elastic;
    }

    public void setData(List<NetImage> data) {
        this.data = data;
    }

    public List<NetImage> getData() {
        return data;
    }
}
