/*
 * Shows games as single text rows, with the text colour marking the selected game. A click goes
 * from the holder straight to the adapter's item click listener with the holder's current adapter
 * position. Selection is read from Game.isSelect only at bind time, so a change to it shows only
 * after the row is bound again.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Game;

public class GameAdapter extends BaseListAdapter<Game> {

    public GameAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflateItem(R.layout.item_simple_text, parent, false);
        // The listener is read when the holder is created. Setting another listener later does not
        // reach holders that already exist.
        return new GameViewHolder(itemView, getFragment(), getItemClickListener());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof  GameViewHolder) {
            GameViewHolder viewHolder = (GameViewHolder) holder;
            viewHolder.bind(getItem(position));
        }
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private Fragment fragment;
        private ItemClickListener listener;

        public GameViewHolder(View itemView, Fragment fragment, ItemClickListener listener) {
            super(itemView);

            this.fragment = fragment;
            this.listener = listener;
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.text);
        }

        public void bind(Game game) {
            if (game.isSelect()){
                nameView.setTextColor(Color.parseColor("#4ed5c7"));
            }else {
                nameView.setTextColor(Color.parseColor("#333333"));
            }
            // The white background is set on every bind, so every row looks the same whatever
            // state it was recycled from.
            nameView.setBackgroundColor(Color.parseColor("#ffffff"));
            nameView.setText(game.getName());
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener gets whatever getAdapterPosition returns, which can be NO_POSITION
                // (-1) while a data change is still pending. The view argument is null and the id
                // is 0.
                listener.onItemClick(this, null, getAdapterPosition(), 0);
            }
        }
    }
}
