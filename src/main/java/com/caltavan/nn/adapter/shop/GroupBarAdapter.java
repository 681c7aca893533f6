/*
 * Supplies a one-row title bar, with an optional "more" button, to be merged with other adapters
 * in one list. The chained setters only store the title, button visibility and click listener in
 * fields; onCreateViewHolder copies them into the view once and onBindViewHolder does nothing, so
 * they must be set before the row is created or the change never reaches the screen.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;

import org.ixrovio.adapter.MergeAdapter;

public class GroupBarAdapter extends BaseListAdapter{


    private String title;
    /**
     * Defaults to showing the button, so callers only need setShowMore(false) to hide it.
     */
    private boolean showMore = true;
    private View.OnClickListener moreClickListener;

    public GroupBarAdapter(Fragment fragment) {
        super(fragment);
    }

    public static GroupBarAdapter create(Fragment fragment){
        return new GroupBarAdapter(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.sp_item_group_bar,parent,false);
        TextView titleNameView = view.findViewById(R.id.name);
        view.findViewById(R.id.more).setOnClickListener(moreClickListener);
        titleNameView.setText(title);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        view.findViewById(R.id.more).setVisibility(showMore ? View.VISIBLE : View.GONE);
        return new MergeAdapter.SimpleViewHolder(view);
    }

    public GroupBarAdapter setShowMore(boolean showMore){
        this.showMore = showMore;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the base list holds.
        return 1;
    }



    public GroupBarAdapter setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
        return this;
    }

    public GroupBarAdapter setTitle(String title) {
        this.title = title;
        return this;
    }
}
