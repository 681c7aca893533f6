/*
 * Span for a club reference of type 7; a click opens the club home page for the stored id.
 */
package com.caltavan.nn.im.bean;

import android.app.Activity;
import android.view.View;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

public class CustomInterestElemSpan extends CustomElemSpan<Club>{
	public CustomInterestElemSpan(int id, int type, String content) {
		super(id, type, content);
	}

	public CustomInterestElemSpan(Club data) {
		super(data.getId(), 7, data.getName());
	}

	public CustomInterestElemSpan() {
		super();
	}

	@Override
	public void setData(Club data) {
		// Keeps the existing content. Only the id is taken from the club; the type stays 7.
		super.setData(data.getId(), 7, this.content);
	}

	@Override
	public void onClick(View widget) {
		// A context that is not an Activity, such as an application context, makes the click do
		// nothing.
		if(widget.getContext() instanceof Activity){
			Club club = new Club();
			club.setId(getId());
			// The club passed on carries only the id.
			UIClubHomePageActivity.launchFromContext((Activity) widget.getContext(), club);
		}
	}
}
