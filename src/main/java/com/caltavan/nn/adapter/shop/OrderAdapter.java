/*
 * Shows one row per SPOrderInfo held by the base list: a thumbnail, the product name, a
 * gold-plus-money price and a delivery status whose text color depends on the delivered flag. Row
 * clicks are passed to the base class's itemClickListener when one is set.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.SPOrderInfo;
import com.caltavan.nn.utils.CommonUtils2;

public class OrderAdapter extends BaseListAdapter<SPOrderInfo> {

    public OrderAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.sp_item_product_my_order, parent, false);
        final OrderViewHolder holder = new OrderViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it follows later inserts and
                    // removals; RecyclerView returns NO_POSITION (-1) for a holder no longer
                    // bound, and that value reaches the listener unchanged.
                    itemClickListener.onItemClick(holder, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderHolder = (OrderViewHolder) holder;
            SPOrderInfo order = getItem(position);
            String icon = order.getIcon();
            // Stays null when the order has no icon; the null is still handed to Glide so the
            // request for this row replaces any image a recycled view was showing, leaving the
            // placeholder.
            String url = null;
            if (!TextUtils.isEmpty(order.getIcon())) {
                // For an icon "a.jpg" this gives "a.jpg?imageView2/1/w/208/h/208", with 208
                // filling both the w and h slots.
                url = String.format("%s?imageView2/1/w/%d/h/%d", icon, 208, 208);
            }
            Glide.with(getFragment()).load(url).placeholder(R.color.color_image_placeholder).into(orderHolder.icon);
            orderHolder.nameView.setText(order.getProduct_name());
            orderHolder.playView.setText(CommonUtils2.formatCompactNumber(order.getGold()) + "+" + order.getMoney() + "元");
            // Both branches set a color because holders are reused; without the else a row could
            // keep the previous order's color.
            if (order.isDeliver()) {
                orderHolder.stateView.setTextColor(0xFF91B201);
            } else {
                orderHolder.stateView.setTextColor(0xFFC33951);
            }
            orderHolder.stateView.setText(order.getDeliveryStatusInfo());
        }
    }


    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView stateView, nameView, playView;
        ImageView icon;

        public OrderViewHolder(View itemView) {
            super(itemView);
            icon =  itemView.findViewById(R.id.icon);
            nameView =  itemView.findViewById(R.id.name);
            playView = itemView.findViewById(R.id.sp_order_play);
            stateView = itemView.findViewById(R.id.sp_order_play_state);
        }
    }
}
