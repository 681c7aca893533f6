/*
 * Shows one product row with icon, name, total slots needed, a progress bar and colored
 * remaining-count text derived from participant counts; tapping the row opens the product detail
 * for the last bound product.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.wdget.CircleImageView;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    Product product;

    private CircleImageView shopIcon;
    private ProgressBar progressBar;
    private TextView shopName;
    private TextView sumNum;
    private TextView surplusNum;

    private int index;
    private Fragment fragment;

    /**
     * The click listener reads the product field at tap time, so it opens whichever product was
     * bound last, and passes null before the first successful bind.
     */
    public ProductViewHolder(View itemView, int index, final Fragment fragment) {
        super(itemView);

        this.index = index;
        this.fragment = fragment;

        shopIcon = itemView.findViewById(R.id.shop_icon);
        progressBar = itemView.findViewById(R.id.progressBar);
        shopName = itemView.findViewById(R.id.shop_name);
        surplusNum = itemView.findViewById(R.id.surplus_num);
        sumNum = itemView.findViewById(R.id.sum_num);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiCommodityDetailFragmentV2.start(fragment, product);
            }
        });

    }

    public void bind(Product product) {

        // Nothing is bound without a product or an owning fragment, since the Glide load is tied
        // to the fragment.
        if (product == null || fragment == null){
            return;
        }

        this.product = product;


        Glide.with(fragment)
                .load(product.getIcon())
                .placeholder(R.color.color_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(shopIcon);

        float participant_num = product.getParticipant_num();
        float need_participant_num = product.getNeed_participant_num();
        // Progress is the filled fraction as a percentage truncated to int: 30 of 120 gives 0.25,
        // so 25. The remaining count, 120 - 30 = 90, is wrapped in a colored font tag and rendered
        // through Html.fromHtml.
        float p = participant_num / need_participant_num;

        progressBar.setProgress((int) (p * 100));
        shopName.setText(product.getName());
        sumNum.setText("总需人次" + (int) need_participant_num);

        String content = String.format("剩余<font color='#4ed5c7'>%s</font>人次", (int) (need_participant_num - participant_num));
        surplusNum.setText(Html.fromHtml(content));
    }
}
