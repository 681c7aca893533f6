/*
 * Lists users for a club inside a title bar that can show a submit link and a pending review
 * count. addToContainer pushes the fragment onto the host activity's back stack, onCreate sets the
 * endpoint and reads the club, and onCreateView nests the base list under the title bar before
 * binding views. Request parameters add the club id, and the visibility of the submit and count
 * views follows the club's admin and privacy rules, recomputed when a ClubStateHolder event for
 * the same club arrives.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAssistantAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInUserResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.my.UserListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterestInUserFragment extends UserListFragment{

    @Bind(R.id.submit)
    public TextView txtSubmit;

    @Bind(R.id.review_num)
    public TextView txtReviewNum;

    private Club club;
    private View contentView;

    /**
     * Adds a new instance built from the bundle into the activity's R.id.container under the tag
     * interest_in_user. The back stack entry lets back remove it, and committing with state loss
     * allowed avoids an exception if the activity state is already saved.
     */
    public static void addToContainer(Fragment fragment, Bundle bundle){

        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.container,Fragment.instantiate(fragment.getActivity(), InterestInUserFragment.class.getName(),bundle),"interest_in_user");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/search/condition_user");
        setEntityClass(ClubInUserResponse.class);

        Bundle bundle = getArguments();
        if(bundle != null){
            club = (Club)bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The base list is given full-size LinearLayout params before being appended to the title
        // bar root, and views are bound against that root so the title bar's submit and count
        // views are found.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ui_titlebar_interest_in_users, container, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        rootView.addView(contentView);
        ButterKnife.bind(this,rootView);

        // Runs after binding because it touches both bound labels.
        updateSubmitVisibility(club);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Submit shows only to an admin of a private club, and the count only when that club also has
     * reviews waiting; with no club, or in any other case, both are hidden.
     */
    private void updateSubmitVisibility(Club club){
        if(club == null){
            txtReviewNum.setVisibility(View.GONE);
            txtSubmit.setVisibility(View.GONE);
            return;
        }
        if(ClubUtils.isClubAdmin(club, UserSession.getCurrentUser()) && ClubUtils.isPrivateClub(club)){
            txtSubmit.setVisibility(View.VISIBLE);
            if(club.getReviewNum() > 0){
                txtReviewNum.setVisibility(View.VISIBLE);
            }else {
                txtReviewNum.setVisibility(View.GONE);
            }

        }else {
            txtReviewNum.setVisibility(View.GONE);
            txtSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        // type 3 goes with every request; club_id and show_interest 0 are added only when a club
        // was passed.
        params.put("type",3);
        if(club != null){
            params.put("club_id",club.getId());
            params.put("show_interest",0);
        }

        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubAssistantAdapter adapter = new ClubAssistantAdapter(this);
        adapter.setClub(club);
        return adapter;
    }

    @Override
    protected void onModeLoad(final int mode) {
        // Deferred through postRunnable, and the adapter is set again before the base load runs.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                setAdapter(getListAdapter());
                InterestInUserFragment.super.onModeLoad(mode);
            }
        });
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        ((ClubAssistantAdapter)getListAdapter()).notifyDataSetChanged();
    }

    @Override
    @OnClick({R.id.submit, R.id.close})
    public void onClick(View v) {
        // The base class handles the click first; only submit adds work here, opening the review
        // screen for this club.
        super.onClick(v);
        switch (v.getId()){
            case R.id.submit:
                UIReviewUserFragment.start(this, club);
                break;
        }
    }

    //Eventbus事件发送俱乐部修改
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder holder) {
        // Ignores events without a club or for another club; the match is by id, and visibility
        // follows the event's club.
        if (holder.getClub() != null && club != null && club.getId() == holder.getClub().getId()) {
            updateSubmitVisibility(holder.getClub());
        }
    }
}
