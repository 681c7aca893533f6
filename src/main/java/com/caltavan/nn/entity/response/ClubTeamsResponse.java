/*
 * Response holding a list of ClubTeam entries as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubTeam;

import java.util.List;

public class ClubTeamsResponse extends Response {

	private List<ClubTeam>  data;

	@Override
	public List<ClubTeam> getData() {
		return data;
	}

	public void setData(List<ClubTeam> data) {
		this.data = data;
	}
}
