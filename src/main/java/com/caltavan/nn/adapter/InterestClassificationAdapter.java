/*
 * Lists club categories in a RecyclerView, each row being the inflated layout root showing the
 * category name; the row's click listener passes its category and the activity to
 * CategoryNavigator.openCategory.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.ui.find.CategoryNavigator;

import java.util.List;

/**
 * The list of club categories (InterestclassificationFragment); a tap opens the clubs of that
 * category.
 */
public class InterestClassificationAdapter extends BaseListAdapter<CategoryClub> {

    public InterestClassificationAdapter(Activity activity, List<CategoryClub> categories) {
        super(activity);
        // Categories are added once, at construction.
        addItems(categories);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root view must be a TextView, since onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(inflateItem(R.layout.item_multiple_interest_choice_item_name, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The final local lets the click listener open the category bound at this time.
        final CategoryClub category = getItem(position);
        ((TextView) holder.itemView).setText(category.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryNavigator.openCategory(getActivity(), category);
            }
        });
    }
}
