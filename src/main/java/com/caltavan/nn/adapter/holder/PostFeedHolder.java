/*
 * Fills one feed row for a post: author avatar and nickname, status text, creation date, and a
 * preview of the inner post. The preview shows either a cropped image or "@nickname" with a title.
 * refresh reads the post field held by the base holder, so a post must be set there first. For
 * some post types refresh also writes back to that post by making it its own inner post.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;

import java.util.List;

public class PostFeedHolder extends PostViewHolder {

    public static PostFeedHolder createFeedHolder(Activity activity, View itemView){
        return new PostFeedHolder(activity, itemView);
    }

    public static PostFeedHolder createFeedHolder(Fragment fragment, View itemView){
        return new PostFeedHolder(fragment, itemView);
    }

    public PostFeedHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public PostFeedHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    public void refresh() {
        User user = post.getUser();
        // A missing user is replaced by an empty one, so avatar and nickname fall back to the User
        // defaults instead of failing.
        if (user == null) {
            user = new User();
        }

        loadCircleImage(avatarView, user.getIcon());
        nicknameView.setText(user.getNickname());
        // For these post types the status line lists the mentioned users instead of the post
        // content.
        if (PostUtils.isTypeOneOrNine(post)){
            statusTextView.setText(PostUtils.getAtUsersStr(post));
        } else {
            statusTextView.setText(post.getContent());
        }

        String created_at = post.getCreatedAt();
        // A blank creation time shows an empty date rather than being passed to the formatter.
        createdAtView.setText(isBlank(created_at)?"":PostUtils.formatDateString(created_at));


        Post innerPost = post.getPost();
        if (innerPost == null) {
            // 没有内嵌帖子时, 对应类型的帖子以自身作为内嵌帖子
            if (PostUtils.isTypeOneOrNine(post) || PostUtils.isTypeSeven(post)){
                innerPost = post;
                post.setPost(post);
            } else {
                innerPost = new Post();
            }
        }

        // Image URLs are read only after parsing, so parsing is ensured before checking for
        // images.
        PostUtils.ensureParsed(innerPost);
        if (!isEmpty(innerPost.getImageUrls())) {
            reStatusIcon.setVisibility(View.VISIBLE);
            reStatusLayout.setVisibility(View.GONE);
            List<String> imageUrls = innerPost.getImageUrls();
            int width = reStatusIcon.getMeasuredWidth();
            int height = reStatusIcon.getMeasuredHeight();
            // Requests the first image cropped to the icon's measured size. For example, 120x90
            // gives "url?imageView2/1/w/120/h/90". Before measurement, the uncropped image is requested.
            String imageUrl = (width > 0 && height > 0)
                    ? String.format("%s?imageView2/1/w/%d/h/%d", imageUrls.get(0), width, height)
                    : imageUrls.get(0);
            loadImage(reStatusIcon, imageUrl);
        } else {
            reStatusIcon.setVisibility(View.GONE);
            reStatusLayout.setVisibility(View.VISIBLE);
            PostUtils.ensureParsed(innerPost);
            String name = innerPost.getUser() == null ? "" : innerPost.getUser().getNickname();
            reStatusUserNameView.setText("@" + name);
            // The inner post's name is preferred; an empty name falls back to its excerpt.
            if (!TextUtils.isEmpty(innerPost.getName())) {
                reStatusTextView.setText(innerPost.getName());
            } else {
                reStatusTextView.setText(innerPost.getExcerpt());
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
