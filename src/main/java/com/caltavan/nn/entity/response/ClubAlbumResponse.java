/*
 * Response wrapping one ClubAlbum as its data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAlbum;

public class ClubAlbumResponse extends Response {

	private ClubAlbum data;

	@Override
	public ClubAlbum getData() {
		return data;
	}
}
