/*
 * Response holding a list of FindData items, with getData narrowed to List<FindData> and a
 * matching setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.FindData;

import java.util.List;

public class FindDataResponse extends Response{
    private List<FindData> data;

    @Override
    public List<FindData> getData() {
        return data;
    }

    public void setData(List<FindData> data) {
        this.data = data;
    }
}
