/*
 * Fills one product row with its name, image, participation progress and recommendation message,
 * and opens the product's detail screen when the row is tapped. `bind` stores the product for
 * `onClick` and expects a non-null product, since it reads its fields without a check. The
 * Activity passed in serves as the context for both image loading and navigation.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;

public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView icon;
    private ProgressBar progressBar;
    private TextView restNum;
    private TextView message;
    private TextView productName;
    private Product product;
    private Activity activity;

    public ProductViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        icon = itemView.findViewById(R.id.production_icon);
        progressBar = itemView.findViewById(R.id.progressBar);
        restNum = itemView.findViewById(R.id.rest_num);
        message = itemView.findViewById(R.id.message);
        productName = itemView.findViewById(R.id.production_name);
        itemView.setOnClickListener(this);
    }

    public void bind(Product product) {
        this.product = product;
        productName.setText(product.getName());
        Glide.with(getContext()).load(product.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(icon);
        // The bar's maximum is the number of participants needed and its progress the number
        // already joined, so 37 of 100 fills it to 37 percent.
        progressBar.setMax(product.getNeed_participant_num());
        progressBar.setProgress(product.getParticipant_num());
        // The remaining count is shown highlighted inside the sentence; with 100 needed and 37
        // joined, the number shown is 63.
        Spanned value = Html.fromHtml(String.format("还差<font color='#4ed5c7'>%s</font>人开奖",
                product.getNeed_participant_num() - product.getParticipant_num()));
        restNum.setText(value);
        if (!TextUtils.isEmpty(product.getReason())) {
            message.setText(product.getReason());
        } else {
            message.setText("");
        }

    }

    public Context getContext() {
        return activity;
    }


    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (product != null) {
            UiCommodityDetailFragmentV2.start(getContext(), product);
        }
    }
}
