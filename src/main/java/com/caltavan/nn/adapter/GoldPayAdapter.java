/*
 * Shows the gold top-up options as rows of the item_gold_pay layout. Binding and click handling
 * come from ClickableViewAdapter, and getView returns the row the base built.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * 金币充值列表
 */
public class GoldPayAdapter extends ClickableViewAdapter {

    public GoldPayAdapter(BaseFragment fragment) {
        super(fragment, R.layout.item_gold_pay);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView gold = view.findViewById(R.id.gold);

        return view;
    }
}
