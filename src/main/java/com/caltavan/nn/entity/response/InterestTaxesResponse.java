/*
 * Response carrying a list of InterestTaxes records plus public summary fields: three amounts as
 * strings and two rates as ints.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestTaxes;

import java.util.List;

public class InterestTaxesResponse extends Response {
    private List<InterestTaxes> data;
    public String yestoday_tax;
    public String total_tax;
    public String total_gold;
    public int tax_rate;
    public int tax_back_rate;

    @Override
    public List<InterestTaxes> getData() {
        return data;
    }
}
