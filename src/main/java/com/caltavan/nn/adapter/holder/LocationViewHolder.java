/*
 * Shows one selectable region option, its city name plus a check icon, and passes taps on the
 * whole row to the list click listener it was given. The selected flag comes from the Location.
 * This holder only mirrors that flag and reports which position was tapped.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Location;

/**
 * 选择地区的封装
 */

public class LocationViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
{
    private Fragment fragment ;
    private TextView optionText ;
    private ImageView selectIcon ;
    private BaseListAdapter.ItemClickListener itemClickListener ;

    public LocationViewHolder(View itemView, Fragment fragment , BaseListAdapter.ItemClickListener itemClickListener) {
        super(itemView);
        this.fragment = fragment ;
        this.itemClickListener = itemClickListener ;
        optionText = itemView.findViewById(R.id.option_tv) ;
        selectIcon = itemView.findViewById(R.id.select_icon) ;
        itemView.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    public void bindLocation(Location location){
        // A null location leaves the previous text and icon in place on a recycled row.
        if (location != null){
            optionText.setText(location.getCity());
            if (location.isSelect()){
                selectIcon.setVisibility(View.VISIBLE);
            }else {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null){
            // Sends the adapter position and a fixed id of 0. The position is -1
            // (RecyclerView.NO_POSITION) if the item is in the middle of being removed.
            itemClickListener.onItemClick(this , itemView , getAdapterPosition() , 0 );
        }
    }
}
