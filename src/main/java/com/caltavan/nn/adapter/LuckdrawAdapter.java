/*
 * Lists lottery draw records and picks a layout for each one. Records with getIs_win() equal to 1
 * use a winning row that shows description and time, and every other record uses a non-winning row
 * that shows only the time. getItemViewType decides the type, onCreateViewHolder inflates by that
 * type, and onBindViewHolder dispatches on the holder's class.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Luckdarw;

public class LuckdrawAdapter extends BaseListAdapter<Luckdarw> {
    public LuckdrawAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the winning layout; any other value, including 2, gets the non-winning layout.
        if (viewType == 1)
            return new WinningHolder(inflateItem(R.layout.item_winning, parent, false));
        else
            return new NotWinningHolder(inflateItem(R.layout.item_notwinning, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder is an instance of only one of the two classes, so at most one of these binds
        // runs.
        if (holder instanceof WinningHolder) {
            ((WinningHolder) holder).bindWinning(getItem(position));
        }
        if (holder instanceof NotWinningHolder) {
            ((NotWinningHolder) holder).bindNotWinning(getItem(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: is_win 1 gives type 1, and is_win 0 gives type 2.
        return getItems().get(position).getIs_win() == 1 ? 1 : 2;
    }

    class WinningHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView timeView;

        public WinningHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
        }

        public void bindWinning(Luckdarw luckdarw) {
            contentView.setText(luckdarw.getDescription());
            timeView.setText(luckdarw.getCreated_at());
        }
    }

    class NotWinningHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView timeView;

        public NotWinningHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
        }

        public void bindNotWinning(Luckdarw luckdarw) {
            // Only the time is filled in for a non-winning record.
            timeView.setText(luckdarw.getCreated_at());
        }
    }
}
