/*
 * Shows the clubs of one interest category as a list that is filled twice: first from the local
 * club table, then from the server. onCreate sets the endpoint and response type and reads the
 * category from the arguments, and buildRequestParams adds that category to the request.
 * onModeLoad queries the database on a background thread, shows any rows on the UI thread, and
 * then starts the network load. handleResponse replaces the list with the server's clubs and shows
 * or hides the empty view. Item clicks go to the listener given to setListener.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestChoiceAdapter;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import bolts.Continuation;
/**
 *
 * 分类兴趣列表
 */
public class CategoryClubListFragment extends ClubBaseListFragment implements
        BaseListAdapter.ItemClickListener<ClubViewHolder4> {
    /**
     * Argument key for the serializable CategoryClub that onCreate reads.
     */
    public static final String INTEREST_CATEGORY_KEY = "interestCategory";

    /**
     * Stays null until setListener is called; until then item clicks are dropped.
     */
    private MultipleInterestChoiceFragment.ChoiceListener listener;
    /**
     * Null when there are no arguments or the key is absent; the request then goes out without
     * category_id.
     */
    private CategoryClub category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://api.example/club/top/favorite_list");
        // handleResponse casts successful results to this class, so the two must agree.
        setEntityClass(ClubsResponse.class);

        Bundle args = getArguments();
        if (args != null) {
            category = (CategoryClub) args.getSerializable(INTEREST_CATEGORY_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundResource(R.color.background);
        // The list fills its parent in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With refresh and paging off, the list comes only from the load in onModeLoad, which lets
        // handleResponse clear and refill without merging pages.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter is built with this fragment, and its item clicks come back to onItemClick
        // below.
        InterestChoiceAdapter adapter = new InterestChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int loadingMode) {
        PagingParams requestParams = super.buildRequestParams(loadingMode);
        // category_id is added only when a category arrived in the arguments; otherwise the base
        // paging params go out unchanged.
        if (category != null) {
            requestParams.put("category_id", category.getId());
        }
        return requestParams;
    }

    @Override
    public void onItemClick(ClubViewHolder4 viewHolder, View view, int position, long id) {
        // The club is read from the clicked holder, not looked up by position.
        Club club = viewHolder.getClub();
        if (listener != null) {
            listener.onClubSelected(this, club);
        }
    }

    @Override
    public void onModeLoad(int loadingMode) {
        // The database is read off the UI thread; the continuation runs on Task.UI_THREAD_EXECUTOR
        // because it touches the adapter and views.
        Task.callInBackground(new Callable<List<Club>>() {
            @Override
            public List<Club> call() throws Exception {
                return queryClubs();
            }

            public List<Club> queryClubs() throws Exception {
                User user = UserSession.getCurrentUser();
                // The DAO is queried with the signed-in user's id; with no user the result is null
                // and the local fill is skipped.
                return user == null ? null : DatabaseHelper.getClubDao().getClubsByCategory(user.getId());
            }
        }).continueWith(new Continuation<List<Club>, Void>() {
            @Override
            public Void then(Task<List<Club>> task2) throws Exception {
                return handleClubs(task2);
            }

            public Void handleClubs(Task<List<Club>> task2) throws Exception {
                // The fragment may have been detached while the query ran, so the adapter is left
                // alone then.
                if (!isAdded()) {
                    return null;
                }

                List<Club> clubs = task2.getResult();
                // Null or empty results leave the adapter as it is.
                if (!isCollectionEmpty(clubs)) {
                    BaseListAdapter adapter = getListAdapter();
                    adapter.addItems(clubs);
                    setAdapter(adapter);
                }

                // The server load runs whether or not local rows were shown; its result reaches
                // handleResponse.
                onLoadNextPage(getRequestHelper(), getListAdapter());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response result) {
        // No response is filtered out; every one reaches handleResponse.
        return false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response result) {
        if (!isAdded()) {
            return;
        }

        if (result != null && result.isSuccess()) {
            BaseListAdapter adapter = getListAdapter();
            // Clearing here lets the server list replace the local rows added in onModeLoad
            // instead of being appended to them.
            adapter.clearItems(); // 不支持加载更多, 不需要考虑去重的问题

            ClubsResponse clubsResponse = (ClubsResponse) result;
            List<Club> clubs = clubsResponse.getData();
            adapter.addItems(clubs);
            setAdapter(adapter);
        }

        // The empty view shows only when the server reports an empty list and the adapter holds
        // nothing. A null or failed result hides it. A successful, non-empty result leaves it as
        // it was.
        if (result != null && result.isSuccess()) {
            BaseListAdapter adapter = getListAdapter();
            if (result.isEmptyList() && isCollectionEmpty(adapter.getItems())) {
                showEmptyView();
            }
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response result) {
        super.onRequestSuccess(request, result);
    }

    /**
     * Set from outside; onItemClick reads it at click time, so it can be set after the list loads.
     */
    public void setListener(MultipleInterestChoiceFragment.ChoiceListener listener) {
        this.listener = listener;
    }
}
