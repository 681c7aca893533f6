/*
 * Shows a list of clubs as single-choice labels, with one highlighted entry at a time. A parallel
 * list of flags holds the highlight, with one flag per club, and the first club starts selected
 * whenever the list is set. A tap only reports the club's id and position to the listener. The
 * highlight moves only when the caller then calls select, so the owner decides whether a tap
 * changes the choice.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;

import java.util.ArrayList;
import java.util.List;

public class ClubChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<CategoryClub> clubs;
    private OnClubSelectedListener listener;
    /**
     * Selection flags, index-aligned with clubs. After setClubs or select on a non-empty list,
     * exactly one flag is true.
     */
    private List<Boolean> checked;

    public ClubChoiceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before the list is shown, because the count and binding read clubs and the
     * flags. It doesn't notify the adapter, so the caller refreshes.
     */
    public void setClubs(List<CategoryClub> clubs) {
        this.clubs = clubs;
        initChecked(clubs.size());
    }

    /**
     * For size 3 this yields [true, false, false]. For size 0 the list is empty and nothing is
     * selected.
     */
    private void initChecked(int size) {
        checked = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                checked.add(true);
            } else {
                checked.add(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_multiple_interest_choice_item_name, parent, false);
        return new ClubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ClubViewHolder) {
            ((ClubViewHolder) holder).titleView.setText(clubs.get(position).getName());
            // Both branches set both text and background colour, so a recycled row drops the look
            // of whatever it showed before.
            if (checked.get(position)) {
                ((ClubViewHolder) holder).titleView.setBackgroundColor(0xffffffff);
                ((ClubViewHolder) holder).titleView.setTextColor(0xff4ED5C7);
            } else {
                ((ClubViewHolder) holder).titleView.setTextColor(0xff999999);
                ((ClubViewHolder) holder).titleView.setBackgroundColor(0x00000000);
            }

            ((ClubViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is ignored; the selection is never changed here.
                    if (listener != null) {
                        int clubId = clubs.get(position).getId();
                        listener.onClubSelected(clubId, position);
                    }
                }
            });
        }
    }

    /**
     * Clears every flag before setting the one at position, so an earlier selection never remains.
     * All rows then rebind to repaint. The position must be within the club list.
     */
    public void select(int position) {
        for (int i = 0; i < checked.size(); i++) {
            checked.set(i, false);
        }
        checked.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public void setListener(OnClubSelectedListener listener) {
        this.listener = listener;
    }

    class ClubViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ClubViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    public interface OnClubSelectedListener {
        void onClubSelected(int clubId, int position);
    }
}
