/*
 * Response for club listings: data and recommend are club lists, banner is a post list, lead is a
 * string and is_init is an integer flag.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;

import java.util.List;

public class ClubsResponse extends Response {

	private String lead;
	private List<Post> banner;
	private List<Club> data;

	private List<Club> recommend;
	private int is_init;

	public String getLead() {
		return lead;
	}

	public void setLead(String lead) {
		this.lead = lead;
	}

	@Override
	public List<Club> getData() {
		return data;
	}

	public void setData(List<Club> data) {
		this.data = data;
	}

	/**
	 * Prints only the data list, under the label InterestResponse.
	 */
	@Override
	public String toString() {
		return "InterestResponse [data=" + data + "]";
	}

	public int getIs_init() {
		return is_init;
	}

	public void setIs_init(int is_init) {
		this.is_init = is_init;
	}

	/**
	 * True only when is_init equals 1; any other value, including the default 0, gives false.
	 */
	public boolean is_init() {
		return this.is_init == 1;
	}

	public List<Club> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<Club> recommend) {
		this.recommend = recommend;
	}

	public List<Post> getBanner() {
		return banner;
	}

	public void setBanner(List<Post> banner) {
		this.banner = banner;
	}
}
