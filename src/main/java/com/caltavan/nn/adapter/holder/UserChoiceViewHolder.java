/*
 * Row of a user selection list showing an avatar, a display name and a checkbox. Row clicks go to
 * the listener set by the adapter. The checkbox gets no listener here, so the state it shows is
 * whatever the user's checked flag held at bind time.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.ImageLoader;

public class UserChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    protected User user;
    protected ImageView imageView;
    protected TextView nameView;
    protected CheckBox checkBox;
    public User getUser() {
        return user;
    }

    private BaseListAdapter.ItemClickListener<UserChoiceViewHolder> listener;

    public void setListener(BaseListAdapter.ItemClickListener<UserChoiceViewHolder> listener) {
        this.listener = listener;
    }

    private Activity activity;
    private Fragment fragment;

    public Activity getActivity() {
        return activity;
    }

    public UserChoiceViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        initViews(itemView);
    }

    public UserChoiceViewHolder(Fragment fragment, View itemView) {
        // initViews has already run with fragment still null; the field is set afterwards, in time
        // for bindUser to choose the fragment-based image loader.
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    protected void initViews(View itemView){
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.image);
        nameView = itemView.findViewById(R.id.name);
        checkBox = itemView.findViewById(R.id.check_box);
    }

    public void bindUser(User user, int position) {
        this.user = user;
        if(imageView != null){
            if(fragment != null ){
                ImageLoader.loadCircleImage(fragment, imageView, user.getIcon());
            }else{
                ImageLoader.loadCircleImage(getActivity(), imageView, user.getIcon());
            }
        }
        if(nameView != null){
            // A non-empty note is shown in place of the nickname, in a different colour, so the
            // row shows which name is used.
            if(!TextUtils.isEmpty(user.getNote())){
                nameView.setText(user.getNote());
                nameView.setTextColor(0xff4ed5c7);
            }else{
                nameView.setText(user.getNickname());
                nameView.setTextColor(0xff333333);
            }

        }
        if (checkBox != null){
            checkBox.setChecked(user.isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are forwarded. The position comes from getAdapterPosition,
        // which is NO_POSITION (-1) when the row is no longer in the adapter.
        if(listener != null && v == itemView){
            listener.onItemClick(this, v, getAdapterPosition(), getItemId());
        }
    }
}
