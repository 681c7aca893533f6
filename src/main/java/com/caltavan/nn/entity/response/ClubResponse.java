/*
 * Response wrapping one Club as data; toString prints it under the label InterestResponse.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;

public class ClubResponse extends Response {

	private Club data;

	@Override
	public Club getData() {
		return data;
	}

	public void setData(Club data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "InterestResponse [data=" + data + "]";
	}
	
	

}
