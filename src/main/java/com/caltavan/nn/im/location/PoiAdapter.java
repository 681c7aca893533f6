/*
 * Backs a RecyclerView of reverse-geocode POIs with a single selection. Each row's holder reports
 * clicks to the adapter itself. The adapter records the selected index, rebinds every row so only
 * that row shows the check image, and then forwards the index to an outer ItemSelectListener. The
 * selected index and the POI list are shared by binding and the getters; clear resets both, so the
 * first item counts as selected after the next load.
 */
package com.caltavan.nn.im.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> implements ItemSelectListener{

    /**
     * Starts at 0, so the first row is marked selected as soon as items exist, before any click.
     */
    int selectedPosition = 0;

    List<Geo2AddressResultObject.ReverseAddressResult.Poi> pois ;
    ItemSelectListener listener;

    public PoiAdapter(ItemSelectListener listener) {
        this.pois = new ArrayList<>();
        this.listener = listener;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Appends without notifying; callers must call notifyDataSetChanged afterwards, as
     * AddressListFragment does.
     */
    public void addPois(List<Geo2AddressResultObject.ReverseAddressResult.Poi> l){
        pois.addAll(l);
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent,viewType);
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.map_item_poi,null,false);
        PoiViewHolder holder = new PoiViewHolder(view);
        // The holder's listener is the adapter, not the outer listener, so every click first
        // passes through onItemSelected below.
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        bindPoiViewHolder(holder,position);
    }

    public void bindPoiViewHolder(PoiViewHolder holder, int position){
        Geo2AddressResultObject.ReverseAddressResult.Poi poi = pois.get(position);
        // Stored so the click handler knows which index to report; each rebind refreshes it after
        // the data changes.
        holder.position = position;
        if(position == selectedPosition){
            holder.choiceView.setImageResource(R.drawable.ic_item_selected);
        }else {
            // Clearing the image matters because holders are recycled and may still show the mark
            // from another row.
            holder.choiceView.setImageBitmap(null);
        }

        holder.nameView.setText(poi.title);
        holder.addressView.setText(poi.address);
        // TextUtils.isEmpty treats null and "" alike, so POIs without an address show only their
        // title.
        holder.addressView.setVisibility(TextUtils.isEmpty(poi.address) ? View.GONE:View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public void clear(){
        pois.clear();
        selectedPosition = 0;
    }

    /**
     * Returns null when the list is empty; a non-empty list with an out-of-range index throws from
     * get.
     */
    public Geo2AddressResultObject.ReverseAddressResult.Poi getPoi(int index){
        if(pois == null || pois.size() == 0)
            return null;
        return pois.get(index);
    }

    @Override
    public void onItemSelected(int position) {
        selectedPosition = position;
        // A full refresh is used because both the old and the new selected rows must rebind to
        // move the mark.
        notifyDataSetChanged();
        if( listener != null){
            listener.onItemSelected(position);
        }

    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public Geo2AddressResultObject.ReverseAddressResult.Poi getSelectedPoi(){
        // Null on an empty list; otherwise reads the stored index, which clear resets to 0.
        return pois.size() > 0? pois.get(selectedPosition) : null;
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position ;
        TextView nameView;
        TextView addressView;
        ImageView choiceView;
        ItemSelectListener listener;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            addressView = itemView.findViewById(R.id.address);
            choiceView = itemView.findViewById(R.id.choice);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemSelected(position);
            }
        }

        public void setListener(ItemSelectListener listener) {
            this.listener = listener;
        }
    }

}
