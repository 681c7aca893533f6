/*
 * Response holding a single InterestLabel; unlike the getter-only responses, setData lets code
 * replace the payload after construction.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestLabel;

public class InterestLabelResponse extends Response {
    private InterestLabel data;

    @Override
    public InterestLabel getData() {
        return data;
    }

    public void setData(InterestLabel data) {
        this.data = data;
    }
}
