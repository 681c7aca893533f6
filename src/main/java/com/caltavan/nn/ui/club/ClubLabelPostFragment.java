/*
 * Lists the posts under one club label. It reuses PostListFragment's paging and request flow with
 * ClubInPostResponse and a label-specific endpoint. The three starters pack the label, an optional
 * club and the "isShow" flag into a Bundle for DelegateFragmentActivity, and onCreate reads them
 * back. onCreateView wraps the parent's list inside a layout with a title bar and a status-bar
 * spacer, which onViewCreated configures. The first successful response carrying a club stores it,
 * applies its colours and, when isShow was set, reveals the interest-home button. Clicks open a
 * post menu or the club home page.
 */
package com.caltavan.nn.ui.club;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.StatusAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInPostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.utils.CommonUtils2;

import com.caltavan.nn.utils.ScreenUtils;
public class ClubLabelPostFragment extends PostListFragment {

    /**
     * Read from the arguments in onCreate; buildRequestParams uses it to choose the request
     * filter.
     */
    public ClubLabel label;
    /**
     * Comes from the arguments when started with startWithClub, otherwise it stays null until a
     * response supplies one.
     */
    public Club club;
    @Bind(R.id.interest_home)
    ImageView interestHome;
    @Bind(R.id.send_post)
    ImageView sendPost;
    @Bind(R.id.space_view)
    View spaceView;
    /**
     * True only when started through startWithLabel; it gates showing interestHome once a club
     * arrives.
     */
    private boolean showInterestHome;

    /**
     * Starts the fragment for a result from the given fragment, passing this class's name under
     * "fname" together with the club and label.
     */
    public static void startWithClub(Fragment fragment, Club club, ClubLabel label) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putSerializable("label", label);
        args.putString("fname", ClubLabelPostFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    /**
     * Carries no club, so the title and spacer keep their default colours until a response
     * supplies a club.
     */
    public static void startFromContext(Context context, ClubLabel label) {
        Bundle args = new Bundle();
        args.putSerializable("label", label);
        args.putString("fname", ClubLabelPostFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(context, args);
    }

    /**
     * Sets "isShow", so the interest-home button appears once a response brings a club.
     */
    public static void startWithLabel(Fragment fragment, ClubLabel label) {
        Bundle args = new Bundle();
        args.putSerializable("label", label);
        args.putBoolean("isShow", true);
        args.putString("fname", ClubLabelPostFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntityClass(ClubInPostResponse.class);
        setApiPath("http://club.service.example/post/top/post_by_label");
        Bundle arguments = getArguments();
        if (arguments != null) {
            label = (ClubLabel)arguments.getSerializable("label");
            club = (Club)arguments.getSerializable("club");
            // Without the "isShow" key the button stays hidden.
            showInterestHome = arguments.getBoolean("isShow", false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's list view is inserted into R.id.content of a wrapper layout, and the
        // wrapper is returned, so getView() and the ButterKnife bindings refer to the wrapper,
        // which holds the title, buttons and spacer.
        View inflate = inflater.inflate(R.layout.ui_interest_lable_pots, container, false);
        FrameLayout contentView = inflate.findViewById(R.id.content);
        contentView.addView(view);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The wrapper layout must contain R.id.templateTitle, because the result is used without a
        // null check.
        TemplateTitle templateTitle = view.findViewById(R.id.templateTitle);
        if (label != null && !TextUtils.isEmpty(label.getName())) {
            // For example, a label named "music" gives the title "#music"; a missing label or
            // empty name leaves the title unchanged.
            templateTitle.setTitleText("#" + label.getName());
        }

        setupSpaceView();


        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Uses the club from the arguments; with none, the colours wait for handleResponse.
        applyClubColours(club);
    }

    private void setupSpaceView() {
        // On Lollipop and later the spacer takes the status bar's height; on earlier versions it
        // is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight(getContext());
            spaceView.setLayoutParams(layoutParams);
            spaceView.setVisibility(View.VISIBLE);
        } else {
            spaceView.setVisibility(View.GONE);
        }

    }

    private void applyClubColours(Club club) {
        // getView() is the wrapper returned by onCreateView, so this must run only after that;
        // both callers run after it.
        TemplateTitle templateTitle = getView().findViewById(R.id.templateTitle);
        if (club != null && club.getColour() != null) {
            ClubColour colours = club.getColour();
            // Stored colours have no leading '#'. An empty title text colour is skipped.
            if (!TextUtils.isEmpty(colours.getTitle_text_color())) {
                templateTitle.setThemeColor(Color.parseColor("#" + colours.getTitle_text_color()));
            }
            spaceView.setBackgroundColor(Color.parseColor("#" + colours.getStatusBarColor()));
        }
    }

    /**
     * Stays true until a response carries a club, so later pages neither overwrite the club nor
     * reapply its colours.
     */
    private boolean clubPending = true;

    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new StatusAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams pagingParams = super.buildRequestParams(mode);
        if (label != null) {
            // A positive club label id selects the "club_label" filter; otherwise the label's own
            // id is sent. For example, getClubLabel() = 5 sends club_label=5, and 0 sends
            // label_id=label.getId().
            if (label.getClubLabel() > 0) {
                pagingParams.put("club_label", label.getClubLabel());
            } else {
                pagingParams.put("label_id", label.getId());
            }
        }
        return pagingParams;
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // No response is ignored, so every reply reaches handleResponse.
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }


    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The parent handles the list data first; the club handling below only adds to it.
        super.handleResponse(request, response);
        // The instanceof test is also false for null, so a null response does nothing here.
        if (isAdded() && response instanceof ClubInPostResponse) {
            if (response != null && response.isSuccess()) {
                ClubInPostResponse response1 = (ClubInPostResponse)response;
                Club club = response1.getClub();
                if (club != null && clubPending) {
                    if (showInterestHome) {
                        interestHome.setVisibility(View.VISIBLE);
                    }
                    this.club = club;
                    clubPending = false;
                    applyClubColours(club);
                }
            } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                showToastMessage(response.getMessage());
                goBack();
            }
        }
    }

    @OnClick({R.id.send_post, R.id.interest_home})
    public void onViewClicked(View view) {
        // Chooses by view id; club can still be null here if no club was passed in and no response
        // has supplied one.
        switch (view.getId()) {
            case R.id.send_post:
                PostMenuPopup.show(getActivity(), club);
                break;
            case R.id.interest_home:
                UIClubHomePageActivity.launchFromFragment(this, club);
                break;
        }
    }
}
