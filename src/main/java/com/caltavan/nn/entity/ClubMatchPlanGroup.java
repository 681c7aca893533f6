/*
 * Pairs a key string with a list of ClubMatchPlan entries through two public fields.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class ClubMatchPlanGroup implements Serializable {

	public String key;

	public List<ClubMatchPlan> val;

}
