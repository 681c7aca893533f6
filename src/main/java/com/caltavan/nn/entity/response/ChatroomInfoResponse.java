/*
 * Response wrapping one ChatroomInfo as its data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ChatroomInfo;

public class ChatroomInfoResponse extends Response {

	private ChatroomInfo data;

	@Override
	public ChatroomInfo getData() {
		return data;
	}
}
