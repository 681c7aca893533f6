/*
 * Shows one row per SPProduct with its first icon, name, gold, money and a market reference price,
 * and forwards row clicks to the base class's itemClickListener. Each holder records the position
 * it was last bound at, and that recorded value, not RecyclerView's live adapter position, is what
 * a click reports.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.utils.CommonUtils2;

import java.util.List;

public class SPProductAdapter extends BaseListAdapter<SPProduct> {
    public SPProductAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.sp_item_product, parent, false);
        final SPProductViewHolder viewHolder = new SPProductViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getBindPosition returns the position from the latest onBindViewHolder, so it
                    // only stays current while every insert or removal causes the row to be
                    // rebound.
                    itemClickListener.onItemClick(viewHolder, viewHolder.itemView, viewHolder.getBindPosition(), viewHolder.getItemId());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SPProductViewHolder) {
            SPProductViewHolder productHolder = (SPProductViewHolder) holder;
            // Saved here because the click handler is created once per holder in
            // onCreateViewHolder and has no other way to know which item the holder now shows.
            productHolder.position = position;
            SPProduct product = getItem(position);
            List<String> icons = product.getIcons();
            String url = null;
            // Only the first icon is used; a null or empty list leaves url null, and Glide then
            // shows the placeholder in place of an older row's image.
            if (icons != null && icons.size() > 0) {
                String icon = icons.get(0);
                url = String.format("%s?imageView2/1/w/%d/h/%d", icon, 208, 208);
            }
            Glide.with(getFragment()).load(url).placeholder(R.color.color_image_placeholder).into(productHolder.icon);
            productHolder.nameView.setText(product.getName());
            productHolder.goldView.setText(CommonUtils2.formatCompactNumber(product.getGold()));
            productHolder.moneyView.setText(product.getMoney());
            // For a value of "199" this reads "市场参考价格:199元".
            productHolder.marketPriceView.setText(String.format("市场参考价格:%s元", product.getValue()));
        }
    }

    class SPProductViewHolder extends RecyclerView.ViewHolder {


        TextView nameView;
        TextView goldView;
        TextView moneyView;
        TextView marketPriceView;
        ImageView icon;
        int position;

        public SPProductViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            goldView = itemView.findViewById(R.id.gold);
            moneyView = itemView.findViewById(R.id.money);
            marketPriceView = itemView.findViewById(R.id.money_market);

        }

        public int getBindPosition() {
            return position;
        }
    }
}
