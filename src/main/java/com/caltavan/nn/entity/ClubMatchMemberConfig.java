/*
 * Holds a club match's member settings from JSON: a member count, a least member count and a list
 * of member option fields. cloneMemberFields gives callers a list they can edit without touching
 * this config.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClubMatchMemberConfig implements Serializable {

	@SerializedName("member_num")
	private int memberNum;

	@SerializedName("least_member_num")
	private int leastMemberNum;

	@SerializedName("member_option")
	private List<ClubMatchMemberField> memberFields;

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public int getLeastMemberNum() {
		return leastMemberNum;
	}

	public void setLeastMemberNum(int leastMemberNum) {
		this.leastMemberNum = leastMemberNum;
	}

	public List<ClubMatchMemberField> getMemberFields() {
		return memberFields;
	}

	public void setMemberFields(List<ClubMatchMemberField> memberFields) {
		this.memberFields = memberFields;
	}

	/**
	 * A null list yields an empty ArrayList. Otherwise each element's clone() goes into a new list
	 * of matching size, so adding or removing entries never changes the stored list. A null
	 * element throws NullPointerException.
	 */
	public List<ClubMatchMemberField> cloneMemberFields (){
		List<ClubMatchMemberField> memberFields;

		if (this.memberFields == null) {
			memberFields = new ArrayList<>();
		} else {
			memberFields = new ArrayList<>(this.memberFields.size());

			for (ClubMatchMemberField field : this.memberFields) {
				memberFields.add(field.clone());
			}
		}

		return memberFields;
	}
}
