/*
 * Shows one interest tax entry (day, month, year, gold and content). A click on a month-level
 * entry opens that month's day list. bindInterestTax stores the entry that onClick later reads.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.InterestTaxes;
import com.caltavan.nn.ui.club.InterestTaxDayFragment;
import com.caltavan.nn.ui.club.InterestTaxesMonthFragment;

public class InterestTaxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public InterestTaxes interestTax;
    public InterestTaxesMonthFragment fragment;
    public TextView dayView;
    public TextView monthView;
    public TextView yearView;
    public TextView goldView;
    public TextView contentView;

    public InterestTaxViewHolder(InterestTaxesMonthFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        dayView = view.findViewById(R.id.interest_tax_day_text_view);
        monthView = view.findViewById(R.id.interest_tax_month_text_view);
        yearView = view.findViewById(R.id.interest_tax_year_text_view);
        goldView = view.findViewById(R.id.interest_tax_gold_text_view);
        contentView = view.findViewById(R.id.interest_tax_content_text_view);
        view.setClickable(true);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An entry with an empty day is treated as a month summary; it opens the day list only
        // when the fragment has a club and both year and month are set, and entries that have a
        // day do nothing.
        if (TextUtils.isEmpty(interestTax.day) && fragment.club != null && interestTax.year != null && interestTax.month != null) {
            InterestTaxDayFragment.startDayList(fragment, fragment.club, interestTax.year, interestTax.month);
        }
    }

    public void bindInterestTax(InterestTaxes i) {
        interestTax = i;
        if (dayView != null) {
            dayView.setText(i.day);
        }
        if (monthView != null) {
            monthView.setText(i.month);
        }
        if (yearView != null) {
            yearView.setText(i.year);
        }
        if (goldView != null) {
            // The gold is prefixed with a plus sign, so a gold of 30 shows as +30.
            goldView.setText("+" + i.gold);
        }
        if (contentView != null) {
            contentView.setText(i.content);
        }
    }
}
