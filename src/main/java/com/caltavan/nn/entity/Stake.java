/*
 * Describes one betting round: id, title, content, image, end time and gold pool, a list of
 * StakeOption choices, a participant count, and three int status fields. status, win_status and
 * bet_status are independent. The boolean helpers read only win_status and bet_status, and each
 * tests for the value 1.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 竞猜
 */
public class Stake implements Serializable{

	private int id;

	
	private String title;


	private String end_at;

	private int win_status;

	private String gold_pool;

	private String win_gold;

	/**
	 * Accessors for win_gold under the name win_goold; the amount stays a string.
	 */
	public String getWin_goold() {
		return win_gold;
	}

	public void setWin_goold(String win_gold) {
		this.win_gold = win_gold;
	}

	public int getBet_status() {
		return bet_status;
	}

	public void setBet_status(int bet_status) {
		this.bet_status = bet_status;
	}

	private int bet_status;


	/**
	 * True only when win_status is 1. isWin makes the same test, so the two always return the same
	 * result.
	 */
	public boolean isEnd() {
		return win_status == 1;
	}

	/**
	 * True only when bet_status is 1; 0 or any other value gives false.
	 */
	public boolean isBets() {
		return bet_status == 1;
	}

	public boolean isWin() {
		return win_status == 1;
	}
	/**
	 * 竞猜结束时间
	 */
	public String getEnd_at() {
		return end_at;
	}

	public void setEnd_at(String end_at) {
		this.end_at = end_at;
	}

	public int getWin_status() {
		return win_status;
	}


	public void setWin_status(int win_status) {
		this.win_status = win_status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


	private String content;

	/**
	 * Null until set; setOption stores the caller's list reference without copying it.
	 */
	private List<StakeOption> option;

	private int count_user_num;

	public List<StakeOption> getOption(){
		return option;
	}

	public void setOption(final List<StakeOption> option){
		this.option = option;
	}

	public int getCount_user_num() {
		return count_user_num;
	}

	public void setCount_user_num(int count_user_num) {
		this.count_user_num = count_user_num;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGold_pool() {
		return gold_pool;
	}

	public void setGold_pool(String gold_pool) {
		this.gold_pool = gold_pool;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * status has no boolean helper, so callers compare the raw int themselves.
	 */
	private int status;



	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	private String image;
}
