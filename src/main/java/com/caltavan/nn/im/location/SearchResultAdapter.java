/*
 * Backs a RecyclerView of keyword search results with a single selection, using the same row
 * layout as the POI list. Row holders send clicks to the adapter. The adapter stores the selected
 * index, refreshes all rows so the check image follows it, and then passes the index to an outer
 * ItemSelectListener. The result list and the selected index are read by binding and the getters,
 * and clear resets both before each new search.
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
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> implements ItemSelectListener{

    /**
     * 0 by default and after clear, so the first result appears selected before any click.
     */
    int selectedPosition = 0;

    List<SearchResultObject.SearchResultData> results ;
    ItemSelectListener listener;

    public SearchResultAdapter(ItemSelectListener listener) {
        this.results = new ArrayList<>();
        this.listener = listener;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adds without notifying; SearchFragment calls notifyDataSetChanged after this.
     */
    public void addResults(List<SearchResultObject.SearchResultData> l){
        results.addAll(l);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent,viewType);
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.map_item_poi,null,false);
        SearchViewHolder holder = new SearchViewHolder(view);
        // Routing clicks through the adapter keeps selectedPosition in step before the outer
        // listener hears of the click.
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        bindSearchViewHolder(holder,position);
    }

    public void bindSearchViewHolder(SearchViewHolder holder, int position){
        SearchResultObject.SearchResultData data = results.get(position);

        // Saved on each bind so onClick reports this row's current index even after recycling.
        holder.position = position;
        if(position == selectedPosition){
            holder.choiceView.setImageResource(R.drawable.ic_item_selected);
        }else {
            // Resets recycled rows that may still carry the selected image from an earlier
            // binding.
            holder.choiceView.setImageBitmap(null);
        }

        holder.nameView.setText(data.title);
        holder.addressView.setText(data.address);
        // Hides the address line when the address is null or empty.
        holder.addressView.setVisibility(TextUtils.isEmpty(data.address) ? View.GONE:View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void clear(){
        results.clear();
        selectedPosition = 0;
    }

    public SearchResultObject.SearchResultData getResult(int index){
        // No empty check: an index outside results makes get throw IndexOutOfBoundsException.
        return results.get(index);
    }

    @Override
    public void onItemSelected(int position) {
        selectedPosition = position;
        // Rebinds every row so the previous selection loses its mark and the new one gains it.
        notifyDataSetChanged();
        if( listener != null){
            listener.onItemSelected(position);
        }

    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public SearchResultObject.SearchResultData getSelectedResult(){
        // Returns null for an empty list; otherwise uses the stored index, which clear resets to
        // 0.
        return results.size()>0? results.get(selectedPosition) : null;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position ;
        ItemSelectListener listener;
        TextView nameView;
        TextView addressView;
        ImageView choiceView;

        public SearchViewHolder(View itemView) {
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
