/*
 * Span for a post reference of type 8; setData keeps the post's share URL as the span content, and
 * a click opens post detail for the stored id and type.
 */
package com.caltavan.nn.im.bean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.post.PostDetailFragment2;

public class CustomPostElemSpan extends CustomElemSpan<Post>{
	public CustomPostElemSpan(int id, int type, String content) {
		super(id, type, content);
	}

	public CustomPostElemSpan() {
		super();
	}

	@Override
	public void setData(Post data) {
		super.setData(data.getId(), 8, data.getShareUrl());
	}

	@Override
	public void onClick(View widget) {
		if(widget.getContext() instanceof Activity){
			Post post = new Post();
			post.setId(getId());
			post.setType(getType());
			Bundle bundle = new Bundle();
			// An empty bundle is passed, so the screen gets only the post id and type.
			PostDetailFragment2.open((Activity) widget.getContext(), post, bundle);
		}
	}
}
