/*
 * Response whose public data field holds a list of strings.
 */
package com.caltavan.nn.entity.response;

import java.util.List;

public class ClubKeywordResponse extends Response {
	public List<String> data;
	@Override
	public List<String> getData() {
		return data;
	}
}
