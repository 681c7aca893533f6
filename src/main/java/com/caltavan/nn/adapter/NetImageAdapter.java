/*
 * Lays out network images in columns of width itemWidth. Each row gets a height that keeps the
 * image's aspect ratio. That height is also the view type, so onCreateViewHolder can size a new
 * view from viewType alone, and onBindViewHolder sets the size again for the item actually bound.
 * The click listener is kept here and handed to each new holder.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.NetImageHolder;
import com.caltavan.nn.entity.NetImage;

public class NetImageAdapter extends BaseListAdapter<NetImage> {

    private ItemClickListener listener;
    private int spacing = 0;
    private int itemWidth = 0;

    public int spanCount = 3;

    public NetImageAdapter(Fragment fragment) {
        super(fragment);
        // With spacing 0 and spanCount 3 this is a third of the screen width, so 1080 px gives
        // 360. spanCount is read only here, so later changes to the public field do not change
        // itemWidth.
        itemWidth = (fragment.getResources().getDisplayMetrics().widthPixels - (spanCount - 1) * spacing) / spanCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflateItem(R.layout.item_image_view, parent, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.width = itemWidth;
        // the view type carries the item height
        lp.height = viewType;

        itemView.setLayoutParams(lp);

        NetImageHolder holder = new NetImageHolder(getFragment(), itemView);
        holder.setListener(listener);

        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;

        NetImage image = getItem(position);
        NetImageHolder imageHolder = (NetImageHolder) holder;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.width = itemWidth;
        // Integer math, multiplying before dividing. An image 800 wide and 600 high at itemWidth
        // 360 gives 600 * 360 / 800 = 270.
        lp.height = image.getHeight() * itemWidth / image.getWidth();

        itemView.setLayoutParams(lp);

        imageHolder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        NetImage image = getItem(position);
        // This is the same formula as onBindViewHolder, so every holder of one view type was sized
        // for the same height.
        return image.getHeight() * itemWidth / image.getWidth();
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        // The listener is stored in this class without calling the base setter, and only holders
        // created after this call receive it.
        this.listener = listener;
    }
}
