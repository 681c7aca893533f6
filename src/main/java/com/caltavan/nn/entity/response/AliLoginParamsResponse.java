/*
 * Response whose data is a map from string keys to string values.
 */
package com.caltavan.nn.entity.response;

import java.util.Map;

public class AliLoginParamsResponse extends Response {

	private Map<String,String> data;
	
	@Override
	public Map<String, String> getData() {
		return data;
	}

}
