/*
 * Holds a row view with no binding logic, for list items that carry no data.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
