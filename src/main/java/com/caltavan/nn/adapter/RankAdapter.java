/*
 * Renders a ranking list in which each row shows a number badge for the first four places, a user
 * icon loaded through Glide, and a compact gold count. Row values are read by key from each item,
 * wrapped with ItemDataHelper.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import org.ixrovio.data.ItemData;
import org.ixrovio.data.ItemDataHelper;

public class RankAdapter extends ClickableViewAdapter {

    int[] rankIcons = {R.drawable.icon_number_1, R.drawable.icon_number_2,
            R.drawable.icon_number_3, R.drawable.icon_number_4};

    public RankAdapter(BaseFragment fragment, int layoutId) {
        super(fragment, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView imageView = (ImageView) view.findViewById(R.id.rank_number);
        // Positions 0 to 3 map to icon_number_1 through icon_number_4, and from position 4 on the
        // badge is hidden. Setting GONE explicitly matters because a recycled row may still show a
        // badge.
        if (position < rankIcons.length) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(rankIcons[position]);
        } else {
            imageView.setVisibility(View.GONE);
        }

        ItemData itemData = ItemDataHelper.wrap(getItem(position));
        Object icon = itemData.get("icon");
        ImageView iconView = (ImageView) view.findViewById(R.id.profileImage);
        if (icon != null) {
            // The placeholder is set before the load so a recycled row does not briefly show
            // another user's icon.
            iconView.setImageResource(R.color.color_image_placeholder);

            Glide.with(getFragment()).load(icon.toString()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade().into(iconView);
        }

        ((TextView) view.findViewById(R.id.gold)).setText(CommonUtils2.formatCompactNumber(String.valueOf(itemData.get("gold"))));

        return view;
    }

}
