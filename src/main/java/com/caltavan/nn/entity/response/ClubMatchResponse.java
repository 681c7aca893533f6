/*
 * Response wrapping one ClubMatch as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubMatch;

public class ClubMatchResponse extends Response {
	private ClubMatch data;

	@Override
	public ClubMatch getData() {
		return data;
	}

	public void setData(ClubMatch data) {
		this.data = data;
	}
}
