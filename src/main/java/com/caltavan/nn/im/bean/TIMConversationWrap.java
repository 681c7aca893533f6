/*
 * Conversation subclass carrying a free key/value map, filled by chained addValue calls;
 * KEY_GROUP_BASE_INFO names one such key.
 */
package com.caltavan.nn.im.bean;

import com.tencent.imsdk.TIMConversation;

import java.util.HashMap;

public class TIMConversationWrap extends TIMConversation {
	public TIMConversationWrap(){}

	public TIMConversationWrap(String identifier){
		super(identifier);
	}

	public final static String KEY_GROUP_BASE_INFO = "group_base_info";

	protected HashMap<String, Object> attachs = new HashMap<>();

	/**
	 * Returns this so calls can be chained; a repeated key overwrites the earlier value.
	 */
	public TIMConversationWrap addValue(String key, Object value) {
		attachs.put(key, value);
		return this;
	}

	public Object getValue(String key) {
		return attachs.get(key);
	}

	public static TIMConversationWrap buildConversation(String identifier) {
		return new TIMConversationWrap(identifier);
	}
}
