/*
 * Response holding a list of club albums in a package-private field.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubAlbum;

import java.util.List;

public class ClubAlbunsResponse extends Response {

	List<ClubAlbum> data;

	@Override
	public List<ClubAlbum> getData() {
		return data;
	}
}
