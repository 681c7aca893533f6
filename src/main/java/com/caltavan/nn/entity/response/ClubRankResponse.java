/*
 * Extends ClubsResponse with a second club list, top_interest, which has its own getter and
 * setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;

import java.util.List;

public class ClubRankResponse extends ClubsResponse {

	private List<Club> top_interest;

	public List<Club> getTop_interest() {
		return top_interest;
	}

	public void setTop_interest(List<Club> top_interest) {
		this.top_interest = top_interest;
	}
}
