/*
 * Response holding a list of ClubAuth entries as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAuth;

import java.util.List;

public class ClubAuthsResponse extends Response {

	private List<ClubAuth> data;

	@Override
	public List<ClubAuth> getData() {
		return data;
	}

	public void setData(List<ClubAuth> data) {
		this.data = data;
	}
}
