/*
 * Groups three task lists with a gold string and a num count; the class only stores and returns
 * them, with no checks or derived values.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class TaskDate implements Serializable{

	/**
	 * Lists are kept by reference, so edits made through a getter's result change this object too.
	 */
	private List<Task> single;
	private List<Task> circle;
	private List<Task> extend;
	private String gold;
	private int num;
	
	public List<Task> getSingle() {
		return single;
	}
	public void setSingle(List<Task> single) {
		this.single = single;
	}
	public List<Task> getCircle() {
		return circle;
	}
	public void setCircle(List<Task> circle) {
		this.circle = circle;
	}
	public List<Task> getExtend() {
		return extend;
	}
	public void setExtend(List<Task> extend) {
		this.extend = extend;
	}
	
	public void setGold(String gold) {
		this.gold = gold;
	}
	
	public String getGold() {
		return gold;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
}
