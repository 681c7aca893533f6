/*
 * Shows a weather table. The first row is a header, and each remaining row shows one Weather
 * entry's time and its maximum and minimum temperatures. Adapter position p maps to list index p -
 * 1, view types separate the header from the content rows, and content rows alternate background
 * colors.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The list passed in is kept as given, so later changes to it appear after a notify. A null
     * list is replaced by an empty one so that counting never fails.
     */
    private List<Weather> weathers;
    /**
     * Two distinct constants let getItemViewType tell the header from content rows. createHolder
     * inflates the title layout only for the first and the content layout for anything else.
     */
    private int titleViewType = 101;
    private int contentViewType = 102;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WeatherViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public WeatherAdapter(Context context, List<Weather> weathers) {
        inflater = LayoutInflater.from(context);
        this.weathers = weathers;
        if(this.weathers==null){
            this.weathers = new ArrayList<Weather>();
        }
    }

    public WeatherViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        if(viewType == titleViewType){
            itemView = inflater.inflate(R.layout.item_calculation_temperature_title, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_calculation_temperature_cntent, parent, false);
        }
        return new WeatherViewHolder(itemView);
    }

    public void bindHolder(WeatherViewHolder holder, int position) {

        // The header row has no data to bind.
        if (position == 0) {

        } else {

            // Even positions get the shaded color and odd positions white. Position 1 shows
            // weathers[0] on white, and position 2 shows weathers[1] shaded.
            if (position % 2 == 0) {
                holder.backgroundView.setBackgroundResource(R.color.calculation_bg);
            } else {
                holder.backgroundView.setBackgroundResource(R.color.white);
            }

            holder.bind(weathers.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return titleViewType;
        } else {
            return contentViewType;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows one row.
        return weathers.size() + 1;
    }


    public class WeatherViewHolder extends RecyclerView.ViewHolder {

        private TextView maxTemperatureView;
        private TextView minTemperatureView;
        private TextView timeView;
        private LinearLayout backgroundView;

        public WeatherViewHolder(View view) {
            super(view);
            maxTemperatureView = view.findViewById(R.id.temperature_max);
            minTemperatureView = view.findViewById(R.id.temperature_min);
            timeView = view.findViewById(R.id.data);
            backgroundView = view.findViewById(R.id.bg_view);
        }

        public void bind( Weather info) {
            // A null entry leaves the row's text as it was.
            if(info != null){
                timeView.setText(info.getTime());
                maxTemperatureView.setText(info.getMax_temperature() + "℃");
                minTemperatureView.setText(info.getMin_temperature() + "℃");
            }
        }

    }

}
