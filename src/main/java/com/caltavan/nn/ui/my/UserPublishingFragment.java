/*
 * A post list of what one user has published, loaded page by page from a fixed API path, with the
 * user taken from the "user" argument. Each request gets the user's id, a type of 1, and the
 * nickname when it is set. With no user argument the base paging params are sent unchanged.
 * Pull-to-refresh is turned off, every load mode fetches the next page, and getScrollableView
 * exposes the recycler view for ContentHost.
 */
package com.caltavan.nn.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.wdget.scroll.ContentHost;

public class UserPublishingFragment extends PostListFragment implements ContentHost {
    private User user;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://club.example/user/top/publishing");

        // 获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getSerializable returns null for a missing key. buildRequestParams handles a null
            // user by skipping the user fields.
            user = (User) bundle.getSerializable("user");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 不提供下拉刷新
        setRefreshEnabled(false);
    }


    @Override
    protected PagingParams buildRequestParams(int mode) {
        // Starts from the base paging params so the paging fields are kept, then adds the user
        // fields on top.
        PagingParams params = super.buildRequestParams(mode);

        if (user != null) {
            params.put("user_id", user.getId());
            params.put("type", 1);

            if (user.getNickname() != null) {
                params.put("nickname", user.getNickname());
            }
        }

        return params;
    }

    @Override
    protected View createEmptyView() {
        // The empty view is inflated against the fragment's root without attaching it, so its
        // layout params come from that parent.
        return inflateLayout(R.layout.empty_interest_view, (ViewGroup) getView(), false);
    }

    @Override
    protected void onModeLoad(int mode) {
        // The mode is ignored, so every load, refresh included, requests the next page through the
        // base request helper.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response data) {
        super.onRequestSuccess(request, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getScrollableView() {
        return getRecyclerView();
    }
}
