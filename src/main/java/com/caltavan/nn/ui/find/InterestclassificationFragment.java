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
import com.caltavan.nn.check.DatabaseManager;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.List;
import java.util.concurrent.Callable;

import a.h;
import a.j;

/**
 * Shows the category list, first from the local store and then from the server.
 */
public class InterestclassificationFragment extends BaseFragment {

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
        // Both loads end in showCategories, so whichever result arrives last is what stays on
        // screen.
        loadCategories();
        loadClassifications();
    }

    public void loadCategories() {
        BaseParams param = BaseParams.create();
        RequestBuilder.with(this)
        .url("https://api.example/interest/top_v25/category_interest")
        .params(param)
        .responseClass(CategoryInterestResponse.class)
        .send(new ApiCallback<Response>(this) {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void onResponse(ApiResult<Response> result, Response response) {
                super.onResponse(result, response);
                // Checked after super.onResponse, when the fragment may already be detached.
                // Nothing is shown then.
                if (!InterestclassificationFragment.this.isAdded())
                    return;
                if (response.isSuccess()) {
                    final CategoryInterestResponse categoryResponse = (CategoryInterestResponse) response;
                    // An empty category list from the server leaves both the shown list and the
                    // stored list as they are.
                    if (!InterestclassificationFragment.this.isEmpty(categoryResponse.getCategory())) {
                        final List<CategoryInterest> categories = categoryResponse.getCategory();

                        InterestclassificationFragment.this.showCategories(categories);

                        if (categories != null)
                            j.a(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    // Stores the server list so the next loadClassifications can
                                    // show it before the request returns.
                                    DatabaseManager.getInterestDatabase().saveClassifications(categories);
                                    return null;
                                }
                            });

                    }
                }
            }
        });
    }

    public void loadClassifications() {
        j.a(new Callable<List<CategoryInterest>>() {
            @Override
            public List<CategoryInterest> call() throws Exception {
                return DatabaseManager.getInterestDatabase().getClassifications();
            }
        }).a(new h<List<CategoryInterest>, Object>() {
            @Override
            public Object a(j<List<CategoryInterest>> task) throws Exception {
                List<CategoryInterest> categories = task.f();
                // A null result shows nothing, but an empty list still replaces the adapter.
                if (categories != null)
                    InterestclassificationFragment.this.showCategories(categories);
                return null;
            }
        });
    }

    private void showCategories(List<CategoryInterest> list) {
        // A new layout manager and adapter are set on every call, replacing any earlier list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new InterestClassificationAdapter(getActivity(), list));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
