/*
 * Fills rows of a gold export rate table with the rank, the gold range the rank covers, the rate
 * as a percentage, and what 100000 gold converts to in yuan. The conversion multiplies 100000 by
 * the row's rate and by the per-gold price from the export info given at construction. Column
 * widths are set by splitting the screen width evenly.
 */
package com.caltavan.nn.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.GoldRange;
import com.caltavan.nn.entity.response.UserApplyGold;
import com.caltavan.nn.ui.base.BaseFragment;

import java.math.BigDecimal;

public class GoldRankAdapter extends ClickableViewAdapter {

    private UserApplyGold exportInfo;

    public GoldRankAdapter(BaseFragment fragment, UserApplyGold exportInfo) {
        super(fragment, R.layout.item_export_gold_rank);
        this.exportInfo = exportInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);

        TextView rank = convertView.findViewById(R.id.export_rank);
        TextView gold = convertView.findViewById(R.id.export_gold);
        TextView ratio = convertView.findViewById(R.id.export_ratio);
        TextView instruction = convertView.findViewById(R.id.export_instruction);

        GoldRange range = (GoldRange) getItem(position);
        rank.setText(range.getRank());
        // The lower bound is always shown. The upper-bound part is left out when the range has no
        // upper value, which leaves the range open-ended.
        gold.setText(range.getLess() + "<=兑换牛币数" + (TextUtils.isEmpty(range.getMore()) ? "" : "<" + range.getMore()));
        // The rate is a decimal string scaled to a whole percentage with the fraction truncated,
        // so "0.855" becomes 85%.
        ratio.setText(new BigDecimal(range.getRate()).multiply(new BigDecimal(100)).intValue() + "%");
        //例100000元可兑换100000*rate*每牛币的单价
        String rate = range.getRate();
        String oneBuyGold = exportInfo.getEach_gold_price();
        BigDecimal oneGoldbd = new BigDecimal(oneBuyGold);
        BigDecimal rateBd = new BigDecimal(rate);
        // For a rate of 0.8 and a price of 0.01, this gives 100000 × 0.8 × 0.01 = 800, shown as
        // "100000=800元". BigDecimal keeps the decimal strings exact, and toPlainString after
        // stripTrailingZeros avoids exponent notation such as 8E+2.
        instruction.setText("100000" + "=" + new BigDecimal(100000).multiply(rateBd).multiply(oneGoldbd).stripTrailingZeros().toPlainString() + "元");
        layoutColumns(convertView);
        return convertView;
    }

    /**
     * Each child of the content layout gets the screen width divided by the child count, with the
     * integer remainder dropped.
     */
    public static void layoutColumns(View view) {

        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;

        ViewGroup layout = view.findViewById(R.id.content);
        int size = layout.getChildCount();

        int width = screenWidth / size;

        for (int i = 0; i < size; i++) {
            view = layout.getChildAt(i);
            view.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
