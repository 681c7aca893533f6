/*
 * Shows interest tax entries one per row using the yesterday layout, binding each InterestTaxes
 * item to an InterestTaxViewHolder. Each holder receives the adapter's fragment cast to
 * InterestTaxesMonthFragment. The fragment given to the constructor must be of that type, or
 * creating a row throws a ClassCastException.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.InterestTaxViewHolder;
import com.caltavan.nn.entity.InterestTaxes;
import com.caltavan.nn.ui.club.InterestTaxesMonthFragment;

public class InterestTaxesYesterdayAdapter extends BaseListAdapter<InterestTaxes> {


    public InterestTaxesYesterdayAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater, so getActivity() must be non-null when rows are
        // created.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_interest_tax_yesterday, parent, false);
        return new InterestTaxViewHolder((InterestTaxesMonthFragment) getFragment(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof InterestTaxViewHolder){
            // Each position maps directly to its item, with no offset for a header.
            InterestTaxes taxes = getItem(position);
            ((InterestTaxViewHolder) holder).bindInterestTax(taxes);
        }
    }
}
