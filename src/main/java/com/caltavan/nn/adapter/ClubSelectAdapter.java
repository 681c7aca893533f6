/*
 * Lets the user pick several clubs from ClubBaseAdapter's club list with dividers, and tracks each
 * pick by id in selectedClubs. Club rows use ClubViewHolder4 with this adapter as their click
 * listener, while divider rows come from the base class. A click toggles the club's selection and
 * rebinds that row to change its highlight. It then passes the click on to the adapter's item
 * click listener; a separate SelectListener is told only when a club is unselected.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubSelectAdapter extends ClubBaseAdapter implements BaseListAdapter.ItemClickListener<ClubViewHolder4> {

    /**
     * Membership is decided by club id, not by object identity.
     */
    private ArrayList<Club> selectedClubs = new ArrayList<>();

    public void addClubs(ArrayList<Club> clubs) {
        if (clubs != null) {
            // Appends without checking for duplicates; isSelected still counts a club as selected
            // if any copy matches.
            this.selectedClubs.addAll(clubs);
        }

    }

    public ClubSelectAdapter(BaseFragment baseFragment) {

        // Layout id 0 is passed because the override below creates the club rows, so the base
        // layout is never inflated.
        super(baseFragment, 0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_interest_frist_recom, parent, false);
            holder = new ClubViewHolder4(getActivity(),view);
            ((ClubViewHolder4)holder).setListener(this);
        }

        if (viewType == 1) {
            // Type 1 is the divider row, which the base class builds.
            holder = super.onCreateViewHolder(parent,viewType);
        }

        return holder;
    }

    public boolean isSelected(Club club) {
        boolean b = false;
        for (int i = 0; i < selectedClubs.size(); i++) {
            if (selectedClubs.get(i).getId() == club.getId()) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ClubViewHolder4) {
            ((ClubViewHolder4)holder).bindClub(getClub(position));
            // Selected rows get the pressed background plus a 1dp icon border and a shadow;
            // unselected rows reset both, because a recycled holder may still show the other
            // state.
            if (isSelected(getClub(position))) {
                holder.itemView.setBackgroundResource(R.color.white_press);

                CircleImageView circleImageView = (CircleImageView)((ClubViewHolder4)holder).iconView;
                circleImageView.setBorderWidth(DensityUtils.dpToPx(getActivity(),1.0F));
                circleImageView.setBackgroundResource(R.drawable.shadow1);

            } else {
                holder.itemView.setBackgroundResource(R.color.white);
                CircleImageView circleImageView = (CircleImageView)((ClubViewHolder4)holder).iconView;
                circleImageView.setBorderWidth(0.0F);
                circleImageView.setBackgroundDrawable(null);
            }
        }
    }


    public void removeClub(Club club) {
        for (int i = 0 ; i < selectedClubs.size() ; i ++) {
            if (selectedClubs.get(i).getId() == club.getId()) {
                selectedClubs.remove(i);
            }
        }

    }


    @Override
    public void onItemClick(ClubViewHolder4 viewHolder, View view, int position, long id) {
        // Unselecting removes the club and notifies selectListener; selecting only adds it.
        if (isSelected(viewHolder.getClub())) {
            removeClub(viewHolder.getClub());
            if (selectListener != null) selectListener.onClubSelected(viewHolder.getClub());
        } else {
            selectedClubs.add(viewHolder.getClub());
        }
        // Rebinds the clicked row so that onBindViewHolder applies the highlight for its new
        // state.
        notifyItemChanged(position);
        if (getItemClickListener() != null) {
            getItemClickListener().onItemClick(viewHolder,view,position,id);
        }

    }
    public interface  SelectListener{
        void  onClubSelected(Club club);
    }

    /**
     * Returns the live list, so any change a caller makes also changes the selection.
     */
    public List<Club> getSelectedClubs() {
        return selectedClubs;
    }

    /**
     * Sets the SelectListener, which is separate from the base item click listener that
     * onItemClick also calls.
     */
    public void setItemClickListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private SelectListener selectListener;

}
