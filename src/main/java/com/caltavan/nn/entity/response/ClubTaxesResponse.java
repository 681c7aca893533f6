/*
 * Response with a list of InterestTaxes in data, plus public tax and gold totals as strings and
 * two integer rates.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestTaxes;

import java.util.List;

public class ClubTaxesResponse extends Response{
	private List<InterestTaxes> data;
	public String total_tax;
	public String yestoday_tax;
	public String total_gold;
	public int tax_rate;
	public int tax_back_rate;

	@Override
	public List<InterestTaxes> getData() {
		return data;
	}
}
