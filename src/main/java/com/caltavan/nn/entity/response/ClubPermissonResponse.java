/*
 * Response wrapping one ClubPermission as its data; it has no setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubPermission;

/**
 * 俱乐部权限响应
 */
public class ClubPermissonResponse extends Response {
	private ClubPermission data;

	@Override
	public ClubPermission getData() {
		return data;
	}
}
