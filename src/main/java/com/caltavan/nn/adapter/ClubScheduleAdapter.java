/*
 * Lists club schedule entries and answers the header decoration's questions: which positions start
 * a group and what that group's title is. The two index searches let callers find a row to scroll
 * to.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ScheduleHolder;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.ui.club.schedule.ScheduleDateUtils;
import com.caltavan.nn.ui.club.schedule.ScheduleHeaderDecoration;

import java.util.Date;

public class ClubScheduleAdapter extends BaseListAdapter<ClubSchedule> implements ScheduleHeaderDecoration.HeaderProvider {

    public ClubScheduleAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_club_schedule, parent, false);
        return new ScheduleHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ScheduleHolder) {
            ((ScheduleHolder) holder).bind(getItem(position));
        }

    }

    /**
     * Scans forward from index for the next entry marked as first in its group; returns -1 if
     * there is none or if index is at or past the end.
     */
    public int indexOfFirstFrom(int index) {
        int itemIndex = -1;
        int size = items.size();
        for(int i = index; i < size; i++) {
            ClubSchedule clubSchedule = items.get(i);
            if(clubSchedule.isFirst()) {
                itemIndex = i;
                break;
            }

        }

        return itemIndex;
    }

    /**
     * Returns the first entry whose begin time falls on the given day according to
     * ScheduleDateUtils, or -1 if no entry does.
     */
    public int indexOfDate(int year, int month, int day) {
        int itemIndex = -1;
        int size = items.size();
        for(int i = 0; i < size; i++) {
            ClubSchedule clubSchedule = items.get(i);
            String date = clubSchedule.getBeginAt();

            if(ScheduleDateUtils.isSameDay(date, year, month, day)) {
                itemIndex = i;
                break;
            }
        }

        return itemIndex;

    }

    @Override
    public boolean isHeader(int position) {
        // getItem gives null past the end, so positions outside the data are never headers and get
        // an empty title.
        ClubSchedule clubSchedule = getItem(position);
        return clubSchedule == null ? false : clubSchedule.isFirst();
    }

    @Override
    public String getHeaderText(int position) {
        ClubSchedule clubSchedule = getItem(position);
        return clubSchedule == null ? "" : clubSchedule.getTitleTime();
    }
}
