/*
 * Variant of ClubListAdapter for the find list that keeps the parent's row types and footer but
 * swaps in holders whose expand actions open different screens. Theme rows open
 * UIToDayThemeExpendActivityMore, and banner rows expand through
 * FindTopBarImageFragment.launchTopBar. Unlike the parent, clearing leaves the list empty with no
 * header placeholder.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.find.findmvp.fragment.FindTopBarImageFragment;
import com.caltavan.nn.ui.find.findmvp.UIToDayThemeExpendActivityMore;
import com.caltavan.nn.ui.find.findmvp.holder.FindBannerViewHolder;
import com.caltavan.nn.ui.find.findmvp.holder.TodayThemeViewHolder;

public class FindListAdapter extends ClubListAdapter {

    public FindListAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // No TYPE_MESSAGE branch exists here, so a type -1 item would be built with the default
        // banner holder.
        if (viewType == TYPE_TODAY_THEME) {
            View view = inflateItem(R.layout.item_today_theme_list2, parent, false);
            holder = new TodayThemeItemViewHolder(view, fragment, callback);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflateItem(R.layout.item_find_foot_more, parent, false);
            holder = new MoreViewHolder(view, getContext());
        } else {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.item_find3, parent, false);
            holder = new FindBannerItemViewHolder(view, fragment, callback);
        }
        return holder;
    }


    /**
     * Drops the parent's placeholder insertion, so the list starts empty and refreshHeader's
     * position 0 is a data row.
     */
    @Override
    public void clearItems() {
        items.clear();
    }

    /**
     * Same binding as TodayThemeViewHolder; only the intent built from the activity differs.
     */
    public static class TodayThemeItemViewHolder extends TodayThemeViewHolder {

        public TodayThemeItemViewHolder(View itemView, Fragment fragment, FindCallback callback) {
            super(itemView, fragment, callback);
        }

        @Override
        protected Intent createIntent(Activity activity) {
            return new Intent(activity, UIToDayThemeExpendActivityMore.class);
        }
    }

    /**
     * Same binding as FindBannerViewHolder; only the way the expanded fragment is launched
     * differs.
     */
    public static class FindBannerItemViewHolder extends FindBannerViewHolder {

        public FindBannerItemViewHolder(View itemView, Fragment fragment, FindCallback callback) {
            super(itemView, fragment, callback);
        }

        @Override
        protected void launchExpand(FragmentActivity activity, Class<? extends BaseFragment> cls, Bundle args) {
            FindTopBarImageFragment.launchTopBar(activity, cls, args);
        }

    }


}
