/*
 * Base RecyclerView holder for a user row: it finds the avatar, name, check box and two icon
 * views, and bindUser fills them from a User. A tap on the row is handed to an item click
 * listener. Glide loads are tied to the fragment when the holder was built with one and to the
 * activity otherwise.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.User;

import org.ixrovio.transform.CropCircleTransformation;

/**
 * User的ViewHolder
 *
 */
public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Activity activity;
    private Fragment fragment;


    /**
     * Receives only taps on the row itself, together with the holder, view, position and item id.
     */
    private BaseListAdapter.ItemClickListener<UserViewHolder> itemClickListener;

    protected User user;
    protected ImageView avatarView,idTypeIcon;
    protected TextView nameView;
    protected CheckBox checkBox;

    /**
     * 认证图标
     */
    protected ImageView authIcon;

    /**
     * Position reported to the item click listener; it defaults to 0 and is not updated by this
     * class.
     */
    public int position = 0;

    public User getUser() {
        return user;
    }

    public UserViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // bindViews runs from the constructor, so a subclass override runs before the subclass's
        // own fields are initialised.
        bindViews(itemView);
    }

    public UserViewHolder(Fragment fragment, View itemView) {
        // The fragment field is assigned after the delegated constructor returns, so getFragment
        // still returns null while bindViews runs.
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Views missing from the layout come back null. bindUser checks only the avatar, name and
     * check box before using them, so the layout must contain the auth and id-type icons.
     */
    protected void bindViews(View parent) {
        parent.setClickable(true);
        parent.setOnClickListener(this);
        avatarView = parent.findViewById(R.id.image);
        nameView = parent.findViewById(R.id.name);
        checkBox = parent.findViewById(R.id.check_box);

        authIcon = parent.findViewById(R.id.user_auth_icon);

        idTypeIcon = parent.findViewById(R.id.niu_sign);

    }

    /**
     * Requires a non-null user. The name shows 'note(nickname)' when a note exists and isRemark is
     * set, so note 'Ace' with nickname 'Bob' gives 'Ace(Bob)'. A note without isRemark shows just
     * 'Ace' in teal, and no note shows the nickname in dark grey.
     */
    public void bindUser(User user,boolean isRemark) {
        this.user = user;

        // The avatar is cropped to a circle, and the RESULT disk cache strategy stores the
        // transformed image, not the source.
        if (avatarView != null) {
            if(fragment != null){
                Glide.with(fragment)
                        .load(user.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.shape_placeholder_circle)
                        .bitmapTransform(new CropCircleTransformation(activity))
                        .into(avatarView);
            }else{
                Glide.with(activity)
                        .load(user.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.shape_placeholder_circle)
                        .bitmapTransform(new CropCircleTransformation(activity))
                        .into(avatarView);
            }
        }

        // A resource id of 0 means the user has no auth icon, so the icon is hidden.
        if (user.getAuthIconRes() != 0){
            authIcon.setVisibility(View.VISIBLE);
            authIcon.setImageResource(user.getAuthIconRes());
        }else{
            authIcon.setVisibility(View.GONE);
        }

        if (nameView != null) {
            if(!TextUtils.isEmpty(user.getNote()) && isRemark){
                Spanned sp = Html.fromHtml(String.format("<font color='#4ed5c7'>%s</font><font color='#333333'>(%s)</font>", user.getNote(),user.getNickname()));
                nameView.setText(sp);
                nameView.setTextColor(0xFF4ed5c7);
            }else if(!TextUtils.isEmpty(user.getNote())){
                nameView.setText(user.getNote());
                nameView.setTextColor(0xFF4ed5c7);
            } else {
                nameView.setText(user.getNickname());
                nameView.setTextColor(0xFF333333);
            }
        }

        if (checkBox != null) {
            checkBox.setChecked(user.isChecked());
        }

        // The id-type icon is shown and loaded only for a non-empty URL.
        String iconUrl = user.getIdTypeUrl();
        if (!TextUtils.isEmpty(iconUrl)){
            idTypeIcon.setVisibility(View.VISIBLE);
            if (fragment != null){
                Glide.with(fragment).load(iconUrl).asBitmap().into(idTypeIcon);
            }else{
                Glide.with(activity).load(iconUrl).asBitmap().into(idTypeIcon);
            }
        }else {
            idTypeIcon.setVisibility(View.GONE);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the whole row are reported; clicks routed here from child views are
        // ignored.
        if (itemClickListener != null && v == itemView) {
            itemClickListener.onItemClick(this, v, position, getItemId());
        }
    }

    public void setItemClickListener(BaseListAdapter.ItemClickListener<UserViewHolder> listener) {
        itemClickListener = listener;
    }

}
