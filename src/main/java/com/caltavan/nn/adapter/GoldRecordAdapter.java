/*
 * Turns GoldRecord entries into item_gold_record list rows showing content, date and a signed,
 * coloured coin amount.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.GoldRecord;
import com.caltavan.nn.ui.base.PullRefreshFragment;

import java.math.BigDecimal;

public class GoldRecordAdapter extends BaseListAdapter2 {


    public GoldRecordAdapter(PullRefreshFragment pullRefreshFragment) {

        // The base adapter receives the fragment's activity, so the fragment must be attached when
        // this adapter is built.
        super(pullRefreshFragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = resolveView(convertView, R.layout.item_gold_record, getItem(position));
        TextView gold = itemView.findViewById(R.id.gold);
        // Every item must be a GoldRecord, or this cast throws.
        GoldRecord goldRecord = (GoldRecord) getItem(position);

        TextView content = itemView.findViewById(R.id.content);
        content.setText(goldRecord.getContent());
        TextView date = itemView.findViewById(R.id.date);
        date.setText(goldRecord.getCreated_at());


        String value = goldRecord.getGold();
        // The amount is parsed only to test its sign, and the original string is what gets shown.
        // A string that BigDecimal cannot parse throws NumberFormatException.
        BigDecimal v = new BigDecimal(value);

        String prefix;
        // Example: "12.50" shows as "+12.50" in green and "-3" shows as "-3" in red. "0" is also
        // red, since zero is not above zero.
        if (v.compareTo(BigDecimal.ZERO) > 0) {

            prefix = "+" + value;

            gold.setTextColor(getColor(R.color.color_green));

        } else {

            prefix = String.valueOf(value);

            gold.setTextColor(getColor(R.color.color_red));

        }

        gold.setText(prefix);

        return itemView;
    }
}
