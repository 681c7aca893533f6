/*
 * Response whose data object holds both a club list and a category list; getData returns the club
 * list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;

import java.util.List;

/**
 * 包括分类和圈子
 *
 */
public class CategoryInterestResponse extends Response {
	private Category data;

	@Override
	public List<Club> getData() {
		return getInterest();
	}

	public List<CategoryClub> getCategory() {
		return data == null ? null : data.category;
	}

	/**
	 * Both accessors return null while data is unset, so callers get null rather than an
	 * exception.
	 */
	public List<Club> getInterest() {
		return data == null ? null : data.interest;
	}

	private class Category {
		public List<Club> interest;
		public List<CategoryClub> category;
	}
}
