/*
 * Base for club-member list screens: it makes the inherited API list loader parse responses as
 * ClubMembersResponese and supplies a ClubMemberAdapter for the rows, leaving the request path and
 * parameters to subclasses.
 */
package com.caltavan.nn.ui.clubmember;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMemberAdapter;
import com.caltavan.nn.entity.response.ClubMembersResponese;
import com.caltavan.nn.ui.base.ApiListFragment;

public abstract class BaseClubMemberListFragment extends ApiListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Responses fetched by the inherited list loader are parsed into this member response
        // type.
        setEntityClass(ClubMembersResponese.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubMemberAdapter(this);
    }
}
