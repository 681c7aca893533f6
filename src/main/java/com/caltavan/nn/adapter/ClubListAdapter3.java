/*
 * Lists clubs with one InterestViewHolder per item, built from the interest-list layout. Each
 * holder receives the status and the click listener when it is created, so setStatus and
 * setItemClickListener should be called before rows are built. Holders created earlier keep the
 * old values.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.InterestViewHolder;
import com.caltavan.nn.entity.Club;

public class ClubListAdapter3 extends BaseListAdapter<Club> {



    public interface ClickListener {
        public void onClick(Club club, View view, int position);
    }

    /**
     * Read only in onCreateViewHolder, so a change reaches newly created holders only.
     */
    private int status;
    public void setStatus(int status) {
        this.status = status;
    }
    private ClickListener clickListener;

    public ClubListAdapter3(Fragment fragment){
        super(fragment);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_interest_list, parent, false);
        return new InterestViewHolder(view, getFragment(), status, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InterestViewHolder) {
            Club club = getItem(position);
            ((InterestViewHolder) holder).bindClub(club);
        }
    }

    public void setItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
