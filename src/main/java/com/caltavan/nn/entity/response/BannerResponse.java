/*
 * Response with two post lists: data, and banner, which getEvent returns.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Post;

import java.util.List;

public class BannerResponse extends Response {
	private List<Post> data;
	private List<Post> banner;

	@Override
	public List<Post> getData() {
		return data;
	}

	public List<Post> getEvent() {
		return banner;
	}
}
