/*
 * Response wrapping one CategorysInterest2 object as its data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.CategorysInterest2;

public class CategorysResponse2 extends Response {
	private CategorysInterest2 data;

	@Override
	public CategorysInterest2 getData() {
		return data;
	}
}
