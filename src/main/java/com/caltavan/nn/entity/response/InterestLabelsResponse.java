/*
 * List counterpart of InterestLabelResponse: getData and setData read and replace the whole
 * List<InterestLabel> reference, not individual elements.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestLabel;

import java.util.List;

public class InterestLabelsResponse extends Response {
    private List<InterestLabel> data;

    @Override
    public List<InterestLabel> getData() {
        return data;
    }

    public void setData(List<InterestLabel> data) {
        this.data = data;
    }
}
