/*
 * Response wrapping one ClubLabel as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubLabel;

public class ClubLabelResponse extends Response {
	private ClubLabel data;

	@Override
	public ClubLabel getData() {
		return data;
	}

	public void setData(ClubLabel data) {
		this.data = data;
	}
}
