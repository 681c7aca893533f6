/*
 * Response wrapping one AliPlayOrder as its data, read through getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.AliPlayOrder;

public class AliPlayOrderResponse extends Response {
	private AliPlayOrder data;

	@Override
	public AliPlayOrder getData() {
		return data;
	}
}
