/*
 * Pages a fixed emoji grid. Two pages are built up front with 29 and 11 cells, and each page is a
 * grid whose adapter gets a run of consecutive emoji indexes. Pages are inflated once and kept, so
 * the pager reuses the same view objects. The helper getters reach each page's grid and its
 * adapter by page number.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Next emoji index to hand out. It keeps counting across pages, so the first page gets 0 to 28
     * and the second gets 29 to 39.
     */
    int nextIndex = 0;
    private String[] names;
    private String[] aliases;
    private List<View> pages;
    private LayoutInflater inflater;

    public EmojiPagerAdapter(Context context) {
        this.context = context;
        Resources res = context.getResources();
        names = res.getStringArray(R.array.emoji_name);
        aliases = res.getStringArray(R.array.emoji_alias);

        inflater = LayoutInflater.from(context);
        pages = new ArrayList<>();
        // Call order matters: the second page's indexes continue from where the first page ends.
        addEmojiPage(29);
        addEmojiPage(11);
    }

    private void addEmojiPage(int count) {
        View view = inflater.inflate(R.layout.emoji_pager, null, false);
        GridView gv = view.findViewById(R.id.grid_view);
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            indexList.add(nextIndex);
            nextIndex++;
        }
        gv.setAdapter(new EmojiAdapter(indexList, context));
        pages.add(view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored page is added to the container rather than inflated anew.
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    public EmojiAdapter getGridAdapter(int position) {
        return (EmojiAdapter) getGridView(position).getAdapter();
    }

    public GridView getGridView(int position) {
        View view = pages.get(position);
        ViewGroup vg = ((ViewGroup) view);
        // Relies on the grid being the first child of the page's root layout.
        return (GridView) vg.getChildAt(0);
    }

    public int getPageItemCount(int position) {
        return getGridAdapter(position).getSize();
    }
}
