/*
 * Variant of PostDetailFragment2 that shows only the post itself, fetched from a separate detail
 * endpoint. On the first page loadData sets that path and PostDetailResponse as the response type.
 * A response carrying a post binds it, shows the empty header and sets the post adapter again; a
 * failed request also shows the empty header. Refresh and load-more are turned off, and the close
 * button goes back.
 */
package com.caltavan.nn.ui.post;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.response.PostDetailResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;

public class PostDetailFragment3 extends PostDetailFragment2 {
    @Override
    public void loadData() {
        // The path and the response type change only while isFirstPage holds; later calls leave
        // both as they were.
        if (isFirstPage) {
            setApiPath("https://api2.service.example/post/top_v28/detail");
            setEntityClass(PostDetailResponse.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOldPost = false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded()) {
            return;
        }
        final PostDetailResponse detailResponse = (PostDetailResponse) response;
        PostDetailResponse.PostDetail data = detailResponse.getData();
        if (data != null && data.getPost() != null) {
            bindPost(data.getPost());
            showEmptyHeader();
            //刷新adapter
            setAdapter(getPostAdapter());
        }
    }

    @Override
    protected void onRequestFail(VolleyError volleyError) {
        super.onRequestFail(volleyError);
        showEmptyHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close:
                goBack();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }
}
