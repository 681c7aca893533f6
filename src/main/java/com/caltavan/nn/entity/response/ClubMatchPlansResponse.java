/*
 * Response whose data field is a list of Plan entries, each pairing a string key with a list of
 * ClubMatchPlan values.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubMatchPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubMatchPlansResponse extends Response {

	private List<Plan> data;

	@Override
	public List<Map<String, ClubMatchPlan>> getData() {
		return new ArrayList<>();
	}
	
	class Plan {
		String key;
		List<ClubMatchPlan> val;
	}
}
