/*
 * Response wrapping one ClubAuth as data, with a setter to fill it.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAuth;

public class ClubAuthResponse extends Response {

	private ClubAuth data;

	@Override
	public ClubAuth getData() {
		return data;
	}

	public void setData(ClubAuth data) {
		this.data = data;
	}
}
