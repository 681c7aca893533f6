/*
 * Stores a user's account, contact and identity details as plain fields with a getter and setter
 * for each; nothing is validated or derived.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing a field breaks reading instances serialized before.
 */
public class UserMeta implements Serializable{

	private int id;
	private int user_id;
	/**
	 * Kept as a raw int; no method here interprets its values.
	 */
	private int is_active;
	private String pay_account;
	private String qq;
	private String name;
	/**
	 * pay_account_change_at and pay_account_change_time are ints while pay_account_updated_at is a
	 * String, so comparing them needs a conversion outside this class.
	 */
	private int pay_account_change_at;
	private int pay_account_change_time;
	
	/**
	 * Identity fields are plain strings with no format checks.
	 */
	private String identity_card;
	private String identity_card_img;
	private String contact_address;
	private String pay_account_updated_at;
	/**
	 * setStep accepts any int, including negatives.
	 */
	private int    step;
	
	
	public int getPay_account_change_time() {
		return pay_account_change_time;
	}
	public void setPay_account_change_time(int pay_account_change_time) {
		this.pay_account_change_time = pay_account_change_time;
	}
	public int getPay_account_change_at() {
		return pay_account_change_at;
	}
	public void setPay_account_change_at(int pay_account_change_at) {
		this.pay_account_change_at = pay_account_change_at;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getIs_active() {
		return is_active;
	}
	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}
	public String getPay_account() {
		return pay_account;
	}
	public void setPay_account(String pay_account) {
		this.pay_account = pay_account;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getContact_address() {
		return contact_address;
	}
	public void setContact_address(String contact_address) {
		this.contact_address = contact_address;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public String getPay_account_updated_at() {
		return pay_account_updated_at;
	}
	public void setPay_account_updated_at(String pay_account_updated_at) {
		this.pay_account_updated_at = pay_account_updated_at;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIdentity_card() {
		return identity_card;
	}
	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}
	public String getIdentity_card_img() {
		return identity_card_img;
	}
	public void setIdentity_card_img(String identity_card_img) {
		this.identity_card_img = identity_card_img;
	}
	
	
	
}
