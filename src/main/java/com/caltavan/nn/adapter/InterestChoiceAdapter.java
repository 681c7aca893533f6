/*
 * Adapts ClubBaseAdapter for interest selection. It creates ClubViewHolder4 rows for view type 0
 * and leaves type 1 to the parent.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.ui.base.BaseFragment;

//兴趣选择Adapter
public class InterestChoiceAdapter extends ClubBaseAdapter {

    public InterestChoiceAdapter(BaseFragment baseFragment) {
        super(baseFragment, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        //itemType == 0 时使用自定义的视图
        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_interest_choice, parent, false);
            ClubViewHolder4 clubViewHolder4 = new ClubViewHolder4(getActivity(), view);
            // The listener is read once, when the holder is created, so it must be registered
            // before rows are created to reach them.
            clubViewHolder4.setListener(getItemClickListener());
            holder = clubViewHolder4;
        }

        //itemType == 1 时直接返回父类adapter中的holder
        if (viewType == 1) {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        // For any view type other than 0 and 1, null is returned.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that the parent creates for type 1 are not bound here.
        if(holder instanceof ClubViewHolder4){
            ((ClubViewHolder4) holder).bindClub(getClub(position));
            return;
        }
    }
}
