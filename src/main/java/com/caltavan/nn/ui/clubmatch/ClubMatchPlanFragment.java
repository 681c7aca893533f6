/*
 * Shows a match's schedule as a grouped list built from the plans the ClubMatch already carries,
 * with no request of its own. show sets the match and attaches the fragment over the host
 * activity's content. The match must be set before the view is created, because onViewCreated
 * turns off refresh and load-more and then calls loadPlans. loadPlans turns each map entry into a
 * title row followed by that group's plan rows, all joined in one MergeAdapter. The base class's
 * response hooks are kept, and handleResponse shows or hides the empty view depending on whether
 * the adapter is empty.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMatchPlanAdapter;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMatchPlan;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.ApiListFragment;

import org.ixrovio.adapter.MergeAdapter;

import java.util.List;
import java.util.Map;

public class ClubMatchPlanFragment extends ApiListFragment {

    /**
     * Source of the plans. Only loadPlans reads it, so it has effect only when set before the view
     * is created.
     */
    private ClubMatch match;

    /**
     * Adds the fragment through the activity's support fragment manager over android.R.id.content
     * with a back-stack entry, so back removes it. commitAllowingStateLoss lets the commit go
     * through even after the activity has saved its state, and such a change may not survive a
     * restore.
     */
    public static final ClubMatchPlanFragment show(Fragment parent,ClubMatch match){
        ClubMatchPlanFragment fragment = new ClubMatchPlanFragment();
        fragment.setMatch(match);
        FragmentTransaction ft = parent.getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.addToBackStack("UIClubMatchPlanFragment");
        ft.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setMatch(ClubMatch match) {
        this.match = match;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The template layout supplies the title bar. It is inflated unattached and passed to
        // super as the container, so the list view that super builds gets layout params from it
        // before being appended after the title.
        ViewGroup viewContainer = (ViewGroup) inflater.inflate(R.layout.ui_template,container, false);
        View v = super.onCreateView(inflater, viewContainer, savedInstanceState);
        viewContainer.addView(v);
        viewContainer.setBackgroundColor(getResources().getColor(R.color.white));
        TemplateTitle templateTitle = viewContainer.findViewById(R.id.templateTitle);
        templateTitle.setBackVisible(true);
        templateTitle.setTitleText("赛程详情");
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return viewContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh and load-more are off because every row comes from match, and nothing here pages
        // from the server.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        loadPlans();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Left empty because this list never loads by mode.
     */
    @Override
    protected void onModeLoad(int mode) {

    }

    /**
     * Returns without setting any adapter when match or its plan map is null. Otherwise each key,
     * in the order the map's key set yields, adds two adapters: a wrapped title view showing the
     * key, then a ClubMatchPlanAdapter filled with that key's list. For keys "A" and "B" the
     * merged adapter receives title A, plans of A, title B and plans of B, in that order.
     */
    public void loadPlans(){
        if (match == null || match.getPlans() == null) return;
        MergeAdapter adapter = new MergeAdapter();
        Map<String,List<ClubMatchPlan>> groupPlans = match.getPlans();

        for (String key:groupPlans.keySet()){
            List<ClubMatchPlan> plans = groupPlans.get(key);
            // Inflated against the recycler view without attaching it, so it takes that parent's
            // layout params while the MergeAdapter holds the view.
            View titleView = inflateLayout(R.layout.item_club_match_plan_group_title,getRecyclerView(),false);
            TextView titleTv = titleView.findViewById(R.id.title);
            titleTv.setText(key);
            adapter.addAdapter(MergeAdapter.wrapView(titleView));
            ClubMatchPlanAdapter groupAdapter = new ClubMatchPlanAdapter(this);
            groupAdapter.addItems(plans);
            adapter.addAdapter(groupAdapter);
        }
        setAdapter(adapter);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return null;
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
        // getView() serves only as the parent for layout params, and the inflated view is not
        // attached here.
        return inflateLayout(R.layout.empty_club_clubmember_condition,(ViewGroup) getView(),false);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // isAdded skips the empty-view check for a response that arrives after the fragment has
        // left its activity.
        if (isAdded()){
            BaseListAdapter adapter = getListAdapter();
            if (adapter.isEmpty()){
                showEmptyView();
            }else {
                hideEmptyView();
            }
        }
    }
}
