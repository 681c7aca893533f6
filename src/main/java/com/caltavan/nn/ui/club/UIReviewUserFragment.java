/*
 * Shows the users waiting for review in one club as a checkable list, and lets the viewer approve
 * or refuse a chosen group in one request. It reuses the paging list of UserListFragment, adds
 * club_id to each page request, and nests the list inside a review layout with a top bar and a
 * footer. Tapping edit shows the row checkboxes. Each check change, select-all or unselect-all
 * then recomputes which controls are visible and whether agree and refuse are enabled. After a
 * successful review it removes those users from the adapter, adjusts the club's counters and posts
 * a ClubStateHolder event on EventBus.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.SelectableUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 审核用户
 */
public class UIReviewUserFragment extends UserListFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned by the view binder and nulled on unbind; updateActionButtons enables it only in
     * edit mode with at least one row checked.
     */
    @Bind(R.id.review_agree)
    public TextView txt_review_agree;
    @Bind(R.id.review_refuse)
    public TextView txt_review_refuse;

    private View editButton;
    private View selectAllView;
    private View unselectAllView;
    private View footerBar;

    /**
     * Read from the arguments. After each successful review its counters are changed in place, and
     * this same object is posted on the event bus.
     */
    private Club club;
    /**
     * Boxed to an Integer and stored in the arguments under "requestCode" by start.
     */
    public static final int REQUEST_CODE =  1;

    @Override
    public BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The endpoint the inherited paging loader requests; buildRequestParams adds the club id
        // to it.
        setApiPath("http://api.example/club/top/review_list");

        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
            // The result is set at creation, so the caller receives RESULT_OK with the "club"
            // extra whether or not any review is made.
            Intent intent = new Intent();
            intent.putExtra("club", club);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Does nothing when club is null, so this path never opens the screen without a club.
     */
    public static void start(Fragment context, Club club) {
        if(club!=null) {
            Bundle args = new Bundle();
            args.putSerializable("club", club);
            args.putSerializable("requestCode", REQUEST_CODE);
            DelegateFragmentActivity.startFragmentForResult(context, UIReviewUserFragment.class, args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list view built by UserListFragment is moved into the review layout at child index
        // 1. ScrollingViewBehavior lets it scroll in step with the AppBarLayout of the
        // CoordinatorLayout.
        ViewGroup  parentView = (ViewGroup) inflater.inflate(R.layout.ui_interest_in_user_review, container, false);
        CoordinatorLayout.LayoutParams param =  new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        view.setLayoutParams(param);

        parentView.addView(view, 1);

        editButton = parentView.findViewById(R.id.edit);
        footerBar = parentView.findViewById(R.id.footer_bar);
        // The footer holding agree and refuse stays hidden until edit mode starts.
        footerBar.setVisibility(View.GONE);
        selectAllView = parentView.findViewById(R.id.select_all);
        unselectAllView = parentView.findViewById(R.id.unselect_all);

        // edit is not among the @OnClick ids, so its listener is set only here. select_all and
        // unselect_all get their listeners replaced by the binder's debounced ones in the bind
        // call below, and both listeners lead to the same onClick.
        editButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        unselectAllView.setOnClickListener(this);

        // Binds to parentView rather than the inner list view because the bound ids live in the
        // review layout.
        ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // An empty list after a response hides edit, so edit mode cannot start with no rows; only
        // exitEditMode shows it again.
        if (getListAdapter().size() == 0) {
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The fragment is the check listener of every row, so each toggle runs updateActionButtons.
     */
    public CheckableUserAdapter buildAdapter() {
        SelectableUserAdapter adapter = new SelectableUserAdapter(this);
        adapter.setCheckedChangeListener(this);
        return adapter;
    }

    @Override
    protected void onModeLoad(final int mode) {
        // The inherited load for this mode runs 200 ms later, right after the current adapter is
        // set on the list again.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapter(getListAdapter());
                UIReviewUserFragment.super.onModeLoad(mode);
            }
        }, 200L);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // With no club the page request goes out without club_id.
        if (club != null) {
            params.put("club_id", club.getId());
        }
        return params;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateActionButtons();
    }

    /**
     * Returns to browsing: it hides the checkboxes, turns edit mode off, shows edit again and
     * hides the select controls and the footer.
     */
    private void exitEditMode() {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        adapter.setRowCheckBoxVisible(false);
        adapter.setEditMode(false);

        editButton.setVisibility(View.VISIBLE);
        selectAllView.setVisibility(View.GONE);
        unselectAllView.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    private void updateActionButtons() {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        // Outside edit mode this leaves every control as it is.
        if (adapter.isEditMode()) {
            // Agree and refuse always change together. With zero checked users both are disabled
            // and drawn in color_small_text; otherwise both are enabled in color_primary.
            if (isCollectionEmpty(adapter.getCheckedUsers())) {
                txt_review_agree.setEnabled(false);
                txt_review_agree.setTextColor(getColorById(R.color.color_small_text));
                txt_review_refuse.setEnabled(false);
                txt_review_refuse.setTextColor(getColorById(R.color.color_small_text));


            } else {
                txt_review_agree.setEnabled(true);
                txt_review_agree.setTextColor(getColorById(R.color.color_primary));
                txt_review_refuse.setEnabled(true);
                txt_review_refuse.setTextColor(getColorById(R.color.color_primary));
            }

            final List<User> users = adapter.getCheckedUsers();
            // Select-all is offered until every row is checked. With 3 of 5 rows checked,
            // select-all shows; with 5 of 5, unselect-all shows instead.
            if (isCollectionEmpty(users) || users.size() < adapter.getItemCount()) {
                editButton.setVisibility(View.GONE);
                selectAllView.setVisibility(View.VISIBLE);
                unselectAllView.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                selectAllView.setVisibility(View.GONE);
                unselectAllView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also handles R.id.edit, whose listener is set in onCreateView; any other id goes to the
     * superclass.
     */
    @OnClick({R.id.close, R.id.review_agree, R.id.review_refuse, R.id.select_all, R.id.unselect_all})
    @Override
    public void onClick(View v) {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        switch (v.getId()) {
            case R.id.close:
                // The first close only leaves edit mode; a close outside edit mode goes back.
                if (adapter.isEditMode()) {
                    exitEditMode();
                } else {
                    goBack();
                }
                break;
            case R.id.edit:
                adapter.setEditModeAndCheckBox(true, true);
                editButton.setVisibility(View.GONE);
                selectAllView.setVisibility(View.VISIBLE);
                unselectAllView.setVisibility(View.GONE);
                footerBar.setVisibility(View.VISIBLE);
                break;

            case R.id.select_all:
                adapter.checkAll();
                updateActionButtons();
                break;
            case R.id.unselect_all:
                adapter.uncheckAll();
                updateActionButtons();
                break;

            case R.id.review_agree:
                // The decision is sent as "type": 1 for agree here, 0 for refuse below.
                reviewUsers(adapter.getCheckedUsers(), 1);
                break;

            case R.id.review_refuse:

                reviewUsers(adapter.getCheckedUsers(), 0);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it collects the users' ids into an int array and
     * sends a single GET carrying type, club_id and that array as user_id.
     */
    private void reviewUsers(final List<User> users, final int type) {
        if (!isCollectionEmpty(users)) {
            int[] userIds = new int[users.size()];
            for (int i = 0; i < users.size(); i++) {
                userIds[i] = users.get(i).getId();
            }
            RequestParams params = RequestParams.create();
            params.put("type", type);
            params.put("club_id", club.getId());
            params.put("user_id", userIds);
            RequestBuilder.create(getActivity())
                    .get("http://api.example/club/top/review")
                    .setParams(params)
                    .setResponseClass(UsersResponse.class)
                    .send(new ResultCallback<Response>(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            CommonUtils.showError(getActivity(), error);
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                            super.onJsonSuccess(request, result);
                            // The fragment may have been detached while the request was in flight;
                            // the guard keeps the adapter and views from being touched then.
                            if (!isAdded()) {
                                return;
                            }

                            if (result.isSuccess()) {
                                final BaseListAdapter adapter = getListAdapter();
                                for (User user : users) {
                                    // The position is read before removal because the user cannot
                                    // be located once removed. Each user is looked up afresh, so
                                    // positions reflect earlier removals.
                                    final int pos = adapter.indexOfItem(user);
                                    adapter.removeItem(user);
                                    adapter.notifyItemRemoved(pos);
                                }

                                int count = users.size();
                                loadCount -= count;
                                // Only approvals raise the favourited count, and both decisions
                                // lower the review count. For example, approving 3 users with
                                // reviewNum 5 leaves 2 and adds 3 to beFavoritedNum.
                                if(type == 1) club.setBeFavoritedNum(club.getBeFavoritedNum()+count);
                                club.setReviewNum(club.getReviewNum()-count);
                                // The reviewed users no longer count as checked, so the controls
                                // are refreshed.
                                updateActionButtons();
                                // Hands the updated club to any ClubStateHolder subscriber so it
                                // can refresh its counters.
                                EventBus.getDefault().post(new ClubStateHolder(club));
                            } else {
                                // On a rejected response the list and the counters stay unchanged.
                                CommonUtils.showResponseError(getActivity(), result);
                            }
                        }
                    });
        }
    }

}
