/*
 * Response holding a list of chat room info entries in data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ChatroomInfo;

import java.util.List;

/**
 * 获取聊天室列表的响应对象
 *  
 */
public class ChatroomInfosResponse extends Response {

	private List<ChatroomInfo> data;

	@Override
	public List<ChatroomInfo> getData() {
		return data;
	}

}
