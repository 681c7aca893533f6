/*
 * User row that shows a user's note, when one is set, ahead of the nickname. The parent binds the
 * row first, and then the name text is rewritten here.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.caltavan.nn.entity.User;

/**
 * 带备注的用户Holder
 *
 */
public class UserNoteHolder extends UserViewHolder2 {
    public UserNoteHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public UserNoteHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    /**
     * A note 'Ace' with the nickname 'Bob' renders as 'Ace(Bob)', with the note in teal and the
     * nickname in dark grey; without a note only the nickname shows, in dark grey. A null user
     * leaves the parent's binding as it is.
     */
    @Override
    public void bindUser(User user) {
        super.bindUser(user);
        if (user == null) {
            return;
        }
        if (nameView != null) {
            if(!TextUtils.isEmpty(user.getNote())){
                Spanned sp = Html.fromHtml(String.format("<font color='#4ed5c7'>%s</font><font color='#333333'>(%s)</font>", user.getNote(),user.getNickname()));
                nameView.setText(sp);
                nameView.setTextColor(0xFF4ed5c7);
            } else {
                nameView.setText(user.getNickname());
                nameView.setTextColor(0xFF333333);
            }
        }
    }
}
