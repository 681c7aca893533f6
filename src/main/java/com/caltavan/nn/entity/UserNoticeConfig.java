package com.caltavan.nn.entity;

public class UserNoticeConfig {
	/**
	 * Each switch uses 1 for off. Any other value, including the default 0, counts as on, so a
	 * fresh instance has everything enabled.
	 */
	private int interaction;// 1 => 关, 0 => 开
	private int comment;// 0 => 开, 1 => 关
	private int mention;// 0 => 开, 1 => 关
	private int fans;// 0 => 开, 1 => 关
	private int notice;// 0 => 开, 1 => 关
	private int tips;// 0 => 开, 1 => 关

	public void setInteraction(int interaction) {
		this.interaction = interaction;
	}

	public int getInteraction() {
		return interaction;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}

	public int getTips() {
		return tips;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getMention() {
		return mention;
	}

	public void setMention(int mention) {
		this.mention = mention;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	/**
	 * 互动开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffinteraction() {
		// Only an exact 1 reports off. Values such as 2 read as on.
		return interaction == 1;
	}

	/**
	 * 评论开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffComment() {
		return comment == 1;
	}

	/**
	 * 粉丝开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffFans() {
		return fans == 1;
	}

	/**
	 * 提到开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffMention() {
		return mention == 1;
	}

	/**
	 * 通知开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffNotice() {
		return notice == 1;
	}

	/**
	 * 小提示开关是否已经关闭
	 * 
	 * @return true 已经关闭, false 已经开启
	 */
	public boolean isOffTips() {
		return tips == 1;
	}
}
