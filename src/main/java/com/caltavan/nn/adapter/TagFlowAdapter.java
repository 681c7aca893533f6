/*
 * Feeds a flow layout with one tag view per User, showing the nickname. Views are inflated through
 * a given Activity or through the fragment's activity.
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

public class TagFlowAdapter extends com.zhy.view.flowlayout.TagAdapter {

    @Override
    public Object getItem(int position) {
        // getUser calls super.getItem, so this override does not call itself.
        return getUser(position);
    }

    private BaseFragment fragment;
    private Activity activity;

    public TagFlowAdapter(BaseFragment fragment) {
        this(fragment, null);
    }

    public TagFlowAdapter(BaseFragment fragment, List data) {
        super(data);
        this.fragment = fragment;
    }

    public TagFlowAdapter(Activity activity) {
        // This constructor passes no data to the base adapter and sets only activity.
        this.activity = activity;
    }

    @Override
    public android.view.View getView(FlowLayout parent, int position, Object o) {
        // A new view is inflated on every call, without a parent.
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_tag_interest, null);

        TextView interestView = itemView.findViewById(R.id.tag_interest);
        interestView.setText(getUser(position).getNickname());

        return itemView;
    }

    public Activity getActivity() {
        // An Activity given to the constructor takes precedence; otherwise the fragment's current
        // activity is used.
        if (activity != null) {
            return activity;
        } else {
            return fragment.getActivity();
        }
    }

    public User getUser(int position) {
        return (User) super.getItem(position);
    }
}
