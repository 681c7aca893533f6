/*
 * Lists club matches from the my_list endpoint on top of ClubMatchListFragment, wrapping the list
 * in a layout that carries a title bar. The path is set in onCreate after super has set the
 * response class, so the first load already uses it. The title's back arrow finishes the whole
 * host activity rather than only this list.
 */
package com.caltavan.nn.ui.clubmatch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMatchAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.im.ui.TemplateTitle;

public class MyClubMatchFragment extends ClubMatchListFragment {
    TemplateTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the first page request.
        setApiPath("http://club.app.example/club/match/my_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The parent's list is built with rootView as its container for layout parameters and then
        // added to it by hand, so it comes after the layout's own children.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.ui_club_match_me, container, false);
        View contentView =  super.onCreateView(inflater, rootView, savedInstanceState);
        rootView.addView(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.templateTitle);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes every screen in it, including the tab screen when
                // this list is one of its child tabs.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // White rows in place of the parent's default adapter styling.
        ClubMatchAdapter adapter = new ClubMatchAdapter(this);
        adapter.setBackgroundColor(Color.WHITE);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        return super.buildRequestParams(mode);
    }

    @Override
    protected void onRequestFail(VolleyError volleyError) {
        super.onRequestFail(volleyError);
    }

    @Override
    protected View createEmptyView() {
        // Unlike the parent, sets no background on the empty view.
        return inflateLayout(R.layout.empty_club_clubmember_condition, (ViewGroup) getView(), false);
    }
}
