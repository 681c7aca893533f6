/*
 * Response holding a list of ClubMatch entries as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubMatch;

import java.util.List;

public class ClubMatchsResponse extends Response {
	private List<ClubMatch> data;

	@Override
	public List<ClubMatch> getData() {
		return data;
	}

	public void setData(List<ClubMatch> data) {
		this.data = data;
	}
}
