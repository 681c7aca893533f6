/*
 * Holds one choice in a stake: an int option_id and a name, odds as a double, status and
 * win_status flags, a count of users who staked on it, and two gold amounts kept as strings.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class StakeOption implements Serializable{
	
	/**
	 * Stored as a double, so a value such as 1.1 is a binary approximation; round or format it
	 * before showing it.
	 */
	private double odds;
	
	private int option_id;
	
	/**
	 * stake_user_gold and stake_gold are separate strings that are never converted here; any sum
	 * or comparison needs parsing first.
	 */
	public String getStake_user_gold() {
		return stake_user_gold;
	}

	public void setStake_user_gold(String stake_user_gold) {
		this.stake_user_gold = stake_user_gold;
	}

	private String stake_user_gold;

	private String option_name;
	
	private int status;

	private int win_status;
	
	/**
	 * Unlike the gold amounts, the user count is an int, so it can be used in arithmetic directly.
	 */
	private int stake_user_num;
	
	private String stake_gold;

	
	public double getOdds() {
		return odds;
	}

	public void setOdds(double odds) {
		this.odds = odds;
	}

	public int getOption_id() {
		return option_id;
	}

	public void setOption_id(int option_id) {
		this.option_id = option_id;
	}

	public String getOption_name() {
		return option_name;
	}

	public void setOption_name(String option_name) {
		this.option_name = option_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWin_status() {
		return win_status;
	}

	public void setWin_status(int win_status) {
		this.win_status = win_status;
	}

	public void setStake_user_num(int stake_user_num) {
		this.stake_user_num = stake_user_num;
	}

	public int getStake_user_num() {
		return stake_user_num;
	}

	public String getStake_gold() {
		return stake_gold;
	}

	public void setStake_gold(String stake_gold) {
		this.stake_gold = stake_gold;
	}

}
