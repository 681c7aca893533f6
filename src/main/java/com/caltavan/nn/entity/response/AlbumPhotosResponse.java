/*
 * Response whose data holds one club album; it has no setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAlbum;

/**
 * 俱乐部相册响应
 */
public class AlbumPhotosResponse extends Response {
	private ClubAlbum data;

	@Override
	public ClubAlbum getData() {
		return data;
	}

}
