/*
 * Shows categories in a vertical list, filled from two sources that onViewCreated starts together:
 * the database cache, read on a background thread, and a network request. Each result that arrives
 * installs a new adapter, so whichever finishes later decides what is shown. Categories from a
 * successful network response are also saved to the cache off the UI thread. The list view is
 * bound in onCreateView and released in onDestroyView.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.InterestClassificationAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class InterestclassificationFragment extends BaseFragment {

    /**
     * Set by ButterKnife in onCreateView and set back to null in onDestroyView.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find3_category_interest, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both loads start at once, with no fixed order of completion.
        loadCategories();
        loadClassifications();
    }

    public void loadCategories() {
        PagingParams param = PagingParams.createDefault();
        RequestBuilder.create(this)
        .get("https://api.example/interest/top_v25/category_interest")
        .setParams(param)
        .setResponseClass(CategoryInterestResponse.class)
        .send(new ResultCallback<Response>(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> result, Response response) {
                super.onJsonSuccess(result, response);
                // The response can arrive after the fragment is detached or after onDestroyView
                // nulled recyclerView, so both are checked before anything is shown.
                if (!InterestclassificationFragment.this.isAdded() || recyclerView == null)
                    return;
                if (response.isSuccess()) {
                    final CategoryInterestResponse categoryResponse = (CategoryInterestResponse) response;
                    // An empty category list leaves whatever the cache already showed.
                    if (!InterestclassificationFragment.this.isCollectionEmpty(categoryResponse.getCategory())) {
                        final List<CategoryClub> categories = categoryResponse.getCategory();

                        InterestclassificationFragment.this.showCategories(categories);

                        if (categories != null)
                            Task.callInBackground(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    // Saved on a background thread so the next loadClassifications
                                    // can show these categories before the network answers.
                                    DatabaseHelper.getClubDao().saveCategories(categories);
                                    return null;
                                }
                            });

                    }
                }
            }
        });
    }

    public void loadClassifications() {
        Task.callInBackground(new Callable<List<CategoryClub>>() {
            @Override
            public List<CategoryClub> call() throws Exception {
                // Runs off the UI thread; the continuation below runs on the UI thread, where the
                // list can be changed.
                return DatabaseHelper.getClubDao().getCategories();
            }
        }).continueWith(new Continuation<List<CategoryClub>, Object>() {
            @Override
            public Object then(Task<List<CategoryClub>> task) throws Exception {
                List<CategoryClub> categories = task.getResult();
                // A null result leaves the list as it is; an empty list still installs an adapter
                // with no rows.
                if (categories != null)
                    InterestclassificationFragment.this.showCategories(categories);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showCategories(List<CategoryClub> list) {
        // Each call replaces both the layout manager and the adapter, so the later of the two
        // loads wins.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new InterestClassificationAdapter(getActivity(), list));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view, which nulls recyclerView for the check in the network callback.
        ButterKnife.unbind(this);
    }

}
