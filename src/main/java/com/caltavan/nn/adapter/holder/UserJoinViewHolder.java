/*
 * Shows one participant row with avatar, nickname, join time and a colored count rendered from
 * HTML, and opens that user's message page on tap.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UIUserMessageFragment;

public class UserJoinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private Fragment fragment;
    private View rootView;
    private User user;


    ImageView userIcon;
    TextView userName;
    TextView joinTime;
    TextView joinNum;

    /**
     * Only looks up views; the click listener is attached in bind, so a row never bound with a
     * user does not respond to taps.
     */
    public UserJoinViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.rootView = itemView;

        userIcon = itemView.findViewById(R.id.user_icon);

        userName = itemView.findViewById(R.id.user_name);

        joinTime = itemView.findViewById(R.id.join_time);
        joinNum = itemView.findViewById(R.id.join_num);

    }

    public void bind(User user) {

        if (user == null) {
            return;
        }

        this.user = user;

        Glide.with(fragment)
                .load(user.getIcon())
                .placeholder(R.color.color_image_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(userIcon);


        userName.setText(user.getNickname());


        // getRaidNum is inserted with %s into a colored font tag, so any value, including a null
        // printed as "null", is rendered through Html.fromHtml.
        String text = String.format("幸运抽了<font color='#4ed5c7'>%s</font>人次", user.getRaidNum());

        joinNum.setText(Html.fromHtml(text));
        joinTime.setText(user.getRaidTime());

        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Uses the user stored by bind, which stays null until a non-null user has been bound.
        if (user != null) {
            UIUserMessageFragment.launch(fragment, user);
        }
    }
}
