/*
 * Lists recommended clubs to choose from, and ClubSelectAdapter keeps the user's selection. The
 * arguments may carry a category id and a list of preselected clubs, and that list seeds the
 * adapter before the first load. A successful response with interest clubs replaces the adapter's
 * contents, while an empty success swaps the list container for the empty view. Refresh and
 * load-more are disabled, and getClubs exposes the current selection. A separate helper posts club
 * ids to the favorite endpoint and, on success, opens MainActivity and leaves this screen.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubSelectAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendInterestFragment extends ClubBaseListFragment {

    private ClubSelectAdapter interestAdapter;

    private int categoryId;
    /**
     * The preselected clubs from the select argument, which createAdapter casts to ArrayList.
     */
    private List<Club> clubs;

    /**
     * The listener is passed to the adapter only in createAdapter, so one set after that does not
     * reach the adapter.
     */
    private ClubSelectAdapter.SelectListener listener;

    public void setListener(ClubSelectAdapter.SelectListener listener) {
        this.listener = listener;
    }

    public static final void start(Activity activity){
        DelegateFragmentActivity.startFragment(activity,RecommendInterestFragment.class);
    }

    public static final void start(Fragment fragment){
        DelegateFragmentActivity.startFragmentForResult(fragment,RecommendInterestFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://api.example/club/top_v26/recommend_after_login");

        setEntityClass(CategoryInterestResponse.class);

        Bundle bundle = getArguments();

        if(bundle != null){
            // Without the key this reads 0, not -1, so buildRequestParams still sends
            // category_id=0.
            categoryId = bundle.getInt("category_id");

            clubs = (List<Club>) bundle.getSerializable("select");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        View root = inflateLayoutStandalone(R.layout.ui_frist_recommend_interest);

        FrameLayout frameLayout = root.findViewById(R.id.container);

        // The base list view is nested in the layout's container, which handleResponse hides when
        // the result is empty.
        frameLayout.addView(contentView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        setLoadMoreEnabled(false);

        return root;
    }

    @Override
    public BaseListAdapter createAdapter() {
        interestAdapter = new ClubSelectAdapter(this);
        interestAdapter.setItemClickListener(listener);
        interestAdapter.addClubs((ArrayList<Club>) clubs);
        return interestAdapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // The load is posted rather than run at once, so it happens on a later pass of the message
        // queue instead of inside this callback.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                onLoadNextPage(getRequestHelper(), getListAdapter());
            }
        });
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);

        // The superclass handles the response first; this check then guards the view lookups below
        // in case the fragment has been detached.
        if (!isAdded()) {
            return;
        }

        setRefreshing(false);


        // An empty success hides the list and shows the empty view. A success with interest clubs
        // clears and refills the adapter, which drops the preselected clubs. A success whose
        // interest list is null or empty leaves the adapter unchanged.
        if (response.isSuccess() && response.isEmptyList()) {
            getView().findViewById(R.id.container).setVisibility(View.GONE);
            getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else if (response.isSuccess() && response instanceof CategoryInterestResponse) {

            CategoryInterestResponse interestResponse2 = (CategoryInterestResponse) response;
            List<Club> clubs = interestResponse2.getInterest();
            if(clubs != null && clubs.size() > 0){
                interestAdapter.clearItems();
                interestAdapter.addItems(clubs);
                setAdapter(interestAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        // Only -1 leaves the parameter out; for example, categoryId 3 sends category_id=3, and the
        // default 0 sends category_id=0.
        if(categoryId != -1){
            params.put("category_id",categoryId);
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public List<Club> getClubs() {
        // Before createAdapter has run, this returns a new empty list.
        if (interestAdapter == null) {
            return new ArrayList<>();
        }

        return interestAdapter.getSelectedClubs();
    }

    /**
     * Does nothing once the fragment is detached; otherwise it requests the main screen and then
     * leaves this one.
     */
    private void openMain(){
        if (getActivity() != null) {

            MainActivity.start(getActivity());

            goBack();
        }
    }

    /**
     * Sends the whole id list and the type in one POST. A failed result shows the server's message
     * and stays here, and a successful one moves on to the main screen.
     */
    private void favoriteClubs(int type, List<Integer> clubIds) {
        RequestParams params = RequestParams.create();
        params.put("club_id", clubIds);
        params.put("type", type);
        ApiRequester.create(getActivity())
                .postResponse("http://api.example/club/top/favorite", params, new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            openMain();
                        } else {
                            showToastMessage(response.getMessage());
                        }
                    }
                });
    }
}
