/*
 * Sets each row's gold text to the PayGoldConfig's description, after the base
 * ClickableViewAdapter has built the row from the given layout. It can be built with either a
 * fragment or an activity.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.PayGoldConfig;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.base.BaseFragment;

public class PayGoldConfigAdapter extends ClickableViewAdapter {

    public PayGoldConfigAdapter(BaseFragment fragment, int layout) {
        super(fragment, layout);
    }

    public PayGoldConfigAdapter(BaseActivity activity, int layout) {
        super(activity, layout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root = super.getView(position, convertView, parent);
        // The row is filled only when the base returns a view. Items must be PayGoldConfig, and
        // the layout must contain R.id.gold.
        if (root != null) {
            TextView goldTextView =  root.findViewById(R.id.gold);
            PayGoldConfig config = (PayGoldConfig) getItem(position);
            goldTextView.setText(config.getDes());
        }

        return root;
    }
}
