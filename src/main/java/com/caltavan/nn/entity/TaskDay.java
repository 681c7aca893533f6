/*
 * Holds one daily task as Gson maps it from JSON, with @SerializedName tying each field to its
 * key. Identity rests on type alone: equals and hashCode both use it, so entries of one type match
 * in hash sets or maps whatever their other fields hold. clone builds a new instance that shares
 * the reward list and leaves title and oldTaskDay unset.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskDay implements Serializable{
	
	@SerializedName ("type")
	private int type;
	@SerializedName ("icon")
	private String   icon;				// 图片路径
	/**
	 * The JSON key redirect_type lands in route; the key in the annotation, not the field name,
	 * must match the incoming data.
	 */
	@SerializedName ("redirect_type")
	private int      route;
	@SerializedName ("title")
	private String   title;				// 每日任务中展示的标题
	/**
	 * Each item stays a string; nothing here parses amounts, and the same list object is shared
	 * with any clone.
	 */
	@SerializedName ("gold_receive_each_time")
	private List<String> goldReceiveEachTime;
	@SerializedName ("gold_receive_upper_limit")
	private String   goldReceiveUpperLimit;
	@SerializedName ("gold_receive_already")
	private String   goldReceiveAlready;
	@SerializedName ("gold_unreceived_already")
	private String   goldUnreceivedAlready;	// 已完成但是未领取的次数
	private TaskDay oldTaskDay;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getRoute() {
		return route;
	}
	public void setRoute(int route) {
		this.route = route;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List<String> getGoldReceiveEachTime() {
		return goldReceiveEachTime;
	}
	public void setGoldReceiveEachTime(List<String> list) {
		this.goldReceiveEachTime = list;
	}
	public String getGoldReceiveUpperLimit() {
		return goldReceiveUpperLimit;
	}
	public void setGoldReceiveUpperLimit(String goldReceiveUpperLimit) {
		this.goldReceiveUpperLimit = goldReceiveUpperLimit;
	}
	public String getGoldReceiveAlready() {
		return goldReceiveAlready;
	}
	public void setGoldReceiveAlready(String goldReceiveAlready) {
		this.goldReceiveAlready = goldReceiveAlready;
	}
	
	public String getGoldUnreceivedAlready() {
		return goldUnreceivedAlready;
	}
	public void setGoldUnreceivedAlready(String goldUnreceivedAlready) {
		this.goldUnreceivedAlready = goldUnreceivedAlready;
	}
	public TaskDay getOldTaskDay() {
		return oldTaskDay;
	}
	public void setOldTaskDay(TaskDay oldTaskDay) {
		this.oldTaskDay = oldTaskDay;
	}
	
	/**
	 * Two entries with type 3 are equal even if their titles and counts differ; null or an object
	 * of another class gives false.
	 */
	@Override
	public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o instanceof TaskDay) {
        	TaskDay object = (TaskDay) o;
            if (this.type == object.type) {
                result = true;
            }
        }
        return result;
    }
	
	/**
	 * Returning type keeps hashCode consistent with equals, since equal entries always share a
	 * type.
	 */
	@Override
	public int hashCode() {
		return type;
	}
	
	@Override
	public TaskDay clone(){
		TaskDay  task = new TaskDay ();
		task.setType(getType());
		task.setGoldReceiveAlready(getGoldReceiveAlready());
		task.setGoldUnreceivedAlready(getGoldUnreceivedAlready());
		task.setGoldReceiveUpperLimit(getGoldReceiveUpperLimit());
		task.setIcon(getIcon());
		task.setType(getType());
		task.setGoldReceiveEachTime(getGoldReceiveEachTime());
		task.setRoute(getRoute());
		return task;
	}
	
}
