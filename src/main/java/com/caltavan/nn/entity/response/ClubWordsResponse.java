/*
 * Response wrapping one ClubWords as data, plus a club count.
 */
package com.caltavan.nn.entity.response;

import com.google.gson.annotations.SerializedName;
import com.caltavan.nn.entity.ClubWords;

public class ClubWordsResponse extends Response {

	private ClubWords data;

	@Override
	public ClubWords getData() {
		return data;
	}

	public void setData(ClubWords data) {
		this.data = data;
	}

	/**
	 * Gson fills clubNum from the JSON key club_num.
	 */
	@SerializedName("club_num")
	private int clubNum;
	public void setClubNum(int clubNum) {
		this.clubNum = clubNum;
	}

	public int getClubNum() {
		return clubNum;
	}

}
