/*
 * Shows users as tags in a FlowLayout, each one a newly inflated item_tag_selector view showing
 * the user's nickname. Inflation uses the activity passed in, or the fragment's activity when none
 * was passed.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagSelectorAdapter2 extends com.zhy.view.flowlayout.TagAdapter {

    private BaseFragment fragment;
    private Activity activity;

    public TagSelectorAdapter2(BaseFragment fragment){
        // This passes a null user list to the base TagAdapter.
        this(fragment, null);
    }

    public TagSelectorAdapter2(BaseFragment fragment, List<User> users) {
        super(users);
        this.fragment = fragment;
    }

    public TagSelectorAdapter2(Activity activity) {
        // This constructor leaves fragment null, so getActivity must find the activity set.
        this.activity = activity;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object obj) {
        User bean = getUser(position);
        // The view is inflated with a null parent, and a new view is made on every call.
        View tagView = getActivity().getLayoutInflater().inflate(R.layout.item_tag_selector, null);
        TextView tagTagTextView = tagView.findViewById(R.id.tag_tag);
        tagTagTextView.setText(bean.getNickname());
        return tagView;
    }

    public Activity getActivity() {
        // An activity passed in takes precedence. At least one of activity and fragment must be
        // set.
        return  activity != null ? activity : fragment.getActivity();
    }

    @Override
    public Object getItem(int position) {
        // This returns the same object as getUser, cast to User by getUser.
        return getUser(position);
    }

    public User getUser(int position) {
        return (User) super.getItem(position);
    }
}
