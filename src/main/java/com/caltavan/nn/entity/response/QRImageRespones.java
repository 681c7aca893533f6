/*
 * Response whose data is a list of QRImageUrl entries, with a getter and a setter for that list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.QRImageUrl;

import java.util.List;

public class QRImageRespones extends Response {

    private List<QRImageUrl> data;

    public List<QRImageUrl> getData() {
        return data;
    }

    public void setData(List<QRImageUrl> data) {
        this.data = data;
    }
}
