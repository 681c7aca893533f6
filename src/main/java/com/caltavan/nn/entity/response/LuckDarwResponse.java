/*
 * Response holding a list of Luckdarw items as data, with a setter and a getter for that list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Luckdarw;

import java.util.List;

public class LuckDarwResponse extends Response {

    private List<Luckdarw> data;

    public void setData(List<Luckdarw> data) {
        this.data = data;
    }

    public List<Luckdarw> getData() {
        return data;
    }
}
