/*
 * Shows one shop product: its icon, name, a status badge and how many times the user has taken
 * part. Tapping the row opens the product's detail screen. bind fills every view and replaces the
 * click handler, and updateState picks the badge from the product's status and participant counts.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;

public class ShopProductHolder extends RecyclerView.ViewHolder{
    private LinearLayout rootLayout;

    private ImageView iconView;
    private TextView titleView;
    private ImageView stateView;
    private TextView contentView;

    private Fragment fragment;

    public ShopProductHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        titleView = itemView.findViewById(R.id.shop_title);
        stateView = itemView.findViewById(R.id.shop_state);
        contentView = itemView.findViewById(R.id.shop_content);
        iconView = itemView.findViewById(R.id.shop_icon);
        rootLayout = itemView.findViewById(R.id.root);
    }

    public void bind(final Product product) {
        // A null product leaves the row unchanged.
        if (product != null) {

            if (fragment != null) {
                // The icon loads only when a host fragment exists, since Glide is bound to its
                // lifecycle. RESULT caching keeps the final image on disk.
                Glide.with(fragment).load(product.getIcon()).placeholder(R.color.color_image_placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iconView);
            }

            titleView.setText(product.getName());

            updateState(product);

            // Only the count is coloured: for a count of 3, the 3 is wrapped in a teal font tag,
            // which Html.fromHtml turns into a styled span.
            String text = String.format("您已参与<font color='#4ed5c7'>%s</font>人次",
                    product.getSelf_participant_num());
            Spanned spanned = Html.fromHtml(text);
            contentView.setText(spanned);


            // The listener is replaced on each bind and captures this product, so a recycled row
            // opens the product it currently shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (fragment != null) {
                        UiCommodityDetailFragmentV2.start(fragment, product);
                    }
                }
            });
        }
    }

    public void updateState(Product product) {
        // Status 0 shows shop_commodity_ed. Status 1 shows shop_commodity_count once participants
        // equal the required number, for example 50 of 50, and shop_commodity_ing otherwise. Any
        // other status leaves the previous image in place.
        if (product.getStatus() == 0) {
            stateView.setImageResource(R.drawable.shop_commodity_ed);
        } else if (product.getStatus() == 1) {
            if (product.getParticipant_num() == product.getNeed_participant_num()){
                stateView.setImageResource(R.drawable.shop_commodity_count);
            } else {
                stateView.setImageResource(R.drawable.shop_commodity_ing);
            }
        }
    }
}
