/*
 * Lists city groups in a RecyclerView, one row per group, with each group's cities laid out three
 * per line in a FlexboxLayout and a sticky section header supplied through
 * ScheduleHeaderDecoration. Each view holder receives the city click listener when it is created,
 * so setListener has to come before rows are created for clicks to reach it. Clicking a city hands
 * the Location kept in the text view's tag to that listener.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.CityGroup;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.club.schedule.ScheduleHeaderDecoration;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;

/**
 * 城市分组列表 Adapter.
 */

public class CityGroupAdapter extends com.caltavan.nn.adapter.BaseListAdapter<CityGroup> implements ScheduleHeaderDecoration.HeaderProvider {
    private OnCityClickListener listener;

    public CityGroupAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.group_city, parent, false);
        CityGroupViewHolder holder = new CityGroupViewHolder(view, getFragment());
        // The listener is copied into the holder here; a later setListener call does not reach
        // holders already created.
        holder.setCityClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof CityGroupViewHolder) {
            ((CityGroupViewHolder) viewHolder).bindGroup(getItem(position));
        }

    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isHeader(int position) {
        // Every row starts a new group, so every position reports a header.
        return true;
    }

    @Override
    public String getHeaderText(int position) {
        CityGroup group = getItem(position);
        // A missing group gives an empty header text.
        return group != null ? group.getTitle() : "";
    }

    private static class CityGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Fragment fragment;
        private OnCityClickListener listener;
        private FlexboxLayout groupLayout;

        private int itemWidth;
        private int columns = 3;

        public CityGroupViewHolder(View itemView, Fragment fragment) {
            super(itemView);

            itemWidth = DensityUtils.dpToPx(fragment.getContext(), 106);
            // Splits the width left over by three 106dp items into four equal gaps used as side
            // padding, e.g. a 1080px screen at 3x density gives (1080 - 954) / 4 = 31px.
            int marginAndPadding = (ScreenUtils.getScreenWidth(fragment.getContext()) - itemWidth * columns) / 4;
            itemView.setPadding(marginAndPadding, DensityUtils.dpToPx(fragment.getContext(), 5),marginAndPadding,DensityUtils.dpToPx(fragment.getContext(), 20));
            Log.i("SelectCityHolder", marginAndPadding + "");
            this.fragment = fragment;
            this.groupLayout = itemView.findViewById(R.id.group);
        }

        public void setCityClickListener(OnCityClickListener listener) {
            this.listener = listener;
        }

        public void bindGroup(CityGroup group) {
            // Holders are reused for other groups, so the previous group's views are cleared
            // first.
            groupLayout.removeAllViews();
            List<Location> locations = group.getGroup();
            // A null or empty group leaves the layout empty.
            if (locations == null || locations.size() == 0) {
                return;
            }

            // E.g. 7 cities give 7 % 3 = 1, so 2 spaces fill the last line; 6 cities need none.
            int count = locations.size();
            /* 最后一行不满时用空白占位补齐 */
            int fCount = count % columns != 0 ? columns - count % columns : 0;

            for (int i = 0; i < count; i++) {
                Location location = locations.get(i);
                // Null entries are skipped, while the filler count still uses the full list size
                // including them.
                if (location == null) {
                    continue;
                }

                View item = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_city, groupLayout, false);
                TextView textView = item.findViewById(R.id.text);
                // The Location in the tag is what onClick passes to the listener.
                textView.setTag(location);
                textView.setOnClickListener(this);
                textView.setText(location.getCity());
                groupLayout.addView(item);
            }
            if (fCount != 0) {
                for (int i =0; i < fCount; i++) {
                    Space space = new Space(fragment.getContext());
                    // Each space uses the same itemWidth as the padding calculation, 50dp tall
                    // with a 15dp top margin.
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth, DensityUtils.dpToPx(fragment.getContext(), 50));
                    params.topMargin = DensityUtils.dpToPx(fragment.getContext(), 15);
                    space.setLayoutParams(params);
                    groupLayout.addView(space);
                }
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Only views tagged with a Location are reported; the filler spaces have no click
                // listener.
                if (v.getTag() != null && v.getTag() instanceof Location) {
                    listener.onCityClick((Location) v.getTag());
                }
            }
        }
    }

    public interface OnCityClickListener {
        void onCityClick(Location location);
    }
}
