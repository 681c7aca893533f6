/*
 * Shows clubs as tags in a flow layout: each position's item is cast to Club and its name is put
 * in an inflated tag view. The inflater comes from the activity given at construction, or else
 * from the fragment's activity.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.base.BaseFragment;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagSelectorAdapter extends com.zhy.view.flowlayout.TagAdapter {

    private BaseFragment fragment;
    private Activity activity;

    @Override
    public Object getItem(int position) {
        return getClub(position);
    }

    public TagSelectorAdapter(BaseFragment fragment) {
        this(fragment, null);
    }

    public TagSelectorAdapter(BaseFragment fragment, List data) {
        super(data);
        this.fragment = fragment;
    }

    /**
     * Leaves fragment null, so getActivity relies on the activity passed here.
     */
    public TagSelectorAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // Inflated with no parent, so the root's layout attributes are not applied here.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_tag_selector, null);
        TextView tagTag = view.findViewById(R.id.tag_tag);
        Club club = getClub(position);
        tagTag.setText(club.getName());
        return view;
    }

    public Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * An item that is not a Club throws ClassCastException here.
     */
    public Club getClub(int position) {
        return (Club) super.getItem(position);
    }
}
