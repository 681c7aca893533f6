/*
 * Span for a user reference; setData copies the user's id, type and nickname, and a click opens
 * that user's message screen.
 */
package com.caltavan.nn.im.bean;

import android.app.Activity;
import android.view.View;

import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UIUserMessageFragment;

public class CustomUserElemSpan extends CustomElemSpan<User> {
	public CustomUserElemSpan(int id, int type, String content) {
		super(id, type, content);
	}

	public CustomUserElemSpan() {
		super();
	}

	@Override
	public void setData(User data) {
		// Unlike the club and post spans, the type comes from the user, not a fixed value.
		super.setData(data.getId(), data.getType(), data.getNickname());
	}

	@Override
	public void onClick(View widget) {
		if(widget.getContext() instanceof Activity){
			User user = new User();
			// Only the id is set on the user passed to the screen.
			user.setId(getId());
			UIUserMessageFragment.launch((Activity)widget.getContext(), user);
		}
	}
}
