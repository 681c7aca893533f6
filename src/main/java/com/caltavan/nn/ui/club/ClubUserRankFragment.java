/*
 * Shows a club's people in one scrolling list built from a MergeAdapter. The sections are a search
 * header, a panel with invite and admin-only review entries, an official-account section holding
 * the club's apply user, an administrator section when there are assistants, and then the paged
 * members from the condition_user endpoint. The club comes from the arguments, and its id goes
 * into each request. createAdapter hands memberAdapter to the paging base class but installs the
 * merged adapter, and the member section is appended only after the first non-empty page. The
 * title bar takes the club's colours when they are present.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.adapter.SingleViewAdapter;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;

import org.ixrovio.adapter.MergeAdapter;

public class ClubUserRankFragment extends UserListFragment {


    /**
     * Read from the arguments in onCreate; setAdapter reads its apply user and assistants to build
     * the fixed sections.
     */
    private Club club;

    public  static void start(Activity activity,Club club){
        Bundle bundle = new Bundle();
        bundle.putSerializable("club",club);
        bundle.putString("fname",ClubUserRankFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    /**
     * Holds every section in display order; sections are only ever appended to it.
     */
    MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * Returned from createAdapter as the paging list adapter, but shown only once onRequestSuccess
     * adds it to mergeAdapter.
     */
    CheckableUserAdapter memberAdapter;
    /**
     * Keeps the members' heading and adapter from being appended again on later pages.
     */
    boolean memberHeaderAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://api.example/club/search/condition_user");

        Bundle bundle = getArguments();

        if(bundle != null){
            club = (Club) bundle.getSerializable("club");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ui_interest_user_rank,container,false);

        viewGroup.addView(view);

        setRefreshEnabled(false);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(),getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {

        memberAdapter = new CheckableUserAdapter(this);

        // The base class keeps the returned memberAdapter, while the list itself is given
        // mergeAdapter through the overridden setAdapter.
        setAdapter(mergeAdapter);

        return memberAdapter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter ignored) {

        View searchHeader = inflateLayout(R.layout.item_header_search, getRecyclerView(), false);

        searchHeader.findViewById(R.id.root).setBackgroundColor(getColorById(R.color.background));

        searchHeader.findViewById(R.id.search_box_layout).setBackground(getResources().getDrawable(R.drawable.user_rank_search_input_bg));

        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubUserSearchFragment.open(getActivity(),club);
            }

        });

        mergeAdapter.addAdapter(SingleViewAdapter.ofView(searchHeader));

        View header = inflateLayout(R.layout.ui_interest_user_rank_manager, getRecyclerView(), false);

        header.findViewById(R.id.item_interest_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIInviteInterestFragment.show(ClubUserRankFragment.this,club);
            }
        });

        View reviewCard = header.findViewById(R.id.item_interest_review);

        // The review entry is shown only when ClubUtils.isClubAdmin accepts the current session
        // user for this club; otherwise it is GONE and takes no space.
        if (ClubUtils.isClubAdmin(club, UserSession.getCurrentUser())) {

            reviewCard.setVisibility(View.VISIBLE);

            reviewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIReviewUserFragment.start(ClubUserRankFragment.this,club);
                }
            });

        }else{
            reviewCard.setVisibility(View.GONE);
        }


        mergeAdapter.addAdapter(SingleViewAdapter.ofView(header));

        mergeAdapter.addAdapter(SingleViewAdapter.ofText("官方帐号").setBackgroundColor(Color.WHITE).setTopPadding(DensityUtils.dpToPx(getActivity(), 16)));

        CheckableUserAdapter adapter = new CheckableUserAdapter(this);
        adapter.addItem(club.getApplyUser());
        mergeAdapter.addAdapter(adapter);

        List<User> assistants = club.getAssistant();

        // When the assistant list is null or empty, the administrator heading is skipped as well,
        // so no empty section appears.
        if (!isCollectionEmpty(assistants)) {
            mergeAdapter.addAdapter(SingleViewAdapter.ofText("CLUB管理员").setBackgroundColor(Color.WHITE).setTopPadding(DensityUtils.dpToPx(getActivity(), 16)));
            CheckableUserAdapter aAdapter = new CheckableUserAdapter(this);
            aAdapter.addItems(assistants);
            mergeAdapter.addAdapter(aAdapter);
        }

        super.setAdapter(mergeAdapter);



    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        if(club != null){
            params.put("club_id",club.getId());
        }

        return params;
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // Returning false means the base class's ignore check never drops a response before
        // onRequestSuccess.
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {

        // Example: a first page with 20 members appends the heading and memberAdapter and sets the
        // flag, and later pages skip this. An empty first page leaves the section out until a page
        // with members arrives.
        if (!isCollectionEmpty(response.getDatas()) && !memberHeaderAdded) {
            mergeAdapter.addAdapter(SingleViewAdapter.ofText("CLUB成员").setBackgroundColor(Color.WHITE).setTopPadding(DensityUtils.dpToPx(getActivity(), 16)));

            mergeAdapter.addAdapter(memberAdapter);

            memberHeaderAdded = true;
        }

        // The section is attached before the superclass handles this page's data.
        super.onRequestSuccess(request, response);
    }

    private void setupTitle(){
        // chatroom_title is looked up in the fragment's view, so this must run after onCreateView
        // has returned the inflated layout.
        TemplateTitle title = getView().findViewById(R.id.chatroom_title);

        if (club != null && club.getColour() != null) {

            ClubColour colour = club.getColour();

            applyThemeColorStrings(title, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);

            title.setMoreImgAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // The colour is stored without '#', so "ff3300" becomes "#ff3300". An empty title
            // text colour is skipped.
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                title.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
            }
        }
    }
}
