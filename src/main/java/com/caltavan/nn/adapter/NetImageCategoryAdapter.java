/*
 * Shows image categories as square tiles, two per row. The tile size is worked out once from the
 * screen width minus one 2 dp gap, and every tile has that size.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.NetImageCategoryHolder;
import com.caltavan.nn.entity.NetImageCategory;
import com.caltavan.nn.utils.DensityUtils;

public class NetImageCategoryAdapter extends BaseListAdapter<NetImageCategory> {

    private int itemSize;
    private int spacing = 0;

    public NetImageCategoryAdapter(Fragment fragment) {
        super(fragment);

        spacing = DensityUtils.dpToPx(fragment.getActivity(), 2);

        // Two tiles share the width minus one gap. For example, a 1080 px screen with a 6 px gap
        // gives (1080 - 6) / 2 = 537 px.
        itemSize = (fragment.getResources().getDisplayMetrics().widthPixels - spacing) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItem(R.layout.item_image_view, parent, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Setting width and height to the same itemSize keeps every tile square.
        lp.width = itemSize;
        lp.height = itemSize;

        itemView.setLayoutParams(lp);
        return new NetImageCategoryHolder(getFragment(), itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetImageCategoryHolder imageHolder = (NetImageCategoryHolder) holder;
        imageHolder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // This only delegates, so unlike NetImageAdapter the view type carries no size here.
        return super.getItemViewType(position);
    }
}
