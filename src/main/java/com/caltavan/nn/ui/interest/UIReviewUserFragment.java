/*
 * Shows the users waiting for review on one interest and lets them be approved or refused in bulk.
 * The inherited list code loads pages from the review-list URL, with buildParams adding the
 * interest id. A ReviewUserAdapter tracks edit mode and which users are checked. Checkbox changes
 * and select clicks all lead to updateActionButtons, which keeps the footer buttons and the select
 * toggles in step with the selection. reviewUsers posts the chosen ids. On success it removes
 * those rows, adjusts totalCount and the interest's counters, and builds an InterestChangedEvent2
 * from the changed interest.
 */
package com.caltavan.nn.ui.interest;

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
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.ReviewUserAdapter;
import com.caltavan.nn.adapter.ReviewAdapter;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.my.BaseUserListFragment;
import com.caltavan.nn.utils.ErrorUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UIReviewUserFragment extends BaseUserListFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * Read from the "interest" argument. reviewUsers calls getId on it without a null check and
     * also changes its counters, so it must be set before agree or refuse can be pressed.
     */
    private Interest interest;
    public static final int REQUEST_CODE = 1;

    @Bind(R.id.review_agree)
    public TextView txt_review_agree;

    @Bind(R.id.review_refuse)
    public TextView txt_review_refuse;


    public UIReviewUserFragment() {
    }

    /**
     * onClick, updateActionButtons and resetEditState all cast getAdapter() back to
     * ReviewUserAdapter, so this must keep returning that type.
     */
    @Override
    public AlbumAdapterBase createAdapter() {
        return createReviewAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl("https://api2.service.example/interest/top/review_list");
        Bundle args = getArguments();
        if (args != null) {
            interest = (Interest) args.getSerializable("interest");
            // The result is set up front, so whenever this activity finishes the caller gets
            // RESULT_OK with the interest in the "interest" extra, whether or not anyone was
            // reviewed.
            Intent intent = new Intent();
            intent.putExtra("interest",interest);
            getActivity().setResult(Activity.RESULT_OK,intent);
        }
    }

    public static void start(Fragment fragment, Interest interest) {
        // A null interest launches nothing, which lets reviewUsers rely on the argument when the
        // screen is opened through here.
        if (interest != null) {
            Bundle args = new Bundle();
            args.putSerializable("interest", interest);
            args.putSerializable("requestCode",REQUEST_CODE);
            DelegateFragmentActivity.startActivity(fragment, UIReviewUserFragment.class, args);
        }
    }

    private View editButton;
    private View selectAllButton;
    private View unselectAllButton;
    private View footerBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inherited list view is re-parented into this screen's layout at child index 1. Its
        // CoordinatorLayout params carry ScrollingViewBehavior, so it is laid out beneath the app
        // bar and scrolls with it.
        View parent = super.onCreateView(inflater,container,bundle);
        ViewGroup contextView = (ViewGroup) inflater.inflate(R.layout.ui_interest_in_user_review, container, false);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        parent.setLayoutParams(params);
        contextView.addView(parent, 1);

        editButton = contextView.findViewById(R.id.edit);
        footerBar = contextView.findViewById(R.id.footer_bar);
        footerBar.setVisibility(View.GONE);
        selectAllButton = contextView.findViewById(R.id.select_all);
        unselectAllButton = contextView.findViewById(R.id.unselect_all);
        // These direct listeners route clicks to onClick. ButterKnife.bind below then replaces the
        // listeners on select_all and unselect_all with debouncing ones. edit keeps this listener
        // because the binder does not touch it.
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        unselectAllButton.setOnClickListener(this);

        ButterKnife.bind(this,contextView);
        return contextView;
    }

    @Override
    protected void onDataLoaded(ApiResult<Response> response, Response data) {
        super.onDataLoaded(response, data);
        // An empty adapter after a load hides the edit button; only resetEditState makes it
        // visible again.
        if (getAdapter().getCount() == 0) {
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
     * Registering this fragment for checkbox changes makes every toggle re-run
     * updateActionButtons.
     */
    public ReviewAdapter createReviewAdapter() {
        ReviewUserAdapter adapter = new ReviewUserAdapter(this);
        adapter.setOnCheckedChangeListener(this);
        return adapter;
    }

    @Override
    protected void refreshDelayed(final int page) {
        /**
         * 此处延迟200ms加载
         */
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter is refreshed inside the delayed runnable, before the inherited
                // refresh for the same page. page is final so the runnable can capture it.
                refreshAdapter(getAdapter());
                UIReviewUserFragment.super.refreshDelayed(page);
            }
        }, 200);
    }

    @Override
    protected BaseParams buildParams(int page) {
        BaseParams params =  super.buildParams(page);
        if (interest != null) {
            // Adds interest_id on top of whatever paging parameters the base class builds; without
            // an interest only those go out.
            params.put("interest_id", interest.getId());
        }
        return params;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateActionButtons();
    }

    /**
     * Leaves edit mode and returns the toolbar to idle: edit is shown, while the select toggles
     * and the footer are hidden. It is reached from a close click made while editing.
     */
    private void resetEditState() {
        ReviewUserAdapter adapter = (ReviewUserAdapter) getAdapter();
        adapter.setCheckable(false);
        adapter.setEditing(false);
        editButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
        unselectAllButton.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing outside edit mode. Agree and refuse are enabled and get the primary color only
     * when at least one user is selected. The select toggle compares the selection size to
     * getItemCount. With 5 items and 3 selected, select_all shows. With all 5 selected,
     * unselect_all shows instead. With none selected, select_all shows.
     */
    private void updateActionButtons() {
        ReviewUserAdapter adapter = (ReviewUserAdapter) getAdapter();
        if (adapter.isEditing()) {
            if (isEmpty(adapter.getSelectedUsers())) {
                txt_review_agree.setEnabled(false);
                txt_review_agree.setTextColor(getColor(R.color.color_small_text));
                txt_review_refuse.setEnabled(false);
                txt_review_refuse.setTextColor(getColor(R.color.color_small_text));
            }else {
                txt_review_agree.setEnabled(true);
                txt_review_agree.setTextColor(getColor(R.color.color_primary));
                txt_review_refuse.setEnabled(true);
                txt_review_refuse.setTextColor(getColor(R.color.color_primary));
            }
            List<User> selectedUsers = adapter.getSelectedUsers();
            if (isEmpty(selectedUsers) || (!isEmpty(selectedUsers) && selectedUsers.size() < adapter.getItemCount())) {
                editButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
                unselectAllButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                unselectAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @OnClick({R.id.close, R.id.select_all, R.id.unselect_all, R.id.review_agree, R.id.review_refuse})
    public void onClick(View view) {
        ReviewUserAdapter adapter = (ReviewUserAdapter) getAdapter();
        switch (view.getId()) {
            // Close first backs out of edit mode; only a close made outside edit mode finishes the
            // screen.
            case R.id.close:
                if (adapter.isEditing()) {
                    resetEditState();
                } else {
                    finish();
                }

                break;
            // edit is not in the @OnClick list; it reaches here through the listener set in
            // onCreateView.
            case R.id.edit:
                adapter.setEditing(true, true);
                editButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
                unselectAllButton.setVisibility(View.GONE);
                footerBar.setVisibility(View.VISIBLE);
                break;
            case R.id.select_all:
                adapter.selectAll();
                updateActionButtons();
                break;
            case R.id.unselect_all:
                adapter.unselectAll();
                updateActionButtons();
                break;
            case R.id.review_agree:
                // Agree sends type 1 and refuse sends type 0. reviewUsers also checks for type 1
                // to decide whether to raise the favorited count.
                reviewUsers(adapter.getSelectedUsers(), 1);
                break;
            case R.id.review_refuse:
                reviewUsers(adapter.getSelectedUsers(), 0);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Sends one request covering all the given users; when isEmpty reports the list empty, nothing
     * is sent.
     */
    private void reviewUsers(final List<User> users, final int type) {

        if (!isEmpty(users)) {
            // The user ids are copied into an int array and sent as user_id, together with type
            // and interest_id.
            int[] ids = new int[users.size()];
            for (int i = 0; i < users.size(); i++) {
                ids[i] = users.get(i).getId();
            }
            RequestParams params = RequestParams.create();
            params.put("type", type);
            params.put("interest_id", interest.getId());
            params.put("user_id", ids);
            RequestBuilder.with(getActivity())
                    .requestUrl("https://api2.service.example/interest/top/review")
                    .params(params)
                    .responseType(UsersResponse.class)
                    .execute(new ApiCallback<Response>(getActivity()) {
                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            ErrorUtils.showError(UIReviewUserFragment.this.getActivity(), error);
                        }

                        @Override
                        public void onSuccess(ApiResult<Response> response, Response data) {
                            super.onSuccess(response, data);
                            // The response can arrive after the fragment is detached, so isAdded
                            // guards every adapter and view change below.
                            if (isAdded()) {
                                if (data.isSuccess()) {
                                    AlbumAdapterBase adapter = getAdapter();
                                    for (User user : users) {
                                        // The position is taken before remove, so
                                        // notifyItemRemoved gets the row the user occupied.
                                        int position = adapter.indexOf(user);
                                        adapter.remove(user);
                                        adapter.notifyItemRemoved(position);
                                    }
                                    // Counters move by the number of users reviewed. Approving 3
                                    // users with review_num 10 and be_favorited_num 20 leaves 7
                                    // and 23. Refusing 3 leaves 7 and 20. totalCount drops by 3
                                    // either way.
                                    int count = users.size();
                                    totalCount -= count;
                                    if (type == 1) {
                                        interest.setBe_favorited_num(interest.getBe_favorited_num() + count);
                                    }
                                    interest.setReview_num(interest.getReview_num() - count);
                                    updateActionButtons();

                                    // The event is built after the counters change, so it carries
                                    // the updated interest.
                                    EventBus.a().d(new InterestChangedEvent2(interest));
                                } else {
                                    ErrorUtils.showError(UIReviewUserFragment.this.getActivity(), data);
                                }

                            }
                        }
                    });
        }
    }


}
