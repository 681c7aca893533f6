/*
 * Extends UsersResponse with one extra club, read through getInterest.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;

public class ClubInUserResponse extends UsersResponse {

	private Club interest;

	public Club getInterest() {
		return interest;
	}
}
