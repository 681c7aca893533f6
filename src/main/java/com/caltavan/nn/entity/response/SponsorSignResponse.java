/*
 * Response subclass that carries one SponsorSignData payload, set through setData and read through
 * the covariant getData override.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.SponsorSignData;

public class SponsorSignResponse extends Response {

    private SponsorSignData data;

    public void setData(SponsorSignData data) {
        this.data = data;
    }

    @Override
    public SponsorSignData getData() {
        return data;
    }



}
