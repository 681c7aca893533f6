/*
 * Response with a category list in data plus an integer interest_sum, each with a getter and
 * setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.CategoryClub;

import java.util.List;

public class CategorysResponse extends Response {
	private List<CategoryClub> data;
	/**
	 * Stays 0 when never set.
	 */
	private int interest_sum;

	public void setInterest_sum(int interest_sum) {
		this.interest_sum = interest_sum;
	}

	public int getInterest_sum() {
		return interest_sum;
	}

	@Override
	public List<CategoryClub> getData() {
		return data;
	}

	public void setData(List<CategoryClub> data) {
		this.data = data;
	}
}
