/*
 * Response holding a message list, which getData exposes typed only as Object.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Message;

import java.util.List;

/**
 * 获取历史
 *
 */
public class ChatlogResponse extends Response {

	private List<Message> data;	

	@Override
	public Object getData() {
		return data;
	}
	

}
