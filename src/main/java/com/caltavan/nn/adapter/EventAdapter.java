package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.AnalyticEvent;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.ui.exercise.ExerciseDetailsFragment;

import java.util.List;

/**
 * The event list by month (ExerciseListFragmentV2): a month title (type 20), a "no events" row
 * (type 22) or a row of one or two events (type 24), as the fragment builds them. A tapped event
 * opens its details. The interest and list type of the constructor are the fragment's; the rows
 * look the same for all of them.
 */
public class EventAdapter extends BaseListAdapter<AnalyticEvent> {

    public static final int TYPE_MONTH = 20;
    public static final int TYPE_EMPTY = 22;
    public static final int TYPE_EVENTS = 24;

    public EventAdapter(Fragment fragment, Interest interest, int type) {
        super(fragment);
    }

    /**
     * The position of the month title with this text, or -1.
     */
    public int indexOfMonth(String month) {
        for (int i = 0; i < items.size(); i++) {
            AnalyticEvent item = items.get(i);
            if (item.getType() == TYPE_MONTH && month != null && month.equals(item.getTime())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MONTH ? R.layout.item_event_month
                : viewType == TYPE_EMPTY ? R.layout.item_event_empty : R.layout.item_event_row;
        return new RecyclerView.ViewHolder(inflateItem(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyticEvent item = getItem(position);
        if (item.getType() == TYPE_MONTH) {
            ((TextView) holder.itemView.findViewById(R.id.month_title)).setText(item.getTime());
        } else if (item.getType() == TYPE_EVENTS) {
            List<Event> events = item.getEvents();
            bindCard(holder.itemView.findViewById(R.id.event_left), events != null && events.size() > 0 ? events.get(0) : null);
            bindCard(holder.itemView.findViewById(R.id.event_right), events != null && events.size() > 1 ? events.get(1) : null);
        }
    }

    private void bindCard(View card, final Event event) {
        if (event == null) {
            card.setVisibility(View.INVISIBLE);
            card.setOnClickListener(null);
            return;
        }
        card.setVisibility(View.VISIBLE);
        ((TextView) card.findViewById(R.id.event_name)).setText(event.getName());
        ((TextView) card.findViewById(R.id.event_time)).setText(event.getBegin_at());
        Glide.with(getFragment()).load(event.getIcon()).centerCrop()
                .placeholder(R.color.color_image_placeholder).into((ImageView) card.findViewById(R.id.event_icon));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseDetailsFragment.launchFromFragment(getFragment(), event);
            }
        });
    }
}
