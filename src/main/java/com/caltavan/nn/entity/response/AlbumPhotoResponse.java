/*
 * Response carrying a single club album photo in data, with a setter to fill it directly.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAlbumPhoto;

/**
 * 俱乐部相册图片响应
 */
public class AlbumPhotoResponse extends Response {
	private ClubAlbumPhoto data;

	public void setData(ClubAlbumPhoto data) {
		this.data = data;
	}

	@Override
	public ClubAlbumPhoto getData() {
		return data;
	}
}
