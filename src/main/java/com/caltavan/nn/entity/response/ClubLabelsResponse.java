/*
 * Response holding a list of ClubLabel entries as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubLabel;

import java.util.List;

public class ClubLabelsResponse extends Response {
	private List<ClubLabel> data;

	@Override
	public List<ClubLabel> getData() {
		return data;
	}

	public void setData(List<ClubLabel> data) {
		this.data = data;
	}
}
