/*
 * Shows a selectable list of games for filtering, and places one synthetic entry first the first
 * time items are added. The adapter acts as each row holder's click listener. A tap marks every
 * game with the same name as selected, rebinds all rows, and then forwards the event to the
 * listener registered on the adapter.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.GameViewHolder;
import com.caltavan.nn.entity.Game;

import java.util.List;

public class GameFilterAdapter extends BaseListAdapter<Game> implements BaseListAdapter.ItemClickListener {

    /**
     * Set once the synthetic entry is inserted, so later additions never add a second one.
     */
    boolean allAdded;

    public GameFilterAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_filter_member, parent, false);
        return new GameViewHolder(view, getFragment(), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).bindGame(getItem(position));
        }
    }

    @Override
    public void addItemsAt(int index, List<Game> items) {
        super.addItemsAt(index, items);
        // Inserted at index 0 after the real items, so it ends up first whatever index the first
        // batch used. Adding three games at 0 yields the synthetic entry followed by those three.
        if (!allAdded) {
            Game all = new Game();
            all.setName("全部");
            addItemAt(0, all);
            allAdded = true;
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        selectGame(getItem(position));
        if (getItemClickListener() != null) {
            getItemClickListener().onItemClick(holder, view, position, id);
        }
    }

    public void selectGame(Game game) {
        if (game == null) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Game g = getItem(i);
            // Selection compares names, so every item that shares the tapped name becomes selected
            // and all other items are cleared.
            g.setSelect(game.getName().equals(g.getName()));
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).isSelect()) {
                return i;
            }
        }
        // Falls back to 0, the first row, when nothing is selected.
        return 0;
    }
}
