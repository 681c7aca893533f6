/*
 * Post view holder that adds an 8dp bottom padding to the item after the base binding. The dp
 * value is converted with the fragment's context when a fragment is present, and with the activity
 * otherwise.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.utils.DensityUtils;

/**
 * @Description 添加底部padding的holder
 */
public class ItemPaddingHolder extends PostViewHolder2 {

    public ItemPaddingHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public ItemPaddingHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        if (itemView != null) {
            int padding = getFragment() != null ? DensityUtils.dpToPx(getFragment().getContext(), 8f) : (DensityUtils.dpToPx(getActivity(), 8f));
            itemView.setPadding(0, 0, 0, padding);
        }
    }


}
