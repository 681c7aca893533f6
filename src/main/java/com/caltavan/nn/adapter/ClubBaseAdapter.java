/*
 * Lists clubs in a RecyclerView and, by default, puts a divider row after each club, so adapter
 * positions and data indexes differ. With withDividers set, getItemCount doubles the data count
 * and getItemViewType gives 0 for even positions and 1 for odd ones. getClub halves a position to
 * reach its data item, and onCreateViewHolder inflates the supplied layout for type 0 and a
 * divider layout for type 1. refreshAttention maps the other way: it finds a club's data index by
 * id and doubles it to update that club's row.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder;
import com.caltavan.nn.adapter.holder.EmptyViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.base.BaseFragment;

public class ClubBaseAdapter extends BaseListAdapter{

   /**
    * When true, each club sits at an even position and its divider at the next odd one.
    */
   boolean withDividers = true;
    int layoutResId;
    public ClubBaseAdapter(BaseFragment target, int layoutResId) {
        super(target);
        this.layoutResId = layoutResId;
        setHasMore(true);
    }

    @Override
    public Object getItem(int position) {
        return getClub(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            holder = new ClubViewHolder(getActivity(),view);
            ((ClubViewHolder)holder).setClickListener(getItemClickListener());
        }

        if (viewType == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_divider, parent, false);
            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // For example, 3 clubs give 6 positions: clubs at 0, 2 and 4, and dividers at 1, 3 and 5.
        return withDividers ? super.getItemCount() * 2 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return withDividers ? position % 2 : 1;

    }

    public Club getClub(int position) {
        // Integer halving maps a club row and the divider after it to the same club, e.g.
        // positions 4 and 5 both give index 2.
        return (Club) super.getItem(withDividers ? (position / 2) : position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubViewHolder) {
            ((ClubViewHolder) holder).bindClub(getClub(position));
        }
    }


    public int indexOfClub(Club club){
        int index = -1;
        // Scans data items, not adapter positions, and compares by id; returns the first match or
        // -1 when none matches.
        int count = super.getItemCount();
        for (int i = 0; i < count; i++) {
            if (((Club)super.getItem(i)).getId() == club.getId()){
                index = i;
                break;
            }
        }

        return index;
    }


    /**
     * 刷新收藏的组织
     */
    public void refreshAttention(Club club){
        if (null == club || club.getId() <= 0){
            return;
        }

        int position = indexOfClub(club);

        if (position >= 0){
            // Converts the data index to the position of its club row in the divider layout, e.g.
            // index 3 becomes position 6.
            int newPosition = position * 2;
            getClub(newPosition).setAttention(club.getAttention());
            notifyItemChanged(newPosition);
        }

    }
}
