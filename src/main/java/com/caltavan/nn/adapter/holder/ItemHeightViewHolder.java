/*
 * Holds a filler row and sets its height to the screen height left over after a 48 dp strip and a
 * given content height.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.utils.DensityUtils;

public final class ItemHeightViewHolder  extends RecyclerView.ViewHolder{
    public ItemHeightViewHolder(View itemView) {
        super(itemView);

    }

    public static ItemHeightViewHolder create(View view){
        return new ItemHeightViewHolder(view);
    }


    public void adjustHeight(int height, Fragment fragment) {
        Log.e("TAG", "onmeasureView: " + height);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Example: on a 1920 px tall screen where 48 dp is 144 px, a height of 600 gives 1920 -
        // 144 - 600 = 1176 px.
        params.height = fragment.getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(fragment.getContext(), 48.0F) -(height);
        itemView.setLayoutParams(params);
    }
}
