/*
 * Keeps a full copy of the clubs given to addItems and shows a subset filtered by name through the
 * TagSelectorAdapter base. Each setFilter call recomputes the subset from that full copy, so
 * filters never stack, and an empty filter restores every club.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队筛选
 */
public class ClubFilterAdapter extends TagSelectorAdapter {

    private ArrayList<Club> allClubs = new ArrayList<>();
    private CharSequence filterText = null;

    public ClubFilterAdapter(Activity activity) {
        super(activity);
    }

    public ClubFilterAdapter(BaseFragment fragment, List tags) {
        super(fragment, null);
        addItems(tags);
    }

    @Override
    public void addItems(List list) {
        // Clear followed by addAll makes allClubs a replacement rather than an append, so it
        // always mirrors the latest full list.
        allClubs.clear();
        allClubs.addAll(list);

        super.addItems(list);
    }

    public void setFilter(String filterText) {
        this.filterText = filterText;
        // Calls the base addItems directly so the filtered subset does not overwrite allClubs.
        super.addItems(filterClubs(filterText));
    }

    private ArrayList<Club> filterClubs(String filterText) {
        ArrayList<Club> clubs;

        if (TextUtils.isEmpty(filterText)) {
            clubs = this.allClubs;
        } else {

            clubs = new ArrayList<>();
            for(Club club : allClubs) {
                // The match is a case-insensitive substring test. For example, the filter "NOR"
                // keeps a club named "Northfield" because "northfield" contains "nor".
                if(club.getName().toLowerCase().contains(filterText.toLowerCase())) {
                    clubs.add(club);
                }
            }
        }

        return clubs;
    }
}
