/*
 * Response holding a list of ClubColour entries as its data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubColour;

import java.util.List;

public class ClubColorResponese extends Response{

	private List<ClubColour> data;

	@Override
	public List<ClubColour> getData() {
		return data;
	}
}
