/*
 * Shows a club's applicant as a header row above a ranked list of users. setClub appends the
 * applicant as an ordinary item, and position 0 is given the header view type, so that item is
 * drawn with the header layout. Rows 1 to 3 get colored avatar borders by rank, and all later rows
 * have their borders cleared. addItemsAt shifts inserts by one so they land after the header.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.List;

public class ClubHeaderAdapter extends CheckableUserAdapter {


    /**
     * Differs from ITEM_TYPE (0), so position 0 gets its own layout.
     */
    public static int HEADER_TYPE = 1;
    /**
     * Set when the header holder is created; showHeaderLine reads it, so it may run only after
     * that.
     */
    private View headerView;
    private Club club;

    public ClubHeaderAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public void showHeaderLine(){
        LinearLayout lineView = (LinearLayout) headerView.findViewById(R.id.lineView);
        lineView.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder = null;
        if (position == HEADER_TYPE) {
            headerView = inflateItem(R.layout.item_header_interest_in_user, viewGroup, false);
            viewHolder = new UserViewHolder2(getActivity(), headerView);
            ((UserViewHolder2) viewHolder).setEditMode(false);
        } else {
            viewHolder = super.onCreateViewHolder(viewGroup, position);
        }
        return viewHolder;
    }

    // 第一个是Header
    @Override
    public void addItemsAt(int index, List<User> userList) {
        // In a non-empty list index 0 holds the header, so an insert at 0 goes to 1; e.g.
        // addItemsAt(0, users) on [applicant] yields [applicant, users...].
        if (!isEmpty()){
            index ++;
        }
       super.addItemsAt(index, userList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 如果是 Header
        if (position == 0) {
            // Without a club, the header holder is not bound here.
            if (club != null) {
                ((UserViewHolder2) viewHolder).bindUser(getUser(position));
            }
        }else {
            super.onBindViewHolder(viewHolder, position);
            if (viewHolder instanceof UserViewHolder2){
                CircleImageView civ = (CircleImageView) ((UserViewHolder2) viewHolder).avatar;
                // 1.5 dp converted to pixels for the current density, e.g. 3 px at density 2; used
                // for both the inner and the outer ring.
                float bordeInnerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getActivity().getResources().getDisplayMetrics());
                civ.setBordeInnerWidth(bordeInnerWidth);
                civ.setBorderInnerColor(-1);
                // Ranks follow adapter positions, so position 1 is the first user after the
                // header.
                switch (position){
                    case 1:
                        //金
                        civ.setBorderWidth(bordeInnerWidth);
                        civ.setBorderColor(-1092533);
                        break;
                    case 2:
                        //银
                        civ.setBorderWidth(bordeInnerWidth);
                        civ.setBorderColor(-12746);
                        break;
                    case 3:
                        //铜
                        civ.setBorderWidth(bordeInnerWidth);
                        civ.setBorderColor(-13792547);
                        break;
                    default:
                        // Both widths are zeroed because a recycled holder may still carry a
                        // ranked border.
                        civ.setBorderWidth(0);
                        civ.setBordeInnerWidth(0);
                        break;
                }
            }

        }
        super.onBindViewHolder(viewHolder, position);
    }

    public void setClub(Club club) {
        this.club = club;
        // Appended, not inserted at 0, so the applicant becomes the header row only when the list
        // is empty at this point; club must be non-null.
        addItem(club.getApplyUser());
    }

    public Club getClub() {
        return club;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 differs; every other row uses the parent's type.
        return position == 0 ? HEADER_TYPE : super.getItemViewType(position);
    }

}
