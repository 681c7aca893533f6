/*
 * Lists the teams signed up for one club match, paged from the server. show creates the fragment,
 * sets the match on it directly and also packs the match into its arguments. onCreate reads that
 * argument back, then sets the response class and endpoint. Every load mode requests the next
 * page, and buildRequestParams adds the match id to each request. Pull-to-refresh is turned off in
 * onViewCreated, which leaves page loads to onModeLoad.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.TeamSignUpAdapter;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubTeamsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.DensityUtils;

/**
 * 参赛名单列表
 */
public class ClubMatchTeamSignUpListFragment extends ApiListFragment {

    /**
     * Required by buildRequestParams. show sets it, and onCreate sets it again from the arguments.
     */
    private ClubMatch match;
    private TemplateTitle titleBar;

    /**
     * Uses the calling fragment's manager. match must be non-null, because setMatch ignores null
     * and buildRequestParams reads its id. It also travels as the "clubMatch" argument, which
     * onCreate reads back when the system makes the fragment again.
     */
    public static final void show(Fragment fragment,ClubMatch match){
        ClubMatchTeamSignUpListFragment matchListFragment = new ClubMatchTeamSignUpListFragment();
        matchListFragment.setMatch(match);
        Bundle args = new Bundle();
        args.putSerializable("clubMatch", match);
        matchListFragment.setArguments(args);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content,matchListFragment);
        ft.addToBackStack("UIClubTeamSignUpListFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system creates again has only its arguments, so the match is read
        // back from them here. A missing entry leaves match unchanged, because setMatch ignores
        // null.
        if (getArguments() != null) {
            setMatch((ClubMatch) getArguments().getSerializable("clubMatch"));
        }
        setEntityClass(ClubTeamsResponse.class);
        setApiPath("http://club.example/club/match/club_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The template root must be a LinearLayout or the cast fails. The inherited list is
        // appended after the title bar it holds.
        ViewGroup viewContainer = (LinearLayout)inflater.inflate(R.layout.ui_template, container, false);
        View auDisplay = super.onCreateView(inflater,viewContainer,savedInstanceState);
        viewContainer.addView(auDisplay);
        return viewContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.templateTitle);
        titleBar.setBackVisible(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setTitleText("参赛名单");
        setRefreshEnabled(false);
    }

    public void setMatch(ClubMatch match) {
        if (match == null)return;
        this.match = match;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode, whatever its value, loads the next page using the base request helper and
        // the current adapter.
        onLoadNextPage(getRequestHelper(),getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        TeamSignUpAdapter adapter = new TeamSignUpAdapter(this);
        // The 8 dp top margin goes through DensityUtils.dpToPx with the activity before being set
        // on the adapter.
        adapter.setTopMargin(DensityUtils.dpToPx(getActivity(),8.0F));
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // match_id is added on top of super's paging keys. For a match whose id is 12, each page
        // request carries match_id 12.
        params.put("match_id",match.getId());
        return params;
    }

    @Override
    protected void onRequestFail(VolleyError volleyError) {
        super.onRequestFail(volleyError);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }
}
