/*
 * Response holding a list of club album photos as data, with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAlbumPhoto;

import java.util.List;

/**
 * 俱乐部相册图片列表响应
 */
public class ClubPhotosResponse extends Response {
	private List<ClubAlbumPhoto> data;

	@Override
	public List<ClubAlbumPhoto> getData() {
		return data;
	}

	public void setData(List<ClubAlbumPhoto> data) {
		this.data = data;
	}	
}
