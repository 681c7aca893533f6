/*
 * Binds one sign-in entry as either a title row or a content row, the kind fixed by the view type
 * given at construction. The constructor looks up only the views of that kind and bind checks the
 * same type to choose what to fill, so both must agree; the gold view exists in both kinds.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.SignUserAdapter;
import com.caltavan.nn.entity.SignUserData;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.ImageLoader;

/**
 * A row of the club sign-in list. A title row shows the day and the day's highest gold; a content
 * row shows who signed, what they wrote and sent, and the gold they got. The day's top entry
 * (type 2) shows its badge.
 */
public class SignHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    /**
     * RecyclerView reuses a holder only for rows of the same view type, so this never changes.
     */
    private final int viewType;

    private TextView dayView;
    private TextView goldView;
    private ImageView iconView;
    private TextView nameView;
    private TextView contentView;
    private ImageView imageView;
    private TextView timeView;
    private View topView;

    public SignHolder(View itemView, Activity activity, int viewType) {
        super(itemView);
        this.activity = activity;
        this.viewType = viewType;
        goldView = itemView.findViewById(R.id.gold);
        if (viewType == SignUserAdapter.TYPE_TITLE) {
            // Title rows keep the content fields null, and content rows keep dayView null.
            dayView = itemView.findViewById(R.id.day);
        } else {
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            imageView = itemView.findViewById(R.id.image);
            timeView = itemView.findViewById(R.id.time);
            topView = itemView.findViewById(R.id.top);
        }
    }

    public void bind(SignUserData data) {
        goldView.setText(data.getGold());
        if (viewType == SignUserAdapter.TYPE_TITLE) {
            dayView.setText(data.getDay());
            // Title rows stop here because their content views are null.
            return;
        }
        User user = data.getUser();
        if (user != null) {
            nameView.setText(user.getNickname());
            ImageLoader.loadCircleImage(activity, iconView, user.getIcon());
        } else {
            // Cleared so a recycled row does not show the previous user's name.
            nameView.setText("");
        }
        contentView.setText(data.getContent());
        timeView.setText(data.getCreated_at());
        // Type 2 marks the top entry; any other type hides the badge without leaving space.
        topView.setVisibility(data.getType() == 2 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(data.getUrl())) {
            // Without a picture URL the image takes no space.
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(data.getUrl()).centerCrop().placeholder(R.color.color_image_placeholder).into(imageView);
        }
    }
}
