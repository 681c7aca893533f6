/*
 * Keeps every post row from StatusListAdapter and only adjusts its card_layout top margin. The
 * first card sits flush at the top, and every later card gets the ui_margin dimension above it.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;

public class CardMarginAdapter extends StatusListAdapter {
    private int cardMargin = 0;
    public CardMarginAdapter(BaseFragment fragment) {
        super(fragment);

        cardMargin = fragment.getResources().getDimensionPixelSize(R.dimen.ui_margin);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        View cardLayout = view.findViewById(R.id.card_layout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
        // The margin is set on every call, not only when the row is inflated, because a recycled
        // row that was once position 0 must get its margin back.
        if (position == 0) {
            marginLayoutParams.topMargin = 0;
        } else {
            marginLayoutParams.topMargin = cardMargin;
        }

        return view;
    }
}
